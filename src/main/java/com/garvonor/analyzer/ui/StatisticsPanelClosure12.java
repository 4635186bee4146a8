package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelClosure12 implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelClosure12( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        // Calls SaveStatistics with true; Closure11 does the same with false.
        popup.getPanel().mStatisticsFrame.SaveStatistics( true );
    }
}
