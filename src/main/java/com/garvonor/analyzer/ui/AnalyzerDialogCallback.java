package com.garvonor.analyzer.ui;

public interface AnalyzerDialogCallback
{	
	/**
	 * Returned by AnalyzerDialogWithCallback.show when the callback closed the dialog.
	 */
	public static final int CALLBACK_OPTION = 99;
	
	/**
	 * The callback used by the dialog.
	 */
	public void callback();
	
}
