/*
 * Popup action that passes the chart which opened the popup to doChangeAxis on the panel. If any
 * other component opened it, null is passed, as StatisticsPanelChangeAxisAllListener does.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelChangeAxisCurrentListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelChangeAxisCurrentListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        Object vInvoker = popup.getInvoker();
        if ( vInvoker instanceof AnalyzerChart )
            popup.getPanel().doChangeAxis( (AnalyzerChart)vInvoker );
        else
            popup.getPanel().doChangeAxis( null );
    }
}
