/*
 * Popup action that sets the statistics frame's type to 0;
 * StatisticsPanelChartPerStatisticListener sets 1 on the same frame.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelChartPerNodeListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelChartPerNodeListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        popup.getPanel().mStatisticsFrame.setType( 0 );
    }
}
