package com.garvonor.remote.cli;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.StringReader;

/**
 * 
 * Prints the number of nodes on which regeneration tasks are outstanding.
 */
public class CLIShowRegenerationFunction extends CLIFunction 
						implements Authorization {

    /**
     * Creates a new instance of CLIShowRegenerationFunction
     */
    CLIShowRegenerationFunction(CLIFunction pParent, CLIState pCLIState) {
        super(pParent, pCLIState, (CLIUtils.getMessageMap()).getMessage("SHOWREGENERATIONFUNCTION_RELATIVENAME"),
                                  (CLIUtils.getMessageMap()).getMessage("SHOWREGENERATIONFUNCTION_DESCRIPTION"));
    }
    
    /**
     *  Return list of MAPI commands and parameters
     */
    public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] { 
				new MAPIDefinition("RemoteManager", "getregeneration") 
		};
	}

    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
        ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueGetRegenerationStatusCommand();
        Format(vCommandResult, getCLIState().getPaginator());
        return true;
    }
    
    /**
     * Formats the output for the get regeneration.  all formatting that is needed for the output of the get regeneration
     * message should be done here!
     */
    public static void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink) throws CLIException, OutputSink.NoMoreOutput {
        int vNbNodesWithRegen = 0;

        // Each reply is handled on its own, and replies that CLIUtils.printCommandResult rejects
        // add nothing to the count, so the total covers only replies that pass that check.
        for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
			ManageabilityCommandReply vCurrentReply = pCommandResult.getReply(i);
            if (CLIUtils.printCommandResult(vCurrentReply, pOutputSink)) {
            	try {
            		StringReader vInputStream = new StringReader(vCurrentReply.getXML());
            		XmlReader vXmlReader = new XmlReader(null, vInputStream);
            		XmlTag vTag = vXmlReader.Start();
            		while (vTag != null) {
            			String vTagName = vTag.getName();
            			if (vTagName.equalsIgnoreCase("task")) {
            				// A task tag with no numregen attribute yields "<no status>", which
            				// the check below treats as no regeneration running.
            				String vNumRegen = vTag.getString("numregen", "<no status>");

            				// The default is "<no status>", thus a regeneration is 
            				// realy running only if vNumRegen is NOT "0" and not "<no status>".
            				if ((!vNumRegen.equals("0")) && (!vNumRegen.equals("<no status>"))) {
            					vNbNodesWithRegen++;
            				}
            			}
            			
            			// Every tag in the reply is visited, so each task tag anywhere in the XML
            			// adds at most one to the count.
            			vTag = vXmlReader.Fetch();
            		}
            		vXmlReader.Close();
            		vInputStream.close();
            	} catch (XmlException e) {
            		// A malformed XML reply ends the whole command with a CLIException, and no
            		// count is printed, not even for replies already parsed.
            		throw new CLIException(e, "Could not parse XML in command reply");
            	}
            }            			
        }
        // The count is always printed once, after all replies, and it shows 0 when there are no
        // replies.
        pOutputSink.println(CLIUtils.getMessageMap().getMessage("SHOWREGENERATIONFUNCTION_NODECOUNT_PREFIX") + vNbNodesWithRegen);
    }
}
