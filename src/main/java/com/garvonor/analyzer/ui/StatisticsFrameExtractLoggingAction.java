/*
 * Swing action that, when its StatisticsFrame has a current jar file, asks for a file to save to
 * (suggesting "logging.txt"), asks for confirmation before overwriting an existing file, and then
 * runs ExtractLogging on the jar with the chosen absolute path.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ExtractLogging;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class StatisticsFrameExtractLoggingAction extends AbstractAction
{
    private final StatisticsFrame frame;

    StatisticsFrameExtractLoggingAction( StatisticsFrame pFrame, String pName ) { super( pName ); frame = pFrame; }

    public void actionPerformed( ActionEvent pIgnore )
    {
        // Without a current jar file the action does nothing.
        if ( frame.mCurrentJarFile != null )
        {
            JFileChooser  vChooser = ViewerUtils.getFileChooser( 6, "Select a file to save to..." );
            vChooser.setSelectedFile( new File( "logging.txt" ) );
            int   vSelection = vChooser.showSaveDialog( frame );
            if ( vSelection == JFileChooser.APPROVE_OPTION )
            {
                File  vSelected = vChooser.getSelectedFile();
                if ( vSelected != null )
                {
                    boolean vProceed = true;
                    // An existing file is deleted before the extraction only when the answer is
                    // YES; any other answer cancels the extraction.
                    if ( vSelected.exists() )
                    {
                        // The confirmation dialog is parented to the desktop component, not to the
                        // frame.
                        if ( AnalyzerDialog.showConfirmDialog( frame.getDesktop().getDesktopComponent(),
                                                               "Are you sure to overwrite this file?\n" + vSelected.getAbsolutePath(),
                                                               "Please Confirm",
                                                               JOptionPane.YES_NO_OPTION,
                                                               JOptionPane.QUESTION_MESSAGE,
                                                               null ) == JOptionPane.YES_OPTION )
                            vSelected.delete();
                        else
                            vProceed = false;
                    }
                    if ( vProceed )
                    {
                        ExtractLogging vExtract = new ExtractLogging( frame.mCurrentJarFile, vSelected.getAbsolutePath(), true );
                        if ( vExtract != null )
                            vExtract.ReadJar( true );
                    }
                }
            }
        }
    }
}
