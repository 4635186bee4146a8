package com.garvonor.analyzer;

import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.DesktopFrame;
import com.garvonor.remote.api.ManageabilityClient;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * <p>A class for handling perl commands that must choose some option from a combo box and then
 * issuing (eventually) a perl command that will process the parameter in some way.
 */
public class ComboBoxPerlModule {

    // Fields
    AnalyzerDesktop	 mDesktop;
    XmlParams		 mParams;
    String		 mTitle;

    /**
     * Creates a new ComboBoxPerlModule object.
     *
     * @param pDesktop A reference to the desktop.
     * @param pNodeListSource A reference to a TargetSource object, consisting of (hopefully) system id / node name pairs.
     * @param pParams The XML parameters object.
     */
    public ComboBoxPerlModule(AnalyzerDesktop pDesktop, TargetSource pNodeListSource, XmlParams pParams) {

        // Fields'save
        mDesktop=pDesktop;
        // The "script" and "title" parameters are read from this XML parameter set. Option tags
        // are read later in getChoice().
        mParams=pParams;

        // Obtain the script name, the title and the list of nodes where the script should run
        String vScriptToRun=mParams.getStringValue("script", null);
        mTitle=mParams.getStringValue("title", "Command");
        String	vNodeList[]=pNodeListSource.getTargetNodes();

        // Check the script name
        if (vScriptToRun==null) {
            // After this error the constructor goes on to ask for a choice. If one is given,
            // vScriptToRun is still null when passed on.
            JOptionPane.showInternalMessageDialog(mDesktop.getDesktopComponent(), "Unable to run command: Required resource not found.", mTitle, JOptionPane.ERROR_MESSAGE);
        }

        // Get the choice from the list
        String vChoice=getChoice();

        // If the choice is not null then issue a perl command
        if (vChoice!=null) {

            // Encode the script
            String vCmdToIssue=ViewerUtils.ReadAndEncodeFile(vScriptToRun, "my($argument) = \""+vChoice+"\";\n");

            // Check if the perl script could be read and if the console is correctly up and running. Only then it makes sense to continue, else display an error message and quit.
            if (vCmdToIssue==null || !pDesktop.EnsureIsConnected()) {
                JOptionPane.showInternalMessageDialog(mDesktop.getDesktopComponent(), "Unable to run command: Required resource not found.", mTitle, JOptionPane.ERROR_MESSAGE);
            } else {
                // Loop through all the nodes in the list (in a bi-dimensional scheme, where each string couple consists of the system id and the node name)
                for (int i=0; i<vNodeList.length; i+=2) {
                    ShellCommandModule vShellModule=new ShellCommandModule(mDesktop, "systemid", vNodeList[i], ManageabilityClient.GENERIC_PERL_COMMAND, vCmdToIssue);
                    // "*" targets the whole cluster, so no node name is added to the title.
                    if (vNodeList[i].equalsIgnoreCase("*")) vShellModule.setTitle(mTitle);
                    else vShellModule.setTitle(mTitle+" on "+vNodeList[i+1]);
                    DesktopFrame	vFrame=new DesktopFrame(vShellModule);
                    mDesktop.getFrameManager().InstallFrame(vFrame, false);
                }
            }
        }
    }

    /**
     * Displays the choice dialog and returns the String value that was chosen by the user.
     *
     * @return The chosen value, or null (if the choice was cancelled).
     */
    private String getChoice() {

        // Fields
        JComboBox vChoices=new JComboBox();

        // Obtain the list of possible choices
        XmlTag vTags[]=mParams.getTags();

        // Store the choice objects in a list
        // Loop
        for (int i=0; i<vTags.length; i++) {

            // Check if the current options is actually an option
            if (vTags[i].getString("name", "noname").equalsIgnoreCase("option")) {

                // Fields
                String vOptionValue=vTags[i].getString("value", null);

                // Make sure that the option value was correctly retrieved from the XML file
                if (vOptionValue!=null) {
                    // The raw option value is the item, and it is returned as is. It is placed
                    // inside a double-quoted perl string literal in the script header.
                    vChoices.addItem(vOptionValue);
                }
            }
        }

        // If there is some element in the combo box then display the dialog
        if (!(vChoices.getItemCount()==0)) {

            // Create a modal dialog with a combo box and OK / Cancel buttons
            int vResult=AnalyzerDialog.showOptionDialog(mDesktop.getDesktopComponent(), vChoices, mTitle+": available choices", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

            // If the OK button was clicked then return the chosen value, else return null
            if (vResult==JOptionPane.OK_OPTION) return (String) vChoices.getSelectedItem();
        } else {

            // No elements found, show not-available message
            JOptionPane.showInternalMessageDialog(mDesktop.getDesktopComponent(), "No options found.", mTitle, JOptionPane.ERROR_MESSAGE);
        }

        // Default null return
        return null;
    }
}
