/*
 * Starts a pool-mapping migration by first reading each node's current migration status, then
 * choosing a start or a cancel-and-start confirmation depending on whether any node reports
 * "running". It then asks whether to run a full capacity recount, followed by the shared modifying
 * confirmation. All of these prompts come before the migrate-mappings command is issued. If any
 * reply says there were no changes, the user may trigger migration separately, and the recount, if
 * chosen, runs only when the migration step has not failed.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowMigrationCommandReply;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.IOException;

/**
 * cli migrate pool-mapping start
 *
 */
public class CLIMigratePoolMappingStartFunction extends CLIClusterModifyingFunction
  implements Authorization
{
  public CLIMigratePoolMappingStartFunction( CLIFunction parent, CLIState state )
  {
    super( parent, state,
           CLIUtils.getMessageMap().getMessage("MIGRATEPOOLMAPPINGSTARTFUNCTION_RELATIVENAME"), 
           CLIUtils.getMessageMap().getMessage("MIGRATEPOOLMAPPINGSTARTFUNCTION_DESCRIPTION"),
           PackageVersion.PACKAGE_VERSION );
  }

  /**
   * Lists the four remote calls this command may make; the trigger and the recount happen only on
   * some paths.
   */
  public MAPIDefinition[] getMAPIList()
  {
    return new MAPIDefinition[]{
      new MAPIDefinition("PoolManager",  "showMigration"),
      new MAPIDefinition("PoolManager",  "migrateMappings"),
      new MAPIDefinition("PoolManager", "triggerMigration"),
      new MAPIDefinition("CapacityReportingManager", "fullRecount"),
      };
  } // getMAPIList

  protected boolean ExecuteSpecific() throws CLIException,
                                             ManageabilityClientException,
                                             OutputSink.NoMoreOutput
  {
    PrintStreamPaginator paginator = getCLIState().getPaginator();

    // call showmigration
    ShowMigrationCommandReply[] showMigrationReplies 
            = CLIShowPoolMigrationFunction.showMigration( 
                    getManageabilityClient(), paginator );
    
    // A null from showMigration ends the command without prompting or changing anything.
    if( showMigrationReplies == null ){
      return true;
    }
    
    // Counts nodes whose status is exactly "running" (case-sensitive). For example, statuses
    // running, idle, running give 2 and select the cancel-and-start prompt.
    int runningNodes = 0;
    for( int i=0; i< showMigrationReplies.length; i++ )
    {
      ShowMigrationCommandReply showMigrationReply = showMigrationReplies[i]; 
      if( "running".equals( showMigrationReply.getStatus() ) )
      {
        runningNodes++;
      }
    } // for
    
    try
    {
      // ask for confirmation, mentioning a running migration if there is one
      if( runningNodes == 0 )
      {
        if( ! CLIUtils.ObtainConfirmationFromUser(
            CLIUtils.getMessageMap().getMessage(
                "MIGRATEPOOLMAPPINGSTARTFUNCTION_START_PROMPT"),
                false,
                getKeyboardReader(),
                getCLIState().getOutput()) )
        {
          return true;
        }
      }
      else 
	  {
        if( ! CLIUtils.ObtainConfirmationFromUser(
            CLIUtils.getMessageMap().getMessage(
                    "MIGRATEPOOLMAPPINGSTARTFUNCTION_CANCEL_AND_START_PROMPT"),
                    false,
                    getKeyboardReader(),
                    getCLIState().getOutput()) )
        {
          return true;
        }
      } // if-else

      // Unlike the other prompts this one defaults to yes, and its answer is only recorded here;
      // the recount itself runs after migration.
      boolean vFullRecount = 
        CLIUtils.ObtainConfirmationFromUser(
            CLIUtils.getMessageMap().getMessage(
              "MIGRATEPOOLMAPPINGSTARTFUNCTION_CAPINFO_PROMPT"),
              true,
              getKeyboardReader(),
              getCLIState().getOutput());

      if( ! ObtainModifyingConfirmationFromUser() )
      {
        return true;
      }

      ManageabilityCommandResult commandResult 
                    = getManageabilityClient().IssueMigratePoolMappingsCommand();

      boolean noChanges = false;

      // Replies are handled in order. OK and NO_CHANGES only print messages, while any other
      // status prints that status and returns at once, so later replies are not shown and no
      // recount is done.
      for (int i = 0; i < commandResult.getNumberOfReplies(); i++)
      {
        ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);
        String vCommandStatus                   = vCurrentReply.getCommandStatus();

        if (vCommandStatus.equalsIgnoreCase("OK"))
        {
          paginator.println(CLIUtils.getMessageMap().
                            getMessage("MIGRATEPOOLMAPPINGSTARTFUNCTION_COMMITTED_MESSAGE"));
        }
        else if (vCommandStatus.equalsIgnoreCase("NO_CHANGES"))
        {
          noChanges = true;
          paginator.println(CLIUtils.getMessageMap().
                            getMessage("MIGRATEPOOLMAPPINGSTARTFUNCTION_NO_CHANGES_MESSAGE"));
        }
        else
        {
          CLIUtils.printCommandResult(vCommandStatus, paginator);
          return true;
        }
      } // for

      // A single NO_CHANGES reply is enough to take this path even if other replies were OK. The
      // user must confirm, with a default of no, before the trigger command is sent.
      if( noChanges )
      {
        if( ! CLIUtils.ObtainConfirmationFromUser(
                CLIUtils.getMessageMap().getMessage(
                          "MIGRATEPOOLMAPPINGSTARTFUNCTION_TRIGGER_PROMPT"),
                          false,
                          getKeyboardReader(),
                          getCLIState().getOutput()) )
        {
          return true;
        }

        commandResult 
            = getManageabilityClient().IssueTriggerPoolMigrationCommand();
        // If printCommandResult returns false, the trigger is treated as failed and the recount is
        // skipped.
        if( ! CLIUtils.printCommandResult( commandResult, paginator ) )
        {
          return true;
        }

        if( vFullRecount )
        {
          PerformFullRecount( paginator );
        }
      } // if
      else if( vFullRecount )
      {
        PerformFullRecount( paginator );
      } // if-else
      
      return true;
    }
    catch( IOException e )
    {
      // An "abort" IOException, matched ignoring case, ends quietly; any other is wrapped in a
      // CLIException.
      if( "abort".equalsIgnoreCase(e.getMessage()) )
      {
        return true;
      }
      throw new CLIException(e,"Could not start migration");
    } // catch
    
  } // ExecuteSpecific

  /**
   * Issues the capacity recount task and prints its result. It returns the negation of
   * printCommandResult's result, which both callers discard.
   */
  private boolean PerformFullRecount( PrintStreamPaginator paginator )
  throws ManageabilityClientException,
  OutputSink.NoMoreOutput
  {
    ManageabilityCommandResult commandResult 
            = getManageabilityClient().IssueCreatePoolCapacityTask();
    return ! CLIUtils.printCommandResult( commandResult, paginator );
  } // PerformFullRecount
  
} // class CLIMigratePoolMappingStartFunction
