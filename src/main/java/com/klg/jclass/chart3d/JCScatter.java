package com.klg.jclass.chart3d;

/**
 * Scatter chart settings of the chart area; the points are drawn with the data's chart styles
 * or contour styles.
 */
public class JCScatter extends ParentTrackChange {
}
