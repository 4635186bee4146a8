/*
 * Popup action that reaches the statistics frame through the popup's panel and asks it to save
 * statistics whenever the menu item fires.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelSaveSelectedListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelSaveSelectedListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        // Calls SaveStatistics with false; StatisticsPanelSaveAllListener does the same with true.
        popup.getPanel().mStatisticsFrame.SaveStatistics( false );
    }
}
