/*
 * Popup action that passes the chart which opened the popup to doResetAxis on the panel. If any
 * other component opened it, null is passed, as StatisticsPanelResetAxisAllListener does.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelResetAxisCurrentListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelResetAxisCurrentListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent )
    {
        Object  vInvoker = popup.getInvoker();
        if ( vInvoker instanceof AnalyzerChart )
            popup.getPanel().doResetAxis( (AnalyzerChart)vInvoker );
        else
            popup.getPanel().doResetAxis( null );
    }
}
