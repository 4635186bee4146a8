/*
 * Contract for painting one cell from index, value, object and selection.
 */
package com.garvonor.analyzer.ui;

import java.awt.Graphics;

public interface AnalyzerCellRenderer
{
    public void paint(Graphics g, double pCellIndex, double pValue, Object pObject, boolean pSelected);
}
