/*
 * Shows the retention constraints returned by the GetClipRule command as a two-row table. One row
 * says whether retention is mandatory, and the other gives the minimum and maximum retention
 * periods. The function takes no user tokens and issues one request. Each reply in the result is
 * first passed to CLIUtils.printCommandResult, and a table is built only when that call returns
 * true. Tables are printed through the CLI state's output, each preceded by a blank line.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.GetClipRuleCommandReply;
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
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * @suppress Suppress from Javadocs
 */

public class CLIShowConstraintListFunction extends CLIClusterModifyingFunction implements Authorization
{
    public CLIShowConstraintListFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWCONSTRAINTLIST_RELATIVENAME"),
              CLIUtils.getMessageMap().getMessage("SHOWCONSTRAINTLIST_DESCRIPTION"),
                PackageVersion.PACKAGE_VERSION );
    }

    /**
     * The MAPI commands required to execute this function.
     * Implementors should override this method with the list
     * of MAPICommands they are using:
     *
     * <blockquote><pre>
     * private static final MAPIDefinition[] sReqdCmds = {
     *     CommandName1, // descrip1
     *     CommandName2, // descrip2
     * };
     * </pre></blockquote>
     *
     * @return an array of one or more MAPIDefinitions, one for each command.
     */
    public MAPIDefinition[] getMAPIList( )
    {
        // Declares the single MAPI command this function relies on, the GetClipRule command of the
        // compliance adapter.
        MAPIDefinition[] vMAPIList = {
            new MAPIDefinition( "SECComplianceAdapter", "GetClipRule" ),
        };

        return vMAPIList;
    }

    /**
     * This function supports 0 tokens.
     *
     * @return true
     */
    protected boolean ExecuteSpecific( )
              throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // No user tokens are parsed, so null is passed as the argument array.
        String[ ] vArguments = null;

        PrintStreamPaginator paginator = getCLIState( ).getPaginator( );

        ManageabilityCommandResult vCommandResult = getManageabilityClient( ).IssueGetClipRule( vArguments );

        // A result can hold several replies, and each one is handled on its own, so more than one
        // table can be printed.
        for( int i = 0; i < vCommandResult.getNumberOfReplies( ); i++ ) {
            GetClipRuleCommandReply vReply = new GetClipRuleCommandReply( vCommandResult.getReply( i ) );
            // A true return is treated as a successful reply; on false, nothing more is printed
            // for that reply and the loop moves on.
            if ( CLIUtils.printCommandResult( vReply, paginator ) )
            {
                TableModel vTable = BasicTableModel.create( CLIUtils.getMessageMap().getMessage( "SHOWCONSTRAINTLIST_HEADING" ) );
                // Row 0 pairs the check-constraint label with the mustRetention flag, boxed as a
                // Boolean.
                vTable.set(0, 0, CLIConstraintNameToken.CHECK_CONSTRAINT);
                vTable.set(0,1, new Boolean(vReply.isMustRetention()));
                String vMin;
                // The period values -2 and -1 are sentinels displayed as "not set" and "infinite";
                // any other value is taken as seconds.
                if (vReply.getMinPeriod() == -2)
                {
                    vMin = "not set";
                }else if (vReply.getMinPeriod() == -1)
                {
                    vMin = "infinite";
                }
                else
                {
                    // Seconds are multiplied by 1000 because FormatElapsedTime is given
                    // milliseconds here, so 3600 seconds is passed as 3600000.
                    vMin = ApiUtils.FormatElapsedTime(1, ApiUtils.GRANULARITY_SECS, vReply.getMinPeriod() * 1000 /* millis per second */);
                }
                String vMax;
                if (vReply.getMaxPeriod() == -2)
                {
                    vMax = "not set";
                }else if (vReply.getMaxPeriod() == -1)
                {
                    vMax = "infinite";
                }
                else
                {
                    // Same conversion as the minimum: the seconds value becomes milliseconds
                    // before formatting at second granularity.
                    vMax = ApiUtils.FormatElapsedTime(1, ApiUtils.GRANULARITY_SECS, vReply.getMaxPeriod() * 1000 /* millis per second */);
                }
                vTable.set(1, 0, CLIConstraintNameToken.RANGE_CONSTRAINT);
                // For example, a minimum of -2 and a maximum of -1 produce "min: not set - max:
                // infinite".
                vTable.set(1, 1, new StringBuffer("min: ").append(vMin).append(" - max: ").append(vMax).toString() );

                TableFormatter vFormatter = TableFormatterFactory.createFormatter( TableFormatterFactory.WRAP_FORMATTER, false, "");
                String vTableString = vFormatter.format(vTable);

                // The table goes to getOutput, not to the paginator that printCommandResult wrote
                // status to.
                getCLIState( ).getOutput( ).println( );
                getCLIState( ).getOutput( ).println( vTableString );
            }
        }

        // Returns true whether or not any reply produced a table.
        return true;
    }
}
