package com.klg.jclass.chart3d.shape;

/**
 * A symbol shape for data points, known by its (localized) name.
 */
public interface JCSymbolShape {

	public String getName();
}
