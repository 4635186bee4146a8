/*
 * Prints the cluster's protection schemes as a three-column table: scheme name, transform size and
 * fallback name. The constructor only marks the command as compatible with this package's server
 * version. Format takes the replies of a finished command and walks them in order. Each scheme of
 * an Ok reply becomes one row, while any other reply prints a failure line at once. The table is
 * laid out and printed once, after all replies have been read.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.GetProtectionListCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProtectionInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/* Represents a command to retrieve the protection information for the
 * cluster */

public class CLIShowProtectionFunction
    extends com.garvonor.remote.cli.CLIShowProtectionFunction
{
    public CLIShowProtectionFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        // Binds this subclass to PACKAGE_VERSION. The constructor adds nothing else to the
        // inherited setup.
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    /**
     * Rows fill one shared table from index 0 upward, so rows appear in reply order and then
     * scheme order. A reply with no schemes adds no rows. The formatted table is printed even when
     * no row was added.
     */
    public void Format(ManageabilityCommandResult pCommandResult,
                       OutputSink pOutputSink)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        TableModel vTable =
            BasicTableModel.create(
                CLIUtils.getMessageMap().getMessage("SHOWPROTECTIONFUNCTION30_HEADING"));
        int vRow = 0;

        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++)
        {
            ManageabilityCommandReply vCurrentReply =
                pCommandResult.getReply(i);

            String vCommandStatus =
                vCurrentReply.getCommandStatus();

            // The comparison ignores case, so "OK" or "ok" also count as success. Any other status
            // string takes the failure branch.
            if (vCommandStatus.equalsIgnoreCase("Ok"))
            {
                GetProtectionListCommandReply vGetProtectionListCommandReply =
                    new GetProtectionListCommandReply(vCurrentReply);
                for (int j = 0;
                     j < vGetProtectionListCommandReply.getNumberOfSchemes();
                     j++)
                {
                    ProtectionInformation vProtectionInformation =
                        vGetProtectionListCommandReply.getProtectionInformation(j);
                    String vProtectionName =
                        vProtectionInformation.getProtectionName();
                    String vFallbackName =
                        vProtectionInformation.getFallback();
                    int    vTransformSize =
                        vProtectionInformation.getTransformSize();
                    
                    // The formatted size is always computed first. It is then overwritten when the
                    // size is -1, so -1 prints as "disabled" and never as a capacity.
                    String vTransformSizeString =
                      ZeroKB(FormatUtils.FormatCapacity(vTransformSize, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL));
                    
                    if (vTransformSize == -1)
                         vTransformSizeString = "disabled";
                    
                    // Rows are counted across all replies, so a later reply's schemes are appended
                    // after those of an earlier one.
                    vTable.set(vRow, 0, com.garvonor.remote.cli.v24.CLIShowProtectionFunction.getNiceProtectionName(vProtectionName));
                    vTable.set(vRow, 1, vTransformSizeString);
                    vTable.set(vRow++, 2, com.garvonor.remote.cli.v24.CLIShowProtectionFunction.getNiceProtectionName(vFallbackName));
                }
            }
            else
            {
                //
                // Map the error message returned from the remote manager
                //
                String vMappedCommandStatus =
                     CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);

                // Failure lines are written straight to the sink, so they come out before the
                // table, which is printed only after the loop ends.
                pOutputSink.println(
                    CLIUtils.getMessageMap().getMessage(
                        "COMMANDFAILED_MESSAGE") + vMappedCommandStatus);
            }
        }

        //
        // We use the TableFormatter class to lay the columns out for us
        // according to how long the output is in each cell.
        //
        TableFormatter vFormatter = TableFormatterFactory.createFormatter(
                                        getCLIState().getTableFormatter(),
                                        false /* Quiet */,
                                        "");

        // The formatter sizes each column from the longest cell, using the table style held in the
        // CLI state. A blank line separates the table from any failure lines printed above it.
        String vTableString = vFormatter.format(vTable);
        pOutputSink.println();
        pOutputSink.println(vTableString);
    }
}

/* CLIShowProtectionFunction */
