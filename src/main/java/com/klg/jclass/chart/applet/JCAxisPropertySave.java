/*
 * Writes a JCAxis's settings through a PropertyPersistorModel under the same keys the axis loader
 * reads, skipping values that match a reference axis. setSource and setDefault must both supply a
 * JCAxis before saveProperties; if either is missing, it prints a failure line and returns after
 * the inherited save. Some keys are compared with the default axis using !=, and others are
 * written only when the axis's own ...IsDefault flag is false. Grid line style, title and formula
 * are handed to PropertySaveFactory together with their default counterparts.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.util.JCTypeConverter;

import java.util.Date;

public class JCAxisPropertySave
extends ChartInteriorRegionPropertySave
{
    /**
     * Axis whose values are written; set by setSource.
     */
    protected JCAxis axis = null;
    /**
     * Reference axis for the != comparisons and for the nested default objects. It is not
     * consulted for the keys decided by ...IsDefault flags.
     */
    protected JCAxis defaultAxis = null;


    /**
     * Passes the source to the superclass before keeping the typed reference; a non-axis source
     * leaves an earlier axis in place.
     */
    public void setSource(Object source)
    {
        super.setSource (source);

        if (source instanceof JCAxis)
            axis = (JCAxis) source;
    }


    /**
     * Same pattern as setSource, applied to the reference axis.
     */
    public void setDefault  (Object defaultVal)
    {
        super.setDefault (defaultVal);

        if (defaultVal instanceof JCAxis)
            defaultAxis = (JCAxis) defaultVal;
    }


    public void saveProperties (PropertyPersistorModel persist, String prefix)
    {
        // Inherited properties are saved before the null checks, so they are written even when an
        // axis is missing.
        super.saveProperties (persist, prefix);

        if (axis == null || defaultAxis == null) {
            System.out.println ("FAILURE: No axis set");
            return;
        }


        // vertical
        if (axis.isVertical() != defaultAxis.isVertical())
            persist.writeProperty (prefix + "vertical", new Boolean (axis.isVertical()));

        // logarithmic
        if (axis.isLogarithmic() != defaultAxis.isLogarithmic())
            persist.writeProperty (prefix + "logarithmic", new Boolean (axis.isLogarithmic()));

        // annotationRotation 
        if (axis.getAnnotationRotation() != defaultAxis.getAnnotationRotation())       
            persist.writeProperty (prefix + "annotationRotation", 
                                    JCTypeConverter.fromEnum (axis.getAnnotationRotation(), 
                                                              JCChartEnumMappings.annRotation_strings,
                                                              JCChartEnumMappings.annRotation_values));

        // annotationMethod; a label generator implies value labels
        int method = axis.getAnnotationMethod();
        // With a label generator the method is saved as VALUE_LABELS, whatever getAnnotationMethod
        // returns. This adjusted value also decides whether the time block below runs.
        if (axis.getLabelGenerator() != null)
            method = JCAxis.VALUE_LABELS;
        // Compared against the default axis's unadjusted method. Example: with a default of
        // VALUE_LABELS and a generator present, method is VALUE_LABELS, so nothing is written.
        if (method != defaultAxis.getAnnotationMethod()){
            persist.writeProperty (prefix + "annotationMethod", 
                                    JCTypeConverter.fromEnum (method,
                                                              JCChartEnumMappings.annotationMethod_strings,
                                                              JCChartEnumMappings.annotationMethod_values));
        }

        // placement
        if (!axis.getPlacementIsDefault())
            persist.writeProperty (prefix + "placement", 
                                    JCTypeConverter.fromEnum (axis.getPlacement(),
                                                              JCChartEnumMappings.placement_strings,
                                                              JCChartEnumMappings.placement_values));

        // placementAxis 
        if (axis.getPlacementAxis() != defaultAxis.getPlacementAxis() &&
            axis.getPlacementAxis() != null)
            persist.writeProperty (prefix + "placementAxis", 
                                    axis.getPlacementAxis().getName());

        // reversed 
        if (axis.isReversed() != defaultAxis.isReversed())
            persist.writeProperty (prefix + "reversed", new Boolean (axis.isReversed()));

        // placementLocation
        if (axis.getPlacementLocation() != defaultAxis.getPlacementLocation())
            persist.writeProperty (prefix + "placementLocation", new Double (axis.getPlacementLocation()));

        // gap 
        if (axis.getGap() != defaultAxis.getGap())
            persist.writeProperty (prefix + "gap", new Integer (axis.getGap()));

        // time properties, only for time-based annotation
        if (method == JCAxis.TIME_LABELS){
            // timeBase
            if (axis.getTimeBase() != defaultAxis.getTimeBase()){
                // Reached only when method is TIME_LABELS, so an axis with a label generator never
                // saves time settings. The dates were compared with !=, so a different Date instance is
                // written even if it holds an equal time.
                Date adate = axis.getTimeBase();
                // The second argument is the date's string form built by concatenation, which
                // gives "null" for a null date.
                persist.writeProperty (prefix + "timeBase",
                                        JCTypeConverter.fromDate (adate, adate + ""));
            }

            // timeUnit
            if (axis.getTimeUnit() != defaultAxis.getTimeUnit()){
                // timeUnit is compared with the default axis, while timeFormat below uses the
                // axis's own default flag.
                persist.writeProperty (prefix + "timeUnit", 
                                        JCTypeConverter.fromEnum(axis.getTimeUnit(), 
                                                                 JCChartEnumMappings.timeUnit_strings,
                                                                 JCChartEnumMappings.timeUnit_values));
            }

            // timeFormat
            if (!axis.getTimeFormatIsDefault()){
                persist.writeProperty (prefix + "timeFormat", axis.getTimeFormat());
            }
        }

        // min
        if (!axis.getMinIsDefault()){
            // From min through originPlacement, values are written only when the axis reports them
            // as not default, whatever the default axis holds. Doubles and ints are boxed for the
            // persistor.
            persist.writeProperty (prefix + "min", new Double (axis.getMin()));
        }

        // max
        if (!axis.getMaxIsDefault()){
            persist.writeProperty (prefix + "max", new Double (axis.getMax()));
        }

        // precision
        if (!axis.getPrecisionIsDefault()){
            persist.writeProperty (prefix + "precision", new Integer (axis.getPrecision()));
        }

        // tickSpacing 
        if (!axis.getTickSpacingIsDefault()){
            persist.writeProperty (prefix + "tickSpacing", new Double (axis.getTickSpacing()));
        }

        // numSpacing
        if (!axis.getNumSpacingIsDefault()){
            persist.writeProperty (prefix + "numSpacing", new Double (axis.getNumSpacing()));
        }

        // origin
        if (!axis.getOriginIsDefault()){
            persist.writeProperty (prefix + "origin", new Double (axis.getOrigin()));
        }

        // originPlacement
        if (!axis.getOriginPlacementIsDefault()){
            // The enum is written as a string through the originPlacement tables, the same tables
            // the loader uses to map it back.
            persist.writeProperty (prefix + "originPlacement", 
                                    JCTypeConverter.fromEnum (axis.getOriginPlacement(),
                                                              JCChartEnumMappings.originPlacement_strings,
                                                              JCChartEnumMappings.originPlacement_values));
        }

        // gridVisible
        if (axis.isGridVisible() != defaultAxis.isGridVisible())
            persist.writeProperty (prefix + "grid.visible", new Boolean (axis.isGridVisible()));

        // gridSpacing
        if (!axis.getGridSpacingIsDefault())
            persist.writeProperty (prefix + "grid.spacing", new Double (axis.getGridSpacing()));

        // gridStyle
        PropertySaveFactory.save (persist, axis.getGridStyle().getLineStyle(), 
                                  defaultAxis.getGridStyle().getLineStyle(), prefix + "grid.");

        // valueLabels
        JCValueLabel txtLbls[] = null;
        // With a generator, the generated labels are saved instead. A reload then restores them as
        // plain value labels, next to annotationMethod VALUE_LABELS.
        if (axis.getLabelGenerator() != null)
            txtLbls = axis.getGeneratedValueLabels();
        else
            txtLbls = axis.getValueLabels();

        // A null or empty label array writes no valueLabels key at all.
        if (txtLbls != null && txtLbls.length > 0) {
            StringBuffer lBuff = new StringBuffer();
            // Builds value;text pairs separated by ';'. Example: labels (1.0, "Low") and (5.0,
            // "High") give "1.0;Low;5.0;High", which the loader splits back into the same two
            // pairs.
            for (int lInx=0; lInx<txtLbls.length; lInx++){
                // Null entries are skipped and add nothing to the string.
                if (txtLbls[lInx] == null)
                    continue;
                // Appending "" uses Java's double-to-string form, so a value of 5 is written as
                // "5.0".
                lBuff.append (txtLbls[lInx].getValue() + "");
                lBuff.append (";");
                lBuff.append (txtLbls[lInx].getText());
                // A separator follows a text only when that entry is not at the last index, so no
                // ';' follows a final label.
                if (lInx != txtLbls.length-1)
                    lBuff.append (";");
            }
            // The whole list is stored as one string property.
            persist.writeProperty (prefix + "valueLabels",
                                    new String (lBuff));
        }

        // editable
        if (axis.isEditable() != defaultAxis.isEditable())
            persist.writeProperty (prefix + "editable", new Boolean (axis.isEditable()));


        // title
        PropertySaveFactory.save (persist, axis.getTitle(), defaultAxis.getTitle(), prefix + "title.");

        // formula
        PropertySaveFactory.save (persist, axis.getFormula(), defaultAxis.getFormula(), prefix + "formula.");
    }
}
