package com.klg.jclass.util.legend;

/**
 * Names of the legend's enumerated property values, as read and written in property files.
 * The anchor names also serve for other compass placements (axis titles).
 */
public class JCLegendEnumMappings {

    /**
     * Parallel to anchor_values: the name at an index maps to the value at the same index, so both
     * lists must keep the same order and length.
     */
    public static final String[] anchor_strings = {
        "north", "south", "east", "west", "northeast", "southeast", "northwest", "southwest",
    };
    public static final int[] anchor_values = {
        JCLegend.NORTH, JCLegend.SOUTH, JCLegend.EAST, JCLegend.WEST,
        JCLegend.NORTHEAST, JCLegend.SOUTHEAST, JCLegend.NORTHWEST, JCLegend.SOUTHWEST,
    };

    /**
     * Parallel to orientation_values, index for index.
     */
    public static final String[] orientation_strings = {
        "horizontal", "vertical",
    };
    public static final int[] orientation_values = {
        JCLegend.HORIZONTAL, JCLegend.VERTICAL,
    };
}
