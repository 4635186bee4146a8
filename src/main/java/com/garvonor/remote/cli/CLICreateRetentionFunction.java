package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.IOException;
import java.util.Map;

/**
 *   Creates a retention period class.
 */

public class CLICreateRetentionFunction extends CLIClusterModifyingFunction implements Authorization
{


    CLICreateRetentionFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("CREATERETENTIONFUNCTION_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("CREATERETENTIONFUNCTION_DESCRIPTION")
             );
    }




    /**
     *  Provides help about this function only (no child functions will be
     *  summarised)
     *
     *  @param pRecursive True if you wish child functions to provide further
     *                    levels of help, False if you don't.
     *  @param pMapi True if help is required about MAPI style commands
     *
     *  @return True if help was provided
     *  @throws OutputSink.NoMoreOutput If the user has stopped output
     */

    protected boolean ProvideHelpAboutChildren(boolean pRecursive, boolean pMapi)
            throws OutputSink.NoMoreOutput
    {
        ProvideHelpAboutChildren(CLIUtils.getMessageMap().getMessage("CREATEANDUPDATERETENTIONFUNCION_FULLDESCRIPTION"));
        return(true);
    }


    //
    // Implement Authorization ===================================================
    //
    public MAPIDefinition[] getMAPIList()
    {
        MAPIDefinition[] vToReturn = { new MAPIDefinition("SECComplianceAdapter", "GetRetentionAll"),
                                       new MAPIDefinition("SECComplianceAdapter", "SetRetention")
                                     };
        return(vToReturn);
    }




    /**
     *  Create the retention period class given by the user, after confirmation,
     *  unless a class of that name already exists.
     *
     *  @param pUserTokens Any original user tokens provided on the command
     *  @return true
     *
     * @throws CLIException if something goes wrong
     * @throws ManageabilityClientException if a "Manageability" exception occurred
     * @throws OutputSink.NoMoreOutput If the user has stopped output
     */

    protected boolean ExecuteSpecific(String[] pUserTokens)
         throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator paginator = getCLIState().getPaginator();
        Object[]      vParsed;

        vParsed = parseArguments(pUserTokens, paginator, this);

        if (vParsed == null)
        {
            return(true);
        }

        String vClassName        = (String)vParsed[0];
        long   vPeriod           = ((Long) vParsed[1]).longValue();

        // An existing class, including one with an infinite period, gives a value other than -1
        // and stops the creation.
        long vCurrentPeriod = getRetentionPeriod(vClassName, getManageabilityClient(), paginator);

        if (vCurrentPeriod != -1)
        {
            paginator.println(CLIUtils.getMessageMap().getMessage("CREATERETENTIONEXISTSERROR_MESSAGE"));
            return(true);
        }



        // CONFIRM THAT USER IS HAPPY
        paginator.println("WARNING: Once activated, a retention period class cannot be deleted without returning your Centera to EMC manufacturing and deleting ALL existing data on your cluster.");
        try
        {
            // Creation needs two confirmations: this one about the permanence of the class, then
            // the general cluster-modifying one.
            if (CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("Are you sure that you want to create this retention period class?\n"),
                                                    false,
                                                    getKeyboardReader(),
                                                    getCLIState().getOutput()) == false)
            {
                // User has cancelled this operation
                return(true);
            }
        }
        catch(IOException e)  // Catch .. was thrown back by the ObtainConfirmationFromUser function
        {
            // A failure to read the answer is treated as a cancellation.
            return(true);
        }

        if (ObtainModifyingConfirmationFromUser() == false)
        {
            return(true);
        }

        // Each reply is reported separately; "ok" replies print nothing.
        ManageabilityCommandResult commandResult = getManageabilityClient().IssueSetRetentionCommand(vClassName, vPeriod);
        for (int i=0; i<commandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);

            String vCommandStatus = vCurrentReply.getCommandStatus();

            // "ERROR" and "FAIL" are both failures but are printed differently: "ERROR" adds an
            // "Error:" prefix to the reason.
            if (vCommandStatus.equalsIgnoreCase("ERROR"))
            {
                // SET RETENTION FAILED

                Map params = ApiUtils.getParameters(vCurrentReply);

                String vReason = (String)params.get("reason");

                if (vReason != null)
                {
                    paginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).append("Error: ").append(vReason).toString());
                }
                else
                {
                    paginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE"));
                }
            }
            else if (vCommandStatus.equalsIgnoreCase("FAIL"))
            {
                // SET RETENTION FAILED

                Map params = ApiUtils.getParameters(vCurrentReply);
                String vReason = (String) params.get("reason");
                if (vReason != null)
                {
                    CLIUtils.printCommandResult(vReason, paginator);
                }
                else
                {
                    paginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).append("unknown failure.").toString());
                }
            }
            else if (!vCommandStatus.equalsIgnoreCase("ok"))
            {
                // SOME OTHER ERROR CODE
                CLIUtils.printCommandResult(vCommandStatus, paginator);
            }
        }
        return(true);
    }




    /**
     * Parse a group of parameters and return an array of objects as various appropriate types
     * @param pUserTokens Straight from the user
     * @param paginator   Output for informational and error messages
     * @param cliFunction Function needing the parameters (only parsed, not used already here)
     * @return null if the parameters are wrong somehow else the class name and the period in seconds
     * @throws OutputSink.NoMoreOutput If no more text is required
     */
    public static Object[] parseArguments(String[] pUserTokens, OutputSink paginator, CLIFunction cliFunction) throws OutputSink.NoMoreOutput
    {
        Object[]      vToReturn    = null;

        // At least a class name and one period token are needed.
        if (pUserTokens == null || pUserTokens.length < 2)
        {
            paginator.println(CLIUtils.getMessageMap().getMessage("NAMEDINCORRECTCOMMAND_MESSAGE", new Object[]{cliFunction.FullName()}));
            cliFunction.ProvideHelpAboutChildren();
            return(null);
        }
        else
        {
            String vClassName = pUserTokens[0];
            // The name must be 1 to 255 characters and contain no quotes, slash, angle brackets,
            // ampersand or whitespace.
            if (CLIUtils.IsStringValid(vClassName,"'\"/<>& \t\n",1,255) == false)
            {
                cliFunction.ProvideHelpAboutChildren();
                return(null);
            }
            StringBuffer vPeriodBuffer = new StringBuffer();
            // Every token after the name is joined back into one string, so a period such as "1
            // year 2 days" can span several tokens.
            for(int i = 1; i < pUserTokens.length; i++)
            {
                vPeriodBuffer.append(" ");
                vPeriodBuffer.append(pUserTokens[i]);
            }

            long vPeriod;
            try
            {
                // "all" is refused as a name and reported through the same format error message as
                // a bad period.
                if ("all".equals(vClassName))
                {
                    throw new IllegalArgumentException("'all' is invalid as period class name");
                }

                // The 1000 argument combined with the later division by 1000 gives seconds; -1 is
                // left as it is, not divided.
                vPeriod = CLIUtils.ParseElapsedTime(vPeriodBuffer.toString(), 1000);
                if (vPeriod != -1)
                {
                    // period in seconds
                    vPeriod = vPeriod / 1000;
                }
            }
            catch(IllegalArgumentException iae)
            {
                paginator.println(CLIUtils.getMessageMap().getMessage("CREATEANDUPDATERETENTIONFORMATERROR_MESSAGE", new Object[]{cliFunction.FullName(), iae.getMessage()}));
                cliFunction.ProvideHelpAboutChildren();
                return(null);
            }
            vToReturn = new Object[]{vClassName, new Long(vPeriod)};
        }
        return(vToReturn);
    }




   /**
     * Get the retention period for a named class
     *
     * @param pClassName Name of the period class to retrieve
     * @param manageabilityClient ManageabilityClient to use
     * @param outputSink a paginator for all output
     *
     * @return The current period, or -1 if the class was not found or could not be read.
     *
     * @throws ManageabilityClientException If a client went wrong
     * @throws OutputSink.NoMoreOutput If the user has stopped output
     */

    public static long getRetentionPeriod(String pClassName, ManageabilityClient manageabilityClient, OutputSink outputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult vCommandResult = manageabilityClient.IssueShowRetentionAllCommand();
        Map vAllRetentions = CLIShowRetentionFunction.getRetentions(vCommandResult, outputSink);
        long vCurrentPeriod = -1;
        if (vAllRetentions != null && vAllRetentions.isEmpty() == false && vAllRetentions.containsKey(pClassName))
        {
            try
            {
                vCurrentPeriod = Long.parseLong((String) vAllRetentions.get(pClassName));
                // A stored -1 means infinite; it becomes Long.MAX_VALUE so -1 can keep meaning
                // "not found".
                if (vCurrentPeriod == -1)
                {
                    // An existing infinite period (-1) is returned as Long.MAX_VALUE
                    vCurrentPeriod = Long.MAX_VALUE;
                }
            }
            catch (NumberFormatException nfe)
            {
                outputSink.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")).append("Failed to get current retentionperiod.").toString());
                // An unreadable period is reported and then treated the same as a missing class.
                return( -1);
            }
        }
        return(vCurrentPeriod);
    }



}
