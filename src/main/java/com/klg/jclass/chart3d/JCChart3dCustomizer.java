package com.klg.jclass.chart3d;

import com.klg.jclass.chart3d.customizer.AbstractChart3dCustomizer;

/**
 * The customizer named by the chart bean's BeanInfo.
 */
public class JCChart3dCustomizer extends AbstractChart3dCustomizer {
}
