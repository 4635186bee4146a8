/*
 * Applies axis settings from a PropertyAccessModel to the JCAxis given through setSource. Each
 * setting is looked up under the caller's prefix plus a fixed key such as "min" or "grid.spacing".
 * setSource must come before loadProperties; with no axis, the method prints a failure line and
 * returns once the inherited region properties are loaded. Strings are converted with
 * JCTypeConverter, which is handed the axis's current value as its default argument, and some keys
 * reach their setter only when present. The grid line style, title and formula go to
 * PropertyLoadFactory under the extended prefixes "grid.", "title." and "formula.".
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.util.JCTypeConverter;

public class JCAxisPropertyLoad
extends ChartInteriorRegionPropertyLoad
{
    /**
     * Set only by setSource when the source is a JCAxis. A later non-axis source leaves the
     * previous axis in place, and a null axis makes loadProperties stop early.
     */
    protected JCAxis axis = null;


    /**
     * Hands the source to the superclass first, so the inherited region loading has its own
     * target, then keeps a typed reference for the axis keys.
     */
    public void setSource  (Object source)
    {
        super.setSource (source);

        if (source instanceof JCAxis)
            axis = (JCAxis) source;
    }


    public void loadProperties (PropertyAccessModel access, String prefix)
    {
        // Inherited properties are loaded before the axis check, so they still apply when no axis
        // was set.
        super.loadProperties (access, prefix);

        if (axis == null) {
            System.out.println ("FAILURE: No axis set");
            return;
        }

        // vertical 
        String aStr = access.getProperty (prefix + "vertical");
        // Unguarded: the setter runs even when the key is absent, with the current vertical flag
        // as the converter's default. Logarithmic, annotationRotation, annotationMethod, reversed,
        // gap and editable follow the same pattern.
        axis.setVertical (JCTypeConverter.toBoolean (aStr, axis.isVertical()));

        // logarithmic
        aStr = access.getProperty (prefix + "logarithmic");
        axis.setLogarithmic (JCTypeConverter.toBoolean (aStr, axis.isLogarithmic()));

        // annotationRotation
        aStr = access.getProperty (prefix + "annotationRotation");
        axis.setAnnotationRotation (JCTypeConverter.toEnum (aStr, "annotationRotation", 
                                                           JCChartEnumMappings.annRotation_strings,
                                                           JCChartEnumMappings.annRotation_values,
                                                           axis.getAnnotationRotation()));
        // annotationMethod 
        aStr = access.getProperty (prefix + "annotationMethod");
        axis.setAnnotationMethod (JCTypeConverter.toEnum (aStr, "annotationMethod", 
                                                           JCChartEnumMappings.annotationMethod_strings,
                                                           JCChartEnumMappings.annotationMethod_values,
                                                           axis.getAnnotationMethod()));

        // placement     
        aStr = access.getProperty (prefix + "placement");
        // Guarded by a presence check, so setPlacement is never called for a missing key; the
        // other guarded keys below work the same way.
        if (aStr != null)
            axis.setPlacement (JCTypeConverter.toEnum (aStr, "Placement", 
                                                       JCChartEnumMappings.placement_strings,
                                                       JCChartEnumMappings.placement_values,
                                                       axis.getPlacement()));

        // placementAxis
        {
            aStr = access.getProperty (prefix + "placementAxis");
            if (aStr != null){
                // The value is an axis name, resolved through the axis's chart area. The setter
                // runs only when the found axis is a different object from the current placement
                // axis.
                JCAxis cmpAxis = axis.getChartArea().findAxisByName (aStr);
                if (cmpAxis != axis.getPlacementAxis()){
                    axis.setPlacementAxis (cmpAxis);
                }
            }
        }

        // reversed
        aStr = access.getProperty (prefix + "reversed");
        axis.setReversed (JCTypeConverter.toBoolean (aStr, axis.isReversed()));

        // placementLocation 
        aStr = access.getProperty (prefix + "placementLocation");
        if (aStr != null)
            axis.setPlacementLocation (JCTypeConverter.toDouble (aStr, axis.getPlacementLocation()));

        // gap
        aStr = access.getProperty (prefix + "gap");
        axis.setGap (JCTypeConverter.toInt (aStr, axis.getGap()));

        // timeBase
        aStr = access.getProperty (prefix + "timeBase");
        // timeBase is parsed as a date, while timeFormat below is stored as the raw string with no
        // conversion.
        if (aStr != null)
            axis.setTimeBase (JCTypeConverter.toDate (aStr, axis.getTimeBase()));

        // timeUnit 
        aStr = access.getProperty (prefix + "timeUnit");
        if (aStr != null)
            axis.setTimeUnit (JCTypeConverter.toEnum(aStr, "timeUnit", 
                                                     JCChartEnumMappings.timeUnit_strings, 
                                                     JCChartEnumMappings.timeUnit_values,
                                                     axis.getTimeUnit()));

        // timeFormat
        aStr = access.getProperty (prefix + "timeFormat");
        if (aStr != null)
            axis.setTimeFormat (aStr);

        // min
        aStr = access.getProperty (prefix + "min");
        if (aStr != null)
            axis.setMin (JCTypeConverter.toDouble (aStr, axis.getMin()));

        // max
        aStr = access.getProperty (prefix + "max");
        if (aStr != null)
            axis.setMax (JCTypeConverter.toDouble (aStr, axis.getMax()));

        // precision
        aStr = access.getProperty (prefix + "precision");
        if (aStr != null)
            axis.setPrecision (JCTypeConverter.toInt (aStr, axis.getPrecision()));

        // tickSpacing
        aStr = access.getProperty (prefix + "tickSpacing");
        if (aStr != null)
            axis.setTickSpacing (JCTypeConverter.toDouble (aStr, axis.getTickSpacing()));

        // numSpacing
        aStr = access.getProperty (prefix + "numSpacing");
        if (aStr != null)
            axis.setNumSpacing (JCTypeConverter.toDouble (aStr, axis.getNumSpacing()));

        // origin
        aStr = access.getProperty (prefix + "origin");
        if (aStr != null)
            axis.setOrigin (JCTypeConverter.toDouble (aStr, axis.getOrigin()));

        // originPlacement
        aStr = access.getProperty (prefix + "originPlacement");
        if (aStr != null)
            axis.setOriginPlacement (JCTypeConverter.toEnum (aStr, "originPlacement", 
                                                             JCChartEnumMappings.originPlacement_strings, 
                                                             JCChartEnumMappings.originPlacement_values,
                                                             axis.getOriginPlacement()));

        // gridVisible
        aStr = access.getProperty (prefix + "grid.visible");
        // Grid keys carry the "grid." sub-prefix, the same prefix under which the grid line style
        // is loaded next.
        if (aStr != null)
            axis.setGridVisible (JCTypeConverter.toBoolean (aStr, axis.isGridVisible()));

        // gridSpacing
        aStr = access.getProperty (prefix + "grid.spacing");
        if (aStr != null)
            axis.setGridSpacing (JCTypeConverter.toDouble (aStr, axis.getGridSpacing()));

        // gridStyle 
        PropertyLoadFactory.load (access, axis.getGridStyle().getLineStyle(), prefix + "grid.");

        // valueLabels: alternating value;text pairs
        aStr = access.getProperty (prefix + "valueLabels");
        if (aStr != null){
            // Example: "1;Low;5;High" splits into four items and yields labels (1.0, "Low") and
            // (5.0, "High"). With an odd count such as "1;Low;5", the bound lInx+1<length drops
            // the unpaired "5".
            String[] lbls = JCTypeConverter.toStringList (aStr, ';');
            for (int lInx=0; lInx+1<lbls.length; lInx+=2){
                // 0.0 is passed as the converter's default for the number. Labels go through
                // addValueLabel, so labels the axis already holds are not cleared here.
                double val = JCTypeConverter.toDouble (lbls[lInx], 0.0);
                axis.addValueLabel (new JCValueLabel (val, lbls[lInx+1]));
            }
        }

        // editable 
        aStr = access.getProperty (prefix + "editable");
        axis.setEditable (JCTypeConverter.toBoolean (aStr, axis.isEditable()));

        // title
        PropertyLoadFactory.load (access, axis.getTitle(), prefix + "title.");

        // formula
        PropertyLoadFactory.load (access, axis.getFormula(), prefix + "formula.");
    }
}
