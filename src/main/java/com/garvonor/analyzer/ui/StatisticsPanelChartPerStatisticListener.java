/*
 * Popup action that sets the statistics frame's type to 1; StatisticsPanelChartPerNodeListener
 * sets 0 on the same frame, through the same path.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelChartPerStatisticListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelChartPerStatisticListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        popup.getPanel().mStatisticsFrame.setType( 1 );
    }
}
