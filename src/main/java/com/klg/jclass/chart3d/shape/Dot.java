package com.klg.jclass.chart3d.shape;

import com.klg.jclass.chart3d.resources.LocaleBundle;

/**
 * A round symbol.
 */
public class Dot implements JCSymbolShape {

	public String getName() {
		return LocaleBundle.string("dot");
	}
}
