package com.garvonor.remote.api;

/**
 * This helper class executes the complex logic necessary to determine
 * integrity states and handles different versions of the ICDS server to do so.
 */
public class IntegrityManageabilityHelper
{
    /**
     * Executes the complex logic of gathering integrity information from a
     * <code>ManageabilityClient</code>. It tries clip integrity first and
     * falls back to cluster integrity, which handles different server versions.
     *
     * @param pClient the <code>ManageabilityClient</code> which is
     *        connected to a cube or a cluster
     * @return the integrity state
     */
    public static String getIntegrityState(ManageabilityClient pClient)
    {
        // Returned unchanged for a null client, any exception, a reply count other than one, or a
        // missing status attribute.
        String vIntegrity = "unknown";
        if(pClient != null)
        {
            try
            {
                ManageabilityCommandResult vResult;
                int vReplies;
                vResult = pClient.IssueGetClipIntegrityStatusCommand();
                vReplies = vResult.getNumberOfReplies();
                // Only a single reply is interpreted; a result with several cube replies leaves
                // the state unknown.
                if(vReplies == 1)
                {
                    ManageabilityCommandReply vReply = vResult.getReply(0);
                    if(vReply != null)
                    {
                        String vCommandStatus = vReply.getCommandStatus();
                        if(vCommandStatus.equalsIgnoreCase("ok"))
                        {
                            // get the integrity tag and decipher its attribute(s)
                            String vXml = vReply.getXML();
                            // The search is case sensitive and relies on the exact attribute
                            // spacing and quoting of the reply.
                            String vSearch = "clipIntegrityStatus\" value=\""; // make this case INsensitive if necessary !!!
                            int vIndex = vXml.indexOf(vSearch);
                            if(vIndex >= 0)
                            {
                                // If the closing quote is missing, indexOf returns -1 and
                                // substring throws, which the catch below turns into "unknown".
                                int vEnd = vXml.indexOf("\"", vIndex + vSearch.length());
                                vIntegrity = vXml.substring(vIndex + vSearch.length(), vEnd);
                            }
                        }
                        else
                        {
                            // Only a non-ok status on the clip query triggers this fallback; an ok
                            // reply without the attribute does not.
                            vResult = pClient.IssueGetClusterIntegrityCommand();
                            vReplies = vResult.getNumberOfReplies();
                            if(vReplies == 1)
                            {
                                vReply = vResult.getReply(0);
                                if(vReply != null)
                                {
                                    vCommandStatus = vReply.getCommandStatus();
                                    if(vCommandStatus.equalsIgnoreCase("ok"))
                                    {
                                        // get the integrity tag and decipher its attribute(s)
                                        String vXml = vReply.getXML();
                                        String vSearch = "clusterintegrity status=\""; // make this case INsensitive if necessary !!!
                                        int vIndex = vXml.indexOf(vSearch);
                                        if(vIndex >= 0)
                                        {
                                            int vEnd = vXml.indexOf("\"", vIndex + vSearch.length());
                                            vIntegrity = vXml.substring(vIndex + vSearch.length(), vEnd);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception vGexp)
            {
                // suppress all error handling by not handling it at all ...
                vGexp.printStackTrace();
            }
        }
        return vIntegrity;
    }

    /**
     * Executes the complex logic of reseting cluster or clip integrity
     * on a <code>ManageabilityClient</code>.
     *
     * @param pClient the <code>ManageabilityClient</code> which is
     *        connected to a cluster. Executing each query against a cluster automatically
     *        handles different server versions.
     * @return the success state of the integrity reset
     */
    public static boolean resetIntegrityState(ManageabilityClient pClient)
    {
        // Stays false unless one of the two reset commands returns a single reply with status ok.
        boolean vSuccess = false;
        if(pClient != null)
        {
            try
            {
                ManageabilityCommandResult vResult;
                int vReplies;
                vResult = pClient.IssueResetIntegrityCommand();
                vReplies = vResult.getNumberOfReplies();
                if(vReplies == 1)
                {
                    ManageabilityCommandReply vReply = vResult.getReply(0);
                    if(vReply != null)
                    {
                        String vCommandStatus = vReply.getCommandStatus();
                        if(vCommandStatus.equalsIgnoreCase("ok"))
                        {
                            vSuccess = true;
                        }
                        else
                        {
                            // Fallback for servers that reject the first reset command.
                            vResult = pClient.IssueResetClusterIntegrityCommand();
                            vReplies = vResult.getNumberOfReplies();
                            if(vReplies == 1)
                            {
                                vReply = vResult.getReply(0);
                                if(vReply != null)
                                {
                                    vCommandStatus = vReply.getCommandStatus();
                                    if(vCommandStatus.equalsIgnoreCase("ok"))
                                    {
                                        vSuccess = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception vGexp)
            {
                // suppress all error handling by not handling it at all ...
                vSuccess = false;
            }
        }
        return vSuccess;
    }

    /**
     * Executes the complex logic of regeneration information from a
     * <code>ManageabilityClient</code>.
     *
     * @param pClient the <code>ManageabilityClient</code> which is
     *        connected to a cluster.
     * @return the regeneration state
     */
    public static String getRegenerationStatus(ManageabilityClient pClient)
    {
        // Try the new stat
        String dataString = performGetRegenerationStatus(pClient,
                ".IntegrityManager.RegeneratingStatus");
        // Try the old stat
        if (dataString.equalsIgnoreCase("not found") || dataString.equalsIgnoreCase("unknown"))
        {
            // Only tried when the first stat yields "not found" or "unknown"; any other value,
            // even empty, is returned as is.
            dataString = performGetRegenerationStatus(pClient,
                    ".RegenerationManager.RegenerationStatus");
        }
        return dataString;
    }

    /**
     * Does the actual reading of the regeneration status using the supplied
     * stat name
     *
     * @param pClient the <code>ManageabilityClient</code> which is
     *        connected to a cluster.
     * @param stat The stat name to be queried
     * @return the regeneration state
     */
    private static String performGetRegenerationStatus(ManageabilityClient pClient,
                                                       String stat)
    {
        // Kept on every failure path so callers can test for it and fall back.
        String dataString = "unknown";

        if (pClient != null){
            try{
                ManageabilityCommandResult commandResult = pClient.IssueShowStatisticsCommand("","", stat);

                int replies = commandResult.getNumberOfReplies();
                if(replies ==1){
                    ManageabilityCommandReply reply = commandResult.getReply(0);
                    if(reply != null)
                    {
                        try{
                            ShowStatisticsCommandReply statisticsReply = new ShowStatisticsCommandReply(reply.getSystemID(),reply.getXML());
                            // Exactly one statistic is expected for a single named stat; zero or
                            // several leave the result unknown.
                            if (statisticsReply.getNumberOfStatistics() == 1){
                                Statistic status = statisticsReply.getStatistic(0);
                                if (status != null){
                                    dataString = status.getValue();

                                }//status
                            }//number of statistics
                        }
                        catch(Exception e1){
                            //do nothing, leave dataString set to unknown
                        }

                    }//reply
                }//number of replies
            } catch(Exception e){
                e.printStackTrace();

            }//try
        }//pClient
        return dataString;
    }//performGetRegenerationStatus
}
