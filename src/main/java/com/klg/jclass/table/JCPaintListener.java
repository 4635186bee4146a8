/*
 * Declares two callbacks, each receiving a JCPaintEvent for a range of cells being painted.
 */
package com.klg.jclass.table;

import java.util.EventListener;

public interface JCPaintListener extends EventListener {
    public void paintCell(JCPaintEvent e);
    public void afterPaintCell(JCPaintEvent e);
}
