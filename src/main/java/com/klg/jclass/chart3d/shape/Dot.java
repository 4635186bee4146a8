package com.klg.jclass.chart3d.shape;

/**
 * A round symbol.
 */
public class Dot implements JCSymbolShape {
}
