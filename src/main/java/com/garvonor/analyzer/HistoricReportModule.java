/*
 * Runs a report as a historic run with no result table, showing only a bold progress label and a
 * STOP hint. The constructor sets up the base report and then starts the run, keeping its status.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.BasicListTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Constructs a report that accumulates data for the specified
 * period of time.
 */
public class HistoricReportModule extends ReportModule
{
	/**
	 * Constructs a report that accumulates data for a
	 * specified period in time.
	 */
	public HistoricReportModule(AnalyzerDesktop pDesktop, String pReport)
	throws AnalyzerException
	{
		this(pDesktop, pReport, null);
	}
	public HistoricReportModule(AnalyzerDesktop pDesktop, String pReport, String pOverride)
	throws AnalyzerException
	{
		super(pDesktop, pReport, pOverride,false);
		// There is no list table; getTable and getTableModel also return null.
		mTable = null;
		setPreferredSize(new Dimension(500, 100));
		mStatus = InvokeHistoric();
	}
	/**
	 * Perform, save and automatic stay hidden, and Historic and Stop are always set opposite, so
	 * only one of them is usable at a time.
	 */
	protected void EnableButtons(boolean pEnable)
	{
		if (mPerformButton != null)
		{
			mPerformButton.setVisible(false);
		}
		if (mSaveButton != null)
		{
			mSaveButton.setVisible(false);
		}
		if (mAutomatic != null)
		{
			mAutomatic.setVisible(false);
		}
		if (mHistoric != null)
		{
			mHistoric.setEnabled(pEnable);
		}
		if (mStop != null)
		{
			mStop.setEnabled(!pEnable);
		}
	}
    public synchronized void setAllowPerform(boolean pFlag)
    {
        // Only the no-UI form is used, so changing the flag does not redraw the buttons.
        setAllowPerformNoUi(pFlag);
    }
	public BasicListTable getTable() { return null; }
	public BasicTableModel getTableModel() { return null; }
	protected void Init()
	{
		super.Init();
		JPanel vHistoric = new JPanel(new GridLayout(0,1));
		if (mProgressLabel != null)
		{
			mProgressLabel.setEnabled(true);
			mProgressLabel.setVisible(true);
			mProgressLabel.setFont(new Font("Courier", Font.BOLD, 12));
			vHistoric.add(mProgressLabel);
		}
		vHistoric.add(new JLabel("Press STOP to stop Historic Report", SwingConstants.CENTER));
		mContentPane.add(vHistoric, BorderLayout.CENTER);
	}
}
