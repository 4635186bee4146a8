/*
 * Receives each JCTableDataEvent through dataChanged.
 */
package com.klg.jclass.table;

import java.util.EventListener;

public interface JCTableDataListener extends EventListener {
    public void dataChanged(JCTableDataEvent e);
}
