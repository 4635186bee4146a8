package com.klg.jclass.chart3d.shape;

import com.klg.jclass.chart3d.resources.LocaleBundle;

/**
 * A diamond symbol.
 */
public class Diamond implements JCSymbolShape {

	public String getName() {
		return LocaleBundle.string("diamond");
	}
}
