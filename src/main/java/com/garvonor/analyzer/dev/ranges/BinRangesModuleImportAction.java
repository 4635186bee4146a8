/*
 * Lets the user pick a binary range definition file and hands it to the module. Only an approved
 * choice of a file that exists goes further. The module then gets the file and a definition
 * version of 2, and PerformCommand runs with those values.
 */
package com.garvonor.analyzer.dev.ranges;

import com.garvonor.analyzer.ViewerUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

//------------------------------------------------------------------
// Load the range definition file.
class BinRangesModuleImportAction extends AbstractAction
{
    private final BinRangesModule mModule;

    BinRangesModuleImportAction(BinRangesModule pModule)
    {
        this.mModule = pModule;
    }

    @SuppressWarnings("boxing")
    public void actionPerformed( ActionEvent pEvent )
    {
        JFileChooser vChooser = ViewerUtils.getFileChooser(
            5,
            "Select a file to load..."
        );
        vChooser.setSelectedFile(new File("rangeDefinition.ser"));

        int vSelection = vChooser.showOpenDialog(this.mModule.mDesktop.getDesktopComponent());
        if( vSelection != JFileChooser.APPROVE_OPTION )
            return;
        File vFile = vChooser.getSelectedFile();
        // A null or missing file is ignored without a message.
        if( vFile == null || !vFile.exists() )
            return;
        this.mModule.mUserRangesFile = vFile;
        // Both fields are set before PerformCommand so that the command sees the chosen file and
        // version.
        this.mModule.mRangeDefinitionVersion = 2;
        this.mModule.PerformCommand();
    }
}
