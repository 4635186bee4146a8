/*
 * Stops a running historic process and switches the report module back to status mode, re-enabling
 * its buttons; in status mode the action does nothing.
 */
package com.garvonor.analyzer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportModuleStopAction extends AbstractAction {
	private final ReportModule mModule; 

	ReportModuleStopAction(ReportModule pModule, String pName) { 
		super(pName); 
		mModule = pModule; 
	}

	public void actionPerformed(ActionEvent pIgnore) { 
		// mode 1 is historic, mode 0 is status
		if(mModule.mMode == 1) { 
			mModule.StopHistoricProcess(); 
			mModule.mMode = 0; 
			mModule.EnableButtons(mModule.mMode == 0);
		}
	}
}
