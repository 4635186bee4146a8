package com.klg.jclass.cell;

/**
 * Common type of the cell renderers; a renderer is either a JCLightCellRenderer (draws into the
 * cell) or a JCComponentCellRenderer (hands back a component that is painted in the cell).
 */
public interface JCCellRenderer {
}
