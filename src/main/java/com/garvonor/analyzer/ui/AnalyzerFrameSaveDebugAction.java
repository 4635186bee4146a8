/*
 * Action that calls the frame's Save method whenever it is triggered; the event itself is ignored.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerFrameSaveDebugAction extends AbstractAction
{
	private final AnalyzerFrame frame;

	AnalyzerFrameSaveDebugAction(AnalyzerFrame frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent pIgnore)
	{
		frame.Save();
	}
}
