/*
 * Opens the panel's detail frame for a row on a double or later click; the row comes from the
 * panel's table at the click position, and single clicks do nothing.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilteredLogPanelDetailClickListener extends MouseAdapter {
    
    private final FilteredLogPanel panel;
    
    FilteredLogPanelDetailClickListener(FilteredLogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            int row = panel.getTable().XYToCell(e.getX(), e.getY()).row;
            panel.ShowDetailFrame(row);
        }
    }
    
}
