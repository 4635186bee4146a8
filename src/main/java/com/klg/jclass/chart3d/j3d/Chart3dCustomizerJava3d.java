/*
 * Public Java 3D chart customizer with no members of its own.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.customizer.AbstractChart3dCustomizer;

public class Chart3dCustomizerJava3d
			extends
	AbstractChart3dCustomizer {}
