package com.klg.jclass.chart3d.shape;

/**
 * A triangular symbol.
 */
public class Triangle implements JCSymbolShape {
}
