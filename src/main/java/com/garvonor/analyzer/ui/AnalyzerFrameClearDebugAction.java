/*
 * Action that empties the frame's debug text area when invoked, and does nothing if the frame has
 * no text area.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerFrameClearDebugAction extends AbstractAction
{
	private final AnalyzerFrame frame;

	AnalyzerFrameClearDebugAction(AnalyzerFrame frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent pIgnore)
	{
		if (frame.mTextArea != null)
		{
			frame.mTextArea.setText("");
		}
	}
}
