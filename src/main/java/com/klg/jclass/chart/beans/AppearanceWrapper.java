package com.klg.jclass.chart.beans;

import java.awt.Color;
import java.io.Serializable;

/**
 * The look of one part of a MultiChart (chart, chart area, plot area, header, footer or legend)
 * as its appearance property editor shows it. thisobj says which kind of part it came from
 * (MultiChart.OBJ_*); prefix is the part's shown name.
 */
public class AppearanceWrapper implements Serializable
{
    public Color background = null;
    public Color foreground = null;
    /**
     * Until set, a part is shown and transparent with no colours of its own.
     */
    public boolean visible = true;
    public boolean opaque = false;
    public String border = null;
    public boolean axisbounding = false;
    /**
     * -1 means not yet taken from any part.
     */
    public int thisobj = -1;
    public String prefix = "";
}
