/*
 * Contract for turning a cell value into its display string.
 */
package com.garvonor.analyzer.ui;

public interface AnalyzerCellDisplayer
{
    public String Display(Object pValue);
}
