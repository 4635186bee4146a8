/*
 * Popup action that calls ZoomOut on the popup's panel, without checking which component opened
 * the popup.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsPanelResetZoomListener implements ActionListener
{
    private final StatisticsPanel.StatisticChartPopup popup;

    StatisticsPanelResetZoomListener( StatisticsPanel.StatisticChartPopup pPopup ) { popup = pPopup; }

    public void actionPerformed( ActionEvent pEvent ) { popup.getPanel().ZoomOut(); }
}
