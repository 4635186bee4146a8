/*
 * Action that copies the state of the frame's show-recent-changes toggle into the preferences and
 * saves them at once.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerFrameShowChangesAtStartupAction extends AbstractAction
{
	private final AnalyzerFrame frame;

	AnalyzerFrameShowChangesAtStartupAction(AnalyzerFrame frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent pEvent)
	{
		PrefsPanel vPreferences = frame.getPrefsPanel();

		// Skipped when either the preferences panel or the toggle is missing.
		if (vPreferences != null && frame.mShowRecentChanges != null)
		{
			vPreferences.setShowRecentChanges(frame.mShowRecentChanges.isSelected());
			vPreferences.SavePrefs();		
		}
	}
}
