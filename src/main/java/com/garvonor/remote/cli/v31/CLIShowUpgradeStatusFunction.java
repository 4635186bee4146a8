/*
 * CLI command that asks the server for upgrade status and prints it through the paginator.
 * ExecuteSpecific prints any error result and stops; otherwise it reports the first reply whose
 * status is OK: the sealed and upgrade versions, a readable upgrade type, and a detail block for
 * each node still in a stage worth showing. printVersion writes every version line, splitting off
 * the hotfix part with GetUpgradeStatusCommandReply helpers.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.logging.BasicMessageMap;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetUpgradeStatusCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CLIShowUpgradeStatusFunction extends CLIFunction
    implements Authorization
{

    public CLIShowUpgradeStatusFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
                pCLIState,
                CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Declares the single server API, GetUpgradeStatus on UpgradeManager, that this command is
     * associated with for authorization.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[] { new MAPIDefinition("UpgradeManager", "GetUpgradeStatus") };
    }

    protected boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vOutput = getCLIState().getPaginator();

        // Medium date and long time in the JVM's default locale and time zone, used for each
        // node's timestamp.
        DateFormat vDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        
        // Turns the server's upgrade type code into a readable label; codes not listed are handled
        // by the null fallbacks below.
        BasicMessageMap vTypeStrings = new BasicMessageMap()
        {
            public String[][] getMessages()
            {
                return new String[][] {
                        {"automaticnodeupgrade",             "Automatic Node Upgrade"},
                        {"clusterwideupgrade",               "Filepool-controlled Clusterwide Upgrade"},
                        {"platformcontrolledupgrade",        "Platform-controlled Clusterwide Upgrade"},
                        {"none",                             "None"}
                };
            }
        };
        
        ManageabilityCommandResult vResult = getManageabilityClient().IssueGetUpgradeStatus();

        // An error result is printed as is and no reply is examined.
        if (vResult.getErrorResult() != null)
        {
            CLIUtils.printCommandResult(vResult, vOutput);
            return true;
        }

        for (int replyIndex = 0; replyIndex < vResult.getNumberOfReplies(); replyIndex++) {
            GetUpgradeStatusCommandReply vReply =
                new GetUpgradeStatusCommandReply(vResult.getReply(replyIndex));
            // Replies without OK status are skipped; the break at the end of the loop body means
            // at most one reply is printed.
            if (!vReply.isCommandStatusOK()) continue;

            printVersion("SHOWUPGRADESTATUS_SEALED_VERSION", vReply.getSealedVersion());
            
            printVersion("SHOWUPGRADESTATUS_UPGRADE_VERSION", vReply.getClusterUpgrade());

            // The label falls back to the raw type code and then to Unknown, so the type line is
            // always printed.
            String vType = vTypeStrings.getMessage(vReply.getUpgradeStatusType());
            if (vType == null) vType = vReply.getUpgradeStatusType();
            if (vType == null) vType = "Unknown";
            vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_TYPE") + vType);
            
            Map vNodeList = vReply.getNodeUpgradeStatus();
            Set vKeySet = vNodeList.keySet();
            Iterator vIter = vKeySet.iterator();
            while (vIter.hasNext()) {
                String vKey = (String)vIter.next();
                GetUpgradeStatusCommandReply.NodeUpgradeStatus vInfo =
                    (GetUpgradeStatusCommandReply.NodeUpgradeStatus)vNodeList.get(vKey);
                
                String vStage = vInfo.getStage();
                // Nodes with no stage, or with a done or unknown stage, are left out, so a
                // finished upgrade prints no node blocks.
                if (vStage == null ||
                        vStage.equalsIgnoreCase("done") ||
                        vStage.equalsIgnoreCase("unknown")) {
                    continue; // only print stages we might be interested in
                }
                
                vOutput.println();
                vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_NODE") + vInfo.getNodeName());
                vOutput.println();
                printVersion("SHOWUPGRADESTATUS_FROM_VERSION", vInfo.getFromVersion());
                printVersion("SHOWUPGRADESTATUS_TO_VERSION", vInfo.getToVersion());
                // The node timestamp is read as epoch milliseconds.
                Date vDate = new Date(vInfo.getTimestamp());
                vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_TIMESTAMP")
                        + vDateFormat.format(vDate));
                vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_ATTEMPTS")
                        + vInfo.getAttemptCount());
                vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_STAGE")
                        + vStage);
                vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_FILEPOOL_STATUS")
                        + vInfo.getFPStatus());
                vOutput.println(CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_PLATFORM_STATUS")
                        + vInfo.getPlatformStatus());
            }
            vOutput.println();
            // Stops after the first OK reply so the status is not repeated for further replies.
            break;

        }
        
        return true;
    }

    /**
     * Prints one labelled version line; a null version is shown as Unknown, and when a hotfix part
     * exists it is appended in parentheses after the version part with its own label.
     */
    private void printVersion(String pPrompt, String pVersion)
        throws OutputSink.NoMoreOutput
    {
        PrintStreamPaginator vOutput = getCLIState().getPaginator();
        
        if (pVersion == null) pVersion = "Unknown";

        vOutput.print(CLIUtils.getMessageMap().getMessage(pPrompt) +
                GetUpgradeStatusCommandReply.getVersionPart(pVersion));
        String vHotfix = GetUpgradeStatusCommandReply.getHotFixPart(pVersion);
        if (vHotfix != null) {
            vOutput.print(" (" +
                    CLIUtils.getMessageMap().getMessage("SHOWUPGRADESTATUS_HOTFIX_VERSION") + vHotfix + ")");
        }
        vOutput.println();
    }
}
