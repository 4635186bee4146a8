package com.klg.jclass.table;

import java.util.EventListener;

public interface JCCellDisplayListener extends EventListener {
    /** The listener may replace the data shown in the cell. */
    public void cellDisplay(JCCellDisplayEvent e);
}
