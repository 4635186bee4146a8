package com.klg.jclass.chart;

import java.awt.Polygon;
import java.io.Serializable;

/**
 * One filled polygon of an area series, with the range of points it covers.
 */
public class AreaPolygon implements Serializable
{
    public Polygon poly = new Polygon();
    /**
     * These hold the range of point indices the polygon covers and the series it belongs to.
     */
    public int startPoint = 0;
    public int endPoint = 0;
    public int series = 0;
}
