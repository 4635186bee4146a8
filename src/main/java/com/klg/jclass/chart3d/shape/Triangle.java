package com.klg.jclass.chart3d.shape;

import com.klg.jclass.chart3d.resources.LocaleBundle;

/**
 * A triangular symbol.
 */
public class Triangle implements JCSymbolShape {

	public String getName() {
		return LocaleBundle.string("triangle");
	}
}
