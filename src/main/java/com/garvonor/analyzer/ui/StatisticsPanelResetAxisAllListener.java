/*
 * Popup action that calls doResetAxis on the popup's panel with null; the current-chart reset
 * listener makes the same call when no chart opened the popup.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelResetAxisAllListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelResetAxisAllListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent ) { popup.getPanel().doResetAxis( null ); }
}
