package com.klg.jclass.util.legend;

import java.awt.FontMetrics;
import java.util.List;

/**
 * Supplies the items a JCLegend shows.
 */
public interface JCLegendPopulator {

    /**
     * Returns the items of the legend as a List of Lists of JCLegendItem: one inner list per
     * group (a data view, for a chart), each item with its contents, text size and, for items
     * that are not titles, its symbol size and draw type. <code>fm</code> gives the metrics of
     * the legend's font.
     */
    public List getLegendItems(FontMetrics fm);
}
