package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.UpgradeControlPanel;

public class UpgradeModule
{
	private static final String MONITOR = "monitor";
	/**
	 * contains the worker thread that does the upgrade
	 */
	protected UpgradeTask mTask = null;

	/**
	 * the upgrade control panel
	 */
	protected UpgradeControlPanel mPanel = null;

	/**
	 * Creates a new Upgrade control panel
	 *
	 * @param pNodeListSource the target source
	 * @param pParams xml parameters
	 */
	public UpgradeModule( AnalyzerDesktop pDesktop, TargetSource pNodeListSource, XmlParams pParams )
	{
      // Any value other than "true", ignoring case, turns monitor mode off.
      boolean vMonitor = new Boolean(pParams.getStringValue(MONITOR,"false")).booleanValue();

		if ( pDesktop != null )
		{
			// create the upgrade task
			mTask = new UpgradeTask(pDesktop, this);
			// if the task was created, show the form
			if ( mTask != null )
			{
            mTask.setMonitor(vMonitor);
				String titleOfUpgradeModule = "Upgrade Control Panel";
				if (vMonitor)
					titleOfUpgradeModule = "Upgrade Monitor Panel";
				
				// The monitor flag selects both the panel mode and the dialog title.
				mPanel = new UpgradeControlPanel(mTask, vMonitor);
				AnalyzerDialog.PleaseWait( titleOfUpgradeModule, pDesktop.getDesktopComponent( ), mPanel, mTask, vMonitor );
			}
		}
	}
}
