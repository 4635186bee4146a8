/*
 * Writes a ChartDataView's settings into a property model, emitting only values that differ from
 * those of a default view, under names built from a caller-supplied prefix. Both setSource and
 * setDefault must be called before saveProperties, because it reads both views. Series and the
 * chart format are passed on to PropertySaveFactory with their own sub-prefixes. The data source
 * is written first, under the prefix minus its last dot, the same name the load side reads.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.data.ChartDataSourceUtil;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

public class ChartDataViewPropertySave implements PropertySaveModel{

    // chart format property prefix, indexed by chart type
    public static final String[] formatPrefix = {
        "Plot",
        "Plot",
        "PolarRadar",
        "PolarRadar",
        "PolarRadar",
        "Hilo",
        "HLOC",
        "Candle",
        "Area",
        "Bar",
        "Bar",
        "Pie",
        "Area",
        };

	protected ChartDataView dataView = null;
	protected ChartDataView defaultDataView = null;

    public ChartDataViewPropertySave() {
    }

	public void setSource(Object source) {
		if (source instanceof ChartDataView)
			dataView = (ChartDataView) source;
	}

	public void setDefault(Object source) {
		if (source instanceof ChartDataView)
			this.defaultDataView = (ChartDataView) source;
	}

	public void saveProperties(PropertyPersistorModel model, String prefix) {
		// The data source string is written whatever the default view holds; only the settings
		// below are compared.
		saveDataSource(model,prefix);
		if (dataView.isInverted() != defaultDataView.isInverted())
			model.writeProperty(prefix + "inverted", new Boolean(dataView.isInverted()));
		if (dataView.getChartType() != defaultDataView.getChartType())
			model.writeProperty(prefix + "chartType",
				JCTypeConverter.fromEnum(dataView.getChartType(),
				JCChartEnumMappings.chartType_strings,
				JCChartEnumMappings.chartType_values));

	    if (dataView.isVisibleInLegend() != defaultDataView.isVisibleInLegend())
		    model.writeProperty(prefix + "visibleInLegend", new Boolean(dataView.isVisibleInLegend()) );
	    if (dataView.isVisible() != defaultDataView.isVisible())
	        model.writeProperty(prefix+"visible", new Boolean(dataView.isVisible()));
	    if (dataView.getBufferPlotData() != defaultDataView.getBufferPlotData())
	        model.writeProperty(prefix+"bufferPlotData", new Boolean(dataView.getBufferPlotData()) );
	    if (dataView.getFastUpdate() != defaultDataView.getFastUpdate())
	        model.writeProperty(prefix+"fastUpdate", new Boolean(dataView.getFastUpdate()));
	    if (dataView.getDrawFrontPlane() != defaultDataView.getDrawFrontPlane())
	        model.writeProperty(prefix+"drawFrontPlane", new Boolean(dataView.getDrawFrontPlane()) );
	    if (dataView.getOutlineColor() != defaultDataView.getOutlineColor())
	        model.writeProperty(prefix+"outlineColor", JCSwingTypeConverter.fromColor(dataView.getOutlineColor()));
	    if (dataView.getHoleValue() != defaultDataView.getHoleValue())
	        model.writeProperty(prefix+"holeValue", new Double(dataView.getHoleValue()));
	    if (!dataView.getName().equals(defaultDataView.getName()))
	        model.writeProperty(prefix+"name", dataView.getName());
		// Axes are compared by identity but written by name, so a loader can look them up by name
		// again.
		if (dataView.getXAxis() != defaultDataView.getXAxis())
		    model.writeProperty(prefix + "xaxis", dataView.getXAxis().getName());
		if (dataView.getYAxis() != defaultDataView.getYAxis())
		    model.writeProperty(prefix + "yaxis", dataView.getYAxis().getName());
		// Each series is compared against a freshly built series, not one from the default view;
		// numbering starts at 1, so index 0 is written under "series1.".
		for (int i = 0; i < dataView.getNumSeries(); i++) {
		    ChartDataViewSeries defdv = new ChartDataViewSeries();
		    PropertySaveFactory.save(model,dataView.getSeries(i),defdv,prefix+"series"+(i+1)+".");
		}
		// The default format is a new instance of the view's own format class, so both sides of
		// the comparison have the same type; if that instance cannot be created, the default
		// view's format is used instead.
		if (dataView.getChartFormat() != null) {
		    Class formatClass = dataView.getChartFormat().getClass();
		    Object defObj = defaultDataView.getChartFormat();
		    try {
		    	defObj = formatClass.newInstance();
		    }
		    catch (Exception ignore) {
		    }
		    // The chart type indexes formatPrefix; for example, type 9 writes under "Bar.".
		    PropertySaveFactory.save(model,dataView.getChartFormat(), defObj,
				prefix + formatPrefix[dataView.getChartType()] + ".");
		}
	}

	protected void saveDataSource(PropertyPersistorModel ppm,String prefix) {
	    String val = ChartDataSourceUtil.buildDataSourceString(dataView.getDataSource());
	    // The data source is written under the prefix without its last dot, matching the name
	    // that loadDataSource reads; a prefix without a dot writes no data source.
	    int dot = prefix.lastIndexOf(".");
	    if (dot < 0)
		return;
	    // For example, prefix "view1." writes the data source under "view1".
	    ppm.writeProperty(prefix.substring(0,dot), val);
	}

}
