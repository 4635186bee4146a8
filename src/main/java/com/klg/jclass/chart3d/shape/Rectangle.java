package com.klg.jclass.chart3d.shape;

/**
 * A square symbol.
 */
public class Rectangle implements JCSymbolShape {
}
