/*
 * Reverts pool mappings on the cluster after two confirmations: first a warning that unsaved
 * mappings will be lost, then the shared modifying confirmation. The revert result is printed
 * through the paginator. Every path returns true, including a declined prompt or an abort.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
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

import java.io.IOException;

/**
 * cli migrate pool-mapping revert
 */
public class CLIMigratePoolMappingRevertFunction extends CLIClusterModifyingFunction
    implements Authorization
{
  public CLIMigratePoolMappingRevertFunction( 
      CLIFunction parent, 
      CLIState state )
  {
    super( parent, state,
           CLIUtils.getMessageMap().
                           getMessage("MIGRATEPOOLMAPPINGREVERTFUNCTION_RELATIVENAME"), 
           CLIUtils.getMessageMap().
                           getMessage("MIGRATEPOOLMAPPINGREVERTFUNCTION_DESCRIPTION"),
            PackageVersion.PACKAGE_VERSION );
  }
  
  /**
   * Lists the single remote call this command issues.
   */
  public MAPIDefinition[] getMAPIList()
  {
    return new MAPIDefinition[]{
      new MAPIDefinition("PoolManager",  "revertMappings"),
      };
  } // getMAPIList()
  
  protected boolean ExecuteSpecific() throws CLIException,
                                             ManageabilityClientException,
                                             OutputSink.NoMoreOutput
  {
    PrintStreamPaginator paginator = getCLIState().getPaginator();

    try
    {
      // warn that unsaved mappings will be lost
      if( ! CLIUtils.ObtainConfirmationFromUser(
              CLIUtils.getMessageMap().getMessage(
                            "MIGRATEPOOLMAPPINGREVERTFUNCTION_LOSE_PROMPT"),
                            false,
                            getKeyboardReader(),
                            getCLIState().getOutput()) )
      {
        return true;
      }
      
      // This prompt is reached only after the loss warning, which defaults to no, was accepted.
      // Declining here also ends the command without contacting the cluster.
      if( ! ObtainModifyingConfirmationFromUser() )
      {
        return true;
      }

      ManageabilityCommandResult commandResult 
              = getManageabilityClient().IssueRevertPoolMappingsCommand();
      CLIUtils.printCommandResult( commandResult, paginator );
      return true;
    }
    catch( IOException e )
    {
      // An IOException with message "abort", matched ignoring case, is treated as a cancel. Any
      // other is wrapped in a CLIException with the text shown.
      if( "abort".equalsIgnoreCase(e.getMessage()) )
      {
        return true;
      }
      throw new CLIException(e,"Could not start migration");
    } // catch
    
  } // ExecuteSpecific
  
} // class CLIMigratePoolMappingRevertFunction
