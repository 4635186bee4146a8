/*
 * Interactive command that reads the cluster's current regeneration submission delay and node-down
 * alert delay, prompts for a new value of each, and applies only the values that changed once the
 * user confirms. Each prompt suggests the current value followed by "(default=...)". Answers are
 * cut at the first "(" and trimmed. The regeneration loop accepts "default" or an elapsed time at
 * or above a minimum, while the alert loop checks only the format. A successful regeneration
 * change is followed by a cluster down-delay update in milliseconds. Reaching end of input with an
 * IOException whose message is "abort" ends the command quietly.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetSharedConfigItemInfoCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class CLISetClusterConfigFunction extends CLIClusterModifyingFunction
        implements Authorization {
    /**
     * Keyword, matched case-insensitively, that makes the command reset a setting to its server
     * default instead of sending an explicit value.
     */
    private static final String DEFAULT = "default";

    public CLISetClusterConfigFunction(CLIFunction pParent,
                                       CLIState pCLIState) {
        super(pParent, pCLIState,
                CLIUtils.getMessageMap().getMessage("SETCLUSTERCONFIGFUNCTION_RELATIVENAME"),
                CLIUtils.getMessageMap().getMessage("SETCLUSTERCONFIGFUNCTION_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Returns the management operations this command needs, each as a manager and operation name
     * pair; a fresh array is built on every call.
     */
    public MAPIDefinition[] getMAPIList() {
        return new MAPIDefinition[]{
                new MAPIDefinition("SharedConfigManager", "GetItemInfo"),
                new MAPIDefinition("SharedConfigManager", "ResetOneItem"),
                new MAPIDefinition("SharedConfigManager", "setvalue"),
                new MAPIDefinition("StorageServer", "setDownDelay")};
    }

    /**
     * Returns true on every path: no state, a failed lookup, a declined confirmation or a
     * completed update. Read failures other than "abort" are raised as CLIException.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        CLIState vState = getCLIState();
        if (vState != null) {
            PrintStreamPaginator vPaginator = vState.getPaginator();
            try {
                BufferedReader vInBufferedReader = getKeyboardReader();
                PrintStream vOutput = vState.getOutput();

                // Get the details about the regeneration submission delay and node down alert delay parameters.
                GetSharedConfigItemInfoCommandReply vRegenParamCmdReply
                        = CLIShowConfigClusterFunction.getRegenSubmitDelay(getManageabilityClient(), vPaginator);
                GetSharedConfigItemInfoCommandReply vAlertParamCmdReply
                        = CLIShowConfigClusterFunction.getNodeDownAlertDelay(getManageabilityClient(), vPaginator);
                // Both replies are needed for the current and default values shown in the prompts,
                // so either lookup failing stops the command before any prompt.
                if (vRegenParamCmdReply == null || vAlertParamCmdReply == null) {
                    // Error will have been printed.
                    return true;
                }

                String vNewRegenerationTimeout = null;
                // -1 marks "no explicit value". It stays -1 when the user picks default and is
                // replaced after a successful reset by the parsed server default.
                long vRegenTimeout = -1;
                String vRegenerationTimeout = vRegenParamCmdReply.getConfiguredValue();
                // Lower-cased so the default appears in the same case as the current value, which
                // is lower-cased when the prompt is built.
                String vRegenerationDefault = vRegenParamCmdReply.getDefaultValue().toLowerCase();


                String vNewAlertTimeout = null;
                String vAlertTimeout = vAlertParamCmdReply.getConfiguredValue();
                String vAlertDefault = vAlertParamCmdReply.getDefaultValue().toLowerCase();

                // Display the current configured value in the prompt, or a
                // placeholder when no value is configured.
                if (vRegenerationTimeout == null) {
                    vRegenerationTimeout = CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE");
                }

                if (vAlertTimeout == null) {
                    vAlertTimeout = CLIUtils.getMessageMap().getMessage("NOT_CONFIGURED_VALUE");
                }

                // Get actual values from the user.
                boolean vValidTimeoutValue = false;

                // Repeats until the answer is "default" or a valid elapsed time at or above the
                // minimum; each rejected answer prints a message and re-prompts through continue.
                while (vValidTimeoutValue == false) {
                    vNewRegenerationTimeout = CLIUtils.ObtainPrintableStringFromUser(
                            CLIUtils.getMessageMap().getMessage("SETCLUSTERCONFIGFUNCTION_REGENERATION_PROMPT"),
                            new StringBuffer().append(vRegenerationTimeout.toLowerCase()).append(" (default=").append(vRegenerationDefault).append(")").toString(),
                            vInBufferedReader, vOutput);

                    // Drops everything from the first "(" so an answer that echoes the suggestion,
                    // such as "X (default=Y)", reduces to "X" after trimming.
                    int vBracketIdx = vNewRegenerationTimeout.indexOf("(");
                    if (vBracketIdx >= 0) {
                        vNewRegenerationTimeout = vNewRegenerationTimeout.substring(0, vBracketIdx);
                    }
                    vNewRegenerationTimeout = vNewRegenerationTimeout.trim();

                    // Default is always valid currently
                    if (vNewRegenerationTimeout.equalsIgnoreCase(DEFAULT)) {
                        vRegenTimeout = -1;
                        vValidTimeoutValue = true;
                    } else {
                        try {
                            // The parsed result is checked against a limit built in milliseconds.
                            // Text that is not an elapsed time throws IllegalArgumentException and
                            // leads to a re-prompt.
                            vRegenTimeout = CLIUtils.ParseElapsedTime(vNewRegenerationTimeout, -1, true);
                        } catch (IllegalArgumentException e) {
                            vPaginator.println(CLIUtils.getMessageMap().getMessage("NOTELAPSEDTIME_MESSAGE"));
                            continue;
                        }

                        // verify the input timeout should be at least 10 minutes.
                        long vLimitInMinutes = 10;
                        // Developer users may use a limit of 1 minute.
                        if (vState.isDevUser()) {
                            vLimitInMinutes = 1;
                        }
                        // Worked numbers: 10 minutes gives 10 * 60 * 1000 = 600000 ms, and the
                        // developer limit of 1 minute gives 60000 ms.
                        long vLimit = vLimitInMinutes * 60 * 1000;
                        if (vRegenTimeout < vLimit) {
                            String[] vArgs = new String[1];
                            // Builds the unit phrase for the message, giving "10 minutes" normally
                            // and "1 minute" for developer users, because the "s" is added only
                            // when the limit exceeds 1.
                            vArgs[0] = new StringBuffer().append(String.valueOf(vLimitInMinutes)).append(" minute").toString();
                            if (vLimitInMinutes > 1) {
                                vArgs[0] = new StringBuffer().append(vArgs[0]).append("s").toString();
                            }
                            vPaginator.println(CLIUtils.getMessageMap().getMessage("ENABLE_REGENERATION_INVALID_TIMEOUT", vArgs));
                            continue;
                        }
                        vValidTimeoutValue = true;
                    }
                }


                // The first loop left the flag true, so it must be cleared or the alert prompt
                // would never run.
                vValidTimeoutValue = false;

                // Alert delay loop with the same bracket stripping and "default" handling, but
                // with no minimum; any valid elapsed time ends the loop.
                while (vValidTimeoutValue == false) {
                    vNewAlertTimeout = CLIUtils.ObtainPrintableStringFromUser(
                            CLIUtils.getMessageMap().getMessage("SETCLUSTERCONFIGFUNCTION_ALERT_PROMPT"),
                            new StringBuffer().append(vAlertTimeout.toLowerCase()).append(" (default=").append(vAlertDefault).append(")").toString(),
                            vInBufferedReader, vOutput);

                    int vBracketIdx = vNewAlertTimeout.indexOf("(");
                    if (vBracketIdx >= 0) {
                        vNewAlertTimeout = vNewAlertTimeout.substring(0, vBracketIdx);
                    }
                    vNewAlertTimeout = vNewAlertTimeout.trim();

                    // Default is always valid currently
                    if (vNewAlertTimeout.equalsIgnoreCase(DEFAULT)) {
                        vValidTimeoutValue = true;
                    } else {
                        try {
                            // Only checks that the value is a valid elapsed time.
                            CLIUtils.ParseElapsedTime(vNewAlertTimeout, -1, true);
                            vValidTimeoutValue = true;
                        } catch (IllegalArgumentException e) {
                            vPaginator.println(CLIUtils.getMessageMap().getMessage("NOTELAPSEDTIME_MESSAGE"));
                        }
                    }
                }

                // Get confirmation from the user.
                if (!ObtainModifyingConfirmationFromUser()) {
                    return true;
                }

                // Compared case-insensitively with the value shown in the prompt, which is either
                // the current value or the not-configured placeholder. Re-entering that value
                // sends no command.
                if (!vNewRegenerationTimeout.equalsIgnoreCase(vRegenerationTimeout)) {
                    // Set the values.
                    ManageabilityCommandResult vCommandResult;
                    // "default" resets the item on the server. Any other answer is sent as the
                    // trimmed text the user typed, not as the parsed milliseconds.
                    if (vNewRegenerationTimeout.equalsIgnoreCase(DEFAULT)) {
                        vCommandResult =
                                getManageabilityClient().IssueResetNodeRegenSubmitDelay();
                    } else {
                        vCommandResult =
                                getManageabilityClient().IssueSetNodeRegenSubmitDelay(vNewRegenerationTimeout);
                    }

                    boolean vOK = CLIUtils.printCommandResult(vCommandResult, vPaginator);
                    // The cluster down delay follows the regeneration delay only when that change
                    // was reported as successful.
                    if (vOK) {
                        // A default without a unit is in seconds.
                        if (vRegenTimeout < 0) {
                            vRegenTimeout = CLIUtils.ParseElapsedTime(vRegenerationDefault, 1000);
                        }
                        // The millisecond count is sent as its decimal string, for example
                        // "600000".
                        getManageabilityClient().IssueUpdateClusterDownDelay("" + vRegenTimeout);
                    }


                }

                // Handled independently of the regeneration result, so the alert change is still
                // sent if the first update failed.
                if (!vNewAlertTimeout.equalsIgnoreCase(vAlertTimeout)) {
                    // Set the values.
                    ManageabilityCommandResult vCommandResult;
                    if (vNewAlertTimeout.equalsIgnoreCase(DEFAULT)) {
                        vCommandResult =
                                getManageabilityClient().IssueResetNodeDownAlertDelay();
                    } else {
                        vCommandResult =
                                getManageabilityClient().IssueSetNodeDownAlertDelay(vNewAlertTimeout);
                    }
                    CLIUtils.printCommandResult(vCommandResult, vPaginator);
                }

            } catch (IOException ioe) {
                // An "abort" read ends the command without changes; any other read failure is
                // wrapped with a message about reading the new preferences.
                if ("abort".equalsIgnoreCase(ioe.getMessage())) {
                    return true;
                } else {
                    throw new CLIException(ioe, "could not read new cluster preferences");
                }
            }
        }
        return true;
    }
}
