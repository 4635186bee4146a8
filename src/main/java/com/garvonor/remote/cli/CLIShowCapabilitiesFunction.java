/*
 * Runs the capabilities query and prints, for each reply, its result followed by a table of the
 * capabilities that reply lists. ExecuteSpecific issues the command and hands the whole result to
 * Format, which walks the replies in order. A reply's table is built only when printing its result
 * returns true.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.CapabilityInformation;
import com.garvonor.remote.api.GetCapabilitiesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/** 
 * CLIShowCapabilitiesFunction shows the list of capabilities 
 * supported by the nodes.
 */
                                                                                                                                   
public class CLIShowCapabilitiesFunction extends CLIFunction implements Authorization {

  /**
   * CLIShowCapabilitiesFunction constructor comment.
   */
  CLIShowCapabilitiesFunction(CLIFunction pParent, CLIState pCLIState)
  {            
    super(pParent, pCLIState, 
          CLIUtils.getMessageMap().getMessage("SHOWCAPABILITIESFUNCTION_RELATIVENAME"),
          CLIUtils.getMessageMap().getMessage("SHOWCAPABILITIESFUNCTION_DESCRIPTION"));
  }

  /**
   * Return the MAPI command definition.
   *
   * @return the MAPI command definition.
   */
  public MAPIDefinition[] getMAPIList() {
    MAPIDefinition[] mapiDefs = { new MAPIDefinition("RemoteManager", "getcapabilities") };
    return mapiDefs;
  }

  /**
   * ExecuteSpecific for show capabilities.
   */
  protected boolean ExecuteSpecific() 
    throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
  {
    ManageabilityCommandResult vCommandResult = 
      getManageabilityClient().IssueGetCapabilitiesCommand(); 
    PrintStreamPaginator vPaginator = getCLIState().getPaginator();

    Format(vCommandResult, vPaginator);
    
    return true;
  } 

  private void Format(ManageabilityCommandResult pCommandResult,
                      PrintStreamPaginator pPaginator) 
    throws ManageabilityClientException, OutputSink.NoMoreOutput
  {
    // For each reply, print the result and a table of its capabilities.
    for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
      // Each raw reply is wrapped in a GetCapabilitiesCommandReply so its capability entries can
      // be read by index; a result with zero replies prints nothing at all.
      GetCapabilitiesCommandReply vGetCapabilitiesCommandReply = new GetCapabilitiesCommandReply(pCommandResult.getReply(i));

      // When printCommandResult returns false, no table is built, so that reply shows only what
      // printCommandResult printed.
      if (CLIUtils.printCommandResult(
          vGetCapabilitiesCommandReply, pPaginator)) {

        // A fresh table is made for each reply, headed by the message-map heading. Row j holds
        // capability j, with name, value, type and mode in columns 0 to 3, so a reply with three
        // capabilities fills rows 0 to 2.
        TableModel vTable = 
          BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWCAPABILITIESFUNCTION_HEADING"));
        
        for (int j = 0; 
             j < vGetCapabilitiesCommandReply.getNumberOfCapabilities(); 
             j++) {
          CapabilityInformation vCapabilitiyInformation = 
            vGetCapabilitiesCommandReply.getCapabilityInformation(j);
          
          vTable.set(j, 0, vCapabilitiyInformation.getName());
          vTable.set(j, 1, vCapabilitiyInformation.getValue());
          vTable.set(j, 2, vCapabilitiyInformation.getType());
          vTable.set(j, 3, vCapabilitiyInformation.getMode());
        }
        
        // The formatter style comes from the CLI state, so every reply's table is rendered the
        // same way and printed right after that reply's result.
        TableFormatter vFormatter = 
          TableFormatterFactory.createFormatter(
              getCLIState().getTableFormatter(), false, "");
        String       vTableString = vFormatter.format(vTable);

        pPaginator.println(vTableString);
      }
    }
  }
} // CLIShowCapabilitiesFunction
