/*
 * Lists the domains reported by the domain-information command. For each domain it prints the
 * domain name, then a table with one row per cluster giving the cluster ID and its access nodes
 * joined with commas. Replies are processed in order. Processing stops early at a reply that
 * printCommandResult rejects, or at a reply with no domains, which also prints a DOMAIN_EMPTY
 * message. Domain names go through the paginator, while tables go to the CLI state's output.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ClusterInformation;
import com.garvonor.remote.api.DomainInformation;
import com.garvonor.remote.api.GetDomainListCommandReply;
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

import java.util.Iterator;
import java.util.List;

/**
 * @suppress Suppress from Javadocs
 */

public class CLIShowDomainListFunction extends CLIClusterModifyingFunction implements Authorization
{
    public CLIShowDomainListFunction( CLIFunction pParent, CLIState pCLIState )
    {
        // The name has its own message key, but the description reuses the key of the parent
        // domain branch.
        super(
            pParent,
            pCLIState,
            CLIUtils.getMessageMap().getMessage( "SHOWDOMAINLISTFUNCTION_RELATIVENAME" ),
            CLIUtils.getMessageMap().getMessage( "SHOWDOMAINFUNCTION_DESCRIPTION" ),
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
    public MAPIDefinition[] getMAPIList()
    {
        // Declares the single domain-information command this function relies on.
        MAPIDefinition[] vMAPIList =
        {
            new MAPIDefinition( "CCCManager", "getdomaininformation" ), // "get domain information"
        };

        return vMAPIList;
    }

    /**
     * This function supports 0 tokens.
     *
     * @return true
     */
    protected boolean ExecuteSpecific( ) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        PrintStreamPaginator paginator = getCLIState( ).getPaginator( );
        ManageabilityCommandResult vRes = getManageabilityClient( ).GetCCCDomainInfo( );

        // These holders are declared once and reused across the loops below; the collections are
        // raw types, so each element is cast when read.
        Iterator vDomainIter;
        DomainInformation vDomainInfo;
        ClusterInformation vClusterInfo;
        List vClusterList;
        Iterator vClusterIter;

        for( int i = 0; i < vRes.getNumberOfReplies( ); i++ ) {
            GetDomainListCommandReply vReply = new GetDomainListCommandReply( vRes.getReply( i ) );
            // A rejected reply ends the whole command with true, and any later replies are not
            // examined.
            if( !CLIUtils.printCommandResult( vReply, paginator ) )
            {
                return true;
            }

            // An empty domain list also ends the command at once, even if more replies follow.
            if (vReply.getDomains( ).size( ) == 0)
            {
                paginator.println( CLIUtils.getMessageMap( ).getMessage( "DOMAIN_EMPTY" ) );
                return true;
            }

            vDomainIter = vReply.getDomains( ).iterator( );
            while ( vDomainIter.hasNext() )
            {
                vDomainInfo = (DomainInformation)vDomainIter.next( );
                // The leading newline separates each domain's block from the previous output.
                paginator.println( new StringBuffer().append( "\nDomain name: " ).append( vDomainInfo.getName( ) ).toString( ) );

                TableModel vTable = BasicTableModel.create( CLIUtils.getMessageMap().getMessage( "SHOWDOMAINFUNCTION_HEADING" ) );
                // The row index restarts at 0 for each domain, since every domain gets its own
                // table.
                int row = 0;

                vClusterList = vDomainInfo.getClusters( );
                vClusterIter = vClusterList.iterator( );

                while ( vClusterIter.hasNext() )
                {
                    // A fresh buffer is made for each cluster; 60 is only the initial capacity,
                    // not a limit.
                    StringBuffer vAccessNodes = new StringBuffer( 60 );

                    vClusterInfo = (ClusterInformation)vClusterIter.next( );
                    List vANList = vClusterInfo.getAccessNodes( );
                    Iterator vANIter = vANList.iterator( );

                    while ( vANIter.hasNext() )
                    {
                        vAccessNodes.append( (String)vANIter.next( ) );
                        vAccessNodes.append( ", " );
                    }
                    // Strips the trailing ", " left by the loop: nodes a and b build "a, b, " (6
                    // characters), which is cut to "a, b", and a cluster with no access nodes
                    // leaves the buffer empty and untouched.
                    if (vAccessNodes.length() > 2)
                    {
                        vAccessNodes.setLength( vAccessNodes.length( ) - 2 ); // remove delimiter
                    }

                    vTable.set( row, 0, vClusterInfo.getID( ) );
                    // The StringBuffer itself, not a String copy, is stored as the cell value.
                    vTable.set( row, 1, vAccessNodes );

                    row++;
                }
                // This also runs for a domain with no clusters, in which case the table is
                // formatted with no rows set.
                TableFormatter vFormatter = TableFormatterFactory.createFormatter( TableFormatterFactory.WRAP_FORMATTER, false, "");
                String vTableString = vFormatter.format(vTable);

                getCLIState( ).getOutput( ).println( );
                getCLIState( ).getOutput( ).println( vTableString );
            }
        }

        // Reached only after every reply has been processed without an early return.
        return true;
    }
}
