package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelClosure11 implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelClosure11( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        // Calls SaveStatistics with false; Closure12 does the same with true.
        popup.getPanel().mStatisticsFrame.SaveStatistics( false );
    }
}
