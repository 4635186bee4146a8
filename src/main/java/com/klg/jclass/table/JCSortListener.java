/*
 * Callback a table calls to tell each registered listener that a sort has finished.
 */
package com.klg.jclass.table;

import java.util.EventListener;

public interface JCSortListener extends EventListener {
    public void sort(JCSortEvent e);
}
