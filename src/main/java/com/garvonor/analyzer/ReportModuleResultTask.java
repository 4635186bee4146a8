/*
 * Carries a set of command results to the report module on whichever thread runs it, then
 * re-enables further commands whether or not handling threw, using the no-UI variant in historic
 * mode.
 */
package com.garvonor.analyzer;

import com.garvonor.remote.api.ManageabilityCommandResult;

class ReportModuleResultTask implements Runnable {
	private final ReportModule.Updater mUpdater; 
	private final ManageabilityCommandResult[] mResult; 

	ReportModuleResultTask(ReportModule.Updater pUpdater, ManageabilityCommandResult[] pResult) { 
		mUpdater = pUpdater;
		mResult = pResult; 
	}

	public void run() { 
		try {
			mUpdater.mModule.HandleCommandResults(mResult);
		} finally { 
			// mode 1 is historic: don't re-enable the ui there
			if(mUpdater.mModule.mMode != 1) 
				mUpdater.mModule.setAllowPerform(true); 
			else
				mUpdater.mModule.setAllowPerformNoUi(true); 
		}
	}
}
