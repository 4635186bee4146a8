/*
 * Saves the range XML shown in the module's panel as a binary range definition file. The user
 * picks a target, with rangeDefinition.ser as the suggested name, and confirms an overwrite if the
 * file already exists. The text is then parsed with the XML marshaller into a RangeDefinition and
 * written with the binary marshaller. A parse or write failure shows an error dialog.
 */
package com.garvonor.analyzer.dev.ranges;

import com.emc.centera.util.ByteArray;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.cluster.ranges.RangeDefinition;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class BinRangesModuleExportAction extends AbstractAction
{
    private final BinRangesModule mModule;

    BinRangesModuleExportAction(BinRangesModule pModule)
    {
        this.mModule = pModule;
    }

    @SuppressWarnings("boxing")
    public void actionPerformed( ActionEvent pEvent )
    {
        JFileChooser vChooser = ViewerUtils.getFileChooser(
            6,
            "Select a file to save to..."
        );
        // This is the same default name the import action suggests, so an export can be loaded
        // again without renaming.
        vChooser.setSelectedFile(new File("rangeDefinition.ser"));

        int vSelection = vChooser.showSaveDialog(this.mModule.mDesktop.getDesktopComponent());
        // Cancelling or closing the chooser ends the action and writes nothing.
        if( vSelection != JFileChooser.APPROVE_OPTION )
            return;
        try
        {
            File vFile = vChooser.getSelectedFile();
            // Overwrite only proceeds on an explicit Yes; closing the dialog cancels the save.
            if( vFile.exists() )
            {
                int vOption = AnalyzerDialog.showConfirmDialog(
                    this.mModule.mDesktop.getDesktopComponent(),
                    "Are you sure to overwrite this file?\n"+vFile.getAbsolutePath(),
                    "Please Confirm",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null
                );
                if( vOption != JOptionPane.YES_OPTION )
                    return;
            }
            // The text becomes bytes in the platform default charset before it is parsed.
            String s = this.mModule.mRangesAsXMLPanel.getText();
            try
            {
                // A result that is not a RangeDefinition throws ClassCastException, which the
                // catch below reports the same way as bad XML.
                RangeDefinition vRangeDefinition =
                    (RangeDefinition)RangesUtils.getXMLMarshaller().unmarshal(new ByteArray(s.getBytes()));
                // The old file is removed only after the XML has been parsed, so invalid XML
                // leaves the previous content in place.
                vFile.delete();
                // The file is recreated empty before the binary marshaller writes into it.
                vFile.createNewFile();
                RangesUtils.getMarshaller().marshalToFile(vRangeDefinition,vFile);
            }
            catch( Exception e )
            {
                // Any failure in parsing, deleting, creating or writing ends here, with the
                // exception text added to the message.
                AnalyzerDialog.showMessageDialog(
                        this.mModule.mDesktop.getDesktopComponent(),
                        "Could not marshall the xml text into binary format.\n"
                        +"Please check the xml syntax.\n\n"+e.toString(),
                        "XML Error",
                        JOptionPane.ERROR_MESSAGE,
                        null
                    );
            }
        }
        catch( Exception ignore )
        {
            // Failures outside the inner block, such as from the existence check or the confirm
            // dialog, are only printed.
            ignore.printStackTrace();
        }
    }
}
