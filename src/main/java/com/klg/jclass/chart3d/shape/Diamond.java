package com.klg.jclass.chart3d.shape;

/**
 * A diamond symbol.
 */
public class Diamond implements JCSymbolShape {
}
