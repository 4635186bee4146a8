/*
 * Popup action that reaches the statistics frame through the popup's panel and asks it to save
 * statistics whenever the menu item fires.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelSaveAllListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelSaveAllListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        // Calls SaveStatistics with true; StatisticsPanelSaveSelectedListener does the same with false.
        popup.getPanel().mStatisticsFrame.SaveStatistics( true );
    }
}
