package com.klg.jclass.chart3d.shape;

import com.klg.jclass.chart3d.resources.LocaleBundle;

/**
 * A square symbol.
 */
public class Rectangle implements JCSymbolShape {

	public String getName() {
		return LocaleBundle.string("rectangle");
	}
}
