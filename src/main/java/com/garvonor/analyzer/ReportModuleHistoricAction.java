/*
 * Action that hands the historic request straight to the report module's InvokeHistoric, ignoring
 * the event itself.
 */
package com.garvonor.analyzer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportModuleHistoricAction extends AbstractAction {
	private final ReportModule mModule; 

	ReportModuleHistoricAction(ReportModule pModule, String pName) { 
		super(pName); 
		mModule = pModule; 
	}

	public void actionPerformed(ActionEvent pIgnore) { 
		mModule.InvokeHistoric(); 
	}

}
