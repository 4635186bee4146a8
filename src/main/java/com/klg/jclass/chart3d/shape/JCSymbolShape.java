package com.klg.jclass.chart3d.shape;

/**
 * A symbol shape for data points.
 */
public interface JCSymbolShape {
}
