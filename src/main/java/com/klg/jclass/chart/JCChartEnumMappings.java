/*
 * Pairs each enumerated chart property's external names with its constants through index-aligned
 * parallel arrays, so that *_strings[i] always names *_values[i]. The fill pattern, line pattern,
 * line cap and line join enumerations also get a third aligned array of localized names. These are
 * built while the class initializes, by i18n looking up one customizer-bundle key per external
 * name. Loading the class therefore performs those bundle lookups. Apart from i18n the class holds
 * only constant data, and the constants themselves come from the chart classes.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.customizer.JCustomizerBundle;

/**
 * The names under which the chart's enumerated properties are read and written (property files,
 * HTML parameters) and the values they stand for; the *_i18n_strings are the names shown to
 * users in the customizer.
 */
public class JCChartEnumMappings
{
    /**
     * Index-aligned with chartType_values: "plot" at index 0 maps to ChartDataView.PLOT and
     * "stacking_area" at index 12 to ChartDataView.STACKING_AREA. A new type must be inserted at
     * the same index in both arrays, or every later name pairs with the wrong constant.
     */
    public static final String[] chartType_strings = {
        "plot", "scatter_plot", "polar", "radar", "area_radar", "hilo", "hilo_open_close",
        "candle", "area", "bar", "stacking_bar", "pie", "stacking_area"
    };
    public static final int[] chartType_values = {
        ChartDataView.PLOT, ChartDataView.SCATTER_PLOT, ChartDataView.POLAR, ChartDataView.RADAR,
        ChartDataView.AREA_RADAR, ChartDataView.HILO, ChartDataView.HILO_OPEN_CLOSE,
        ChartDataView.CANDLE, ChartDataView.AREA, ChartDataView.BAR, ChartDataView.STACKING_BAR,
        ChartDataView.PIE, ChartDataView.STACKING_AREA
    };

    /**
     * Same pairing rule: "time_labels" sits at index 2 and so maps to JCAxis.TIME_LABELS.
     */
    public static final String[] annotationMethod_strings = { "value", "value_labels", "time_labels", "point_labels" };
    public static final int[] annotationMethod_values = { JCAxis.VALUE, JCAxis.VALUE_LABELS, JCAxis.TIME_LABELS, JCAxis.POINT_LABELS };

    /**
     * The same four names appear in rotation_strings, but here they map to JCAxis rotation
     * constants, while rotation_values uses ChartText degree constants. The two pairs are not
     * interchangeable.
     */
    public static final String[] annRotation_strings = { "none", "90", "180", "270" };
    public static final int[] annRotation_values = { JCAxis.ROTATE_NONE, JCAxis.ROTATE_90, JCAxis.ROTATE_180, JCAxis.ROTATE_270 };

    public static final String[] rotation_strings = { "none", "90", "180", "270" };
    public static final int[] rotation_values = { ChartText.DEG_0, ChartText.DEG_90, ChartText.DEG_180, ChartText.DEG_270 };

    public static final String[] adjust_strings = { "left", "center", "right" };
    public static final int[] adjust_values = { ChartText.LEFT, ChartText.CENTER, ChartText.RIGHT };

    /**
     * Five axis placements, including "value_anchored" and "origin". originPlacement_strings has
     * four entries and uses "zero" in their place, so the two sets differ in both length and
     * names.
     */
    public static final String[] placement_strings = { "automatic", "min", "max", "value_anchored", "origin" };
    public static final int[] placement_values = { JCAxis.AUTOMATIC, JCAxis.MIN, JCAxis.MAX, JCAxis.VALUE_ANCHORED, JCAxis.ORIGIN };

    public static final String[] originPlacement_strings = { "automatic", "min", "max", "zero" };
    public static final int[] originPlacement_values = { JCAxis.AUTOMATIC, JCAxis.MIN, JCAxis.MAX, JCAxis.ZERO };

    public static final String[] timeUnit_strings = { "seconds", "minutes", "hours", "days", "weeks", "months", "years" };
    /**
     * Held as long[] rather than int[] like the other value arrays, so code reading a time unit
     * must use long.
     */
    public static final long[] timeUnit_values = {
        JCAxis.SECONDS, JCAxis.MINUTES, JCAxis.HOURS, JCAxis.DAYS, JCAxis.WEEKS, JCAxis.MONTHS, JCAxis.YEARS
    };

    public static final String[] angleUnit_strings = { "degrees", "radians", "grads" };
    public static final int[] angleUnit_values = { JCChartArea.DEGREES, JCChartArea.RADIANS, JCChartArea.GRADS };

    /**
     * These names carry an "attach_" prefix, unlike the label anchor names below.
     */
    public static final String[] attachMethod_strings = { "attach_none", "attach_coord", "attach_datacoord", "attach_dataindex" };
    public static final int[] attachMethod_values = {
        JCChartLabel.ATTACH_NONE, JCChartLabel.ATTACH_COORD, JCChartLabel.ATTACH_DATACOORD, JCChartLabel.ATTACH_DATAINDEX
    };

    public static final String[] chartLabelAnchor_strings = {
        "auto", "east", "west", "north", "northeast", "northwest", "south", "southeast", "southwest", "center"
    };
    /**
     * JCChartLabel's anchor constants run 0, 1, 2, 16, 17, 18, 32, 33, 34, 64. They are not
     * contiguous, so only the array position, not the constant's value, links a name to its
     * anchor.
     */
    public static final int[] chartLabelAnchor_values = {
        JCChartLabel.AUTO, JCChartLabel.EAST, JCChartLabel.WEST, JCChartLabel.NORTH, JCChartLabel.NORTHEAST,
        JCChartLabel.NORTHWEST, JCChartLabel.SOUTH, JCChartLabel.SOUTHEAST, JCChartLabel.SOUTHWEST, JCChartLabel.CENTER
    };

    public static final String[] sortOrder_strings = { "data_order", "ascending_order", "descending_order" };
    public static final int[] sortOrder_values = {
        JCPieChartFormat.DATA_ORDER, JCPieChartFormat.ASCENDING_ORDER, JCPieChartFormat.DESCENDING_ORDER
    };

    public static final String[] thresholdMethod_strings = { "slice_cutoff", "pie_percentile" };
    public static final int[] thresholdMethod_values = { JCPieChartFormat.SLICE_CUTOFF, JCPieChartFormat.PIE_PERCENTILE };

    /**
     * Fourteen shape names against fourteen JCSymbolStyle constants in the same order.
     */
    public static final String[] shape_strings = {
        "none", "dot", "box", "triangle", "diamond", "star", "vert_line", "horiz_line", "cross",
        "circle", "square", "invert_triangle", "open_diamond", "open_diamond_with_dot"
    };
    public static final int[] shape_values = {
        JCSymbolStyle.NONE, JCSymbolStyle.DOT, JCSymbolStyle.BOX, JCSymbolStyle.TRIANGLE, JCSymbolStyle.DIAMOND,
        JCSymbolStyle.STAR, JCSymbolStyle.VERT_LINE, JCSymbolStyle.HORIZ_LINE, JCSymbolStyle.CROSS,
        JCSymbolStyle.CIRCLE, JCSymbolStyle.SQUARE, JCSymbolStyle.INVERT_TRIANGLE, JCSymbolStyle.OPEN_DIAMOND,
        JCSymbolStyle.OPEN_DIAMOND_WITH_DOT
    };

    public static final String[] fillPattern_strings = {
        "none", "solid", "per_25", "per_50", "per_75", "horiz_stripe", "vert_stripe", "stripe_45",
        "stripe_135", "diag_hatched", "cross_hatched", "custom_fill", "custom_stack"
    };
    public static final int[] fillPattern_values = {
        JCFillStyle.NONE, JCFillStyle.SOLID, JCFillStyle.PER_25, JCFillStyle.PER_50, JCFillStyle.PER_75,
        JCFillStyle.HORIZ_STRIPE, JCFillStyle.VERT_STRIPE, JCFillStyle.STRIPE_45, JCFillStyle.STRIPE_135,
        JCFillStyle.DIAG_HATCHED, JCFillStyle.CROSS_HATCHED, JCFillStyle.CUSTOM_FILL, JCFillStyle.CUSTOM_STACK
    };
    /**
     * Static fields initialize in textual order, so fillPattern_strings must be declared above
     * this line. If this line were moved above it, i18n would receive null. For "solid" the key
     * looked up is "enum.fillPattern.solid".
     */
    public static final String[] fillPattern_i18n_strings = i18n("fillPattern", fillPattern_strings);

    public static final String[] linePattern_strings = { "none", "solid", "long_dash", "short_dash", "lsl_dash", "dash_dot", "custom" };
    public static final int[] linePattern_values = {
        JCLineStyle.NONE, JCLineStyle.SOLID, JCLineStyle.LONG_DASH, JCLineStyle.SHORT_DASH,
        JCLineStyle.LSL_DASH, JCLineStyle.DASH_DOT, JCLineStyle.CUSTOM
    };
    /**
     * Keys take the form "enum.linePattern.<name>", for example "enum.linePattern.long_dash".
     */
    public static final String[] linePattern_i18n_strings = i18n("linePattern", linePattern_strings);

    public static final String[] lineCap_strings = { "butt", "round", "square" };
    public static final int[] lineCap_values = { JCLineStyle.CAP_BUTT, JCLineStyle.CAP_ROUND, JCLineStyle.CAP_SQUARE };
    public static final String[] lineCap_i18n_strings = i18n("lineCap", lineCap_strings);

    public static final String[] lineJoin_strings = { "miter", "round", "bevel" };
    public static final int[] lineJoin_values = { JCLineStyle.JOIN_MITER, JCLineStyle.JOIN_ROUND, JCLineStyle.JOIN_BEVEL };
    public static final String[] lineJoin_i18n_strings = i18n("lineJoin", lineJoin_strings);

    /** The shown names of an enumeration: the customizer bundle's "enum.<kind>.<name>" texts. */
    static String[] i18n(String kind, String[] names)
    {
        // The result has the same length and order as names, so localized entry i still labels
        // value i.
        String[] r = new String[names.length];
        for (int i = 0; i < names.length; i++)
            r[i] = JCustomizerBundle.string("enum." + kind + "." + names[i]);
        return r;
    }
}
