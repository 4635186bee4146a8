/*
 * Lets the user pick where historic data will be saved: a save dialog starting at historic.jar, a
 * forced .jar extension, and an overwrite confirmation for existing files. The chosen absolute
 * path is only written into the arguments' location field; no file is created here.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDialog;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class ReportModuleBrowseAction extends AbstractAction {
	private final ReportModule.HistoricArguments mArguments; 

	ReportModuleBrowseAction(ReportModule.HistoricArguments pArguments, final String pName) { 
		super(pName); 
		mArguments = pArguments; 
	}

	public void actionPerformed(ActionEvent pIgnore) { 
		// show a browser window
		JFileChooser vChooser = ViewerUtils.getFileChooser(4, "Save historic data"); 
		vChooser.setSelectedFile(new File("historic.jar")); 
		// The dialog is parented to the report module's desktop component, which requires mModule
		// to be a ReportModule.
		int vSelected = vChooser.showSaveDialog(((ReportModule) mArguments.mModule).mDesktop.getDesktopComponent()); 
		if(vSelected == JFileChooser.APPROVE_OPTION) { 
			File vFile = ViewerUtils.CheckFileExtension(vChooser.getSelectedFile(), ".jar"); 
			if(vFile.exists()) { 
				// if the chosen file exists, display some warning that is ok to overwrite
				int vConfirm = AnalyzerDialog.showConfirmDialog(mArguments.mModule.getDesktop().getDesktopComponent(), "Are you sure to overwrite this file?\n" + vFile.getAbsolutePath(), "Please Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
				// Any answer other than Yes leaves the location unchanged.
				if(vConfirm == JOptionPane.YES_OPTION)
					mArguments.mLocation.setText(vFile.getAbsolutePath()); 
			} else { 
				mArguments.mLocation.setText(vFile.getAbsolutePath()); 
			}
		}
	}
}
