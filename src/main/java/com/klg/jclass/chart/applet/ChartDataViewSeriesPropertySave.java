/*
 * Writes a data-view series' settings as properties, emitting only those that differ from a
 * reference series, in the form ChartDataViewSeriesPropertyLoad reads back. Callers pass the
 * series to setSource and the reference to setDefault before calling saveProperties. The style is
 * delegated to PropertySaveFactory and compared against a freshly built JCChartStyle. Each flag,
 * the point range and the label are then compared and written under prefix plus the key name.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChartStyle;

public class ChartDataViewSeriesPropertySave implements PropertySaveModel {
  protected ChartDataViewSeries series = null;
  protected ChartDataViewSeries defaultSeries = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof ChartDataViewSeries) 
      series = (ChartDataViewSeries)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#setDefault(java.lang.Object)
	 */
	public void setDefault(Object defaultP) {
    if (defaultP instanceof ChartDataViewSeries) 
      defaultSeries = (ChartDataViewSeries)defaultP;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertySaveModel#saveProperties(com.klg.jclass.chart.applet.PropertyPersistorModel, java.lang.String)
	 */
	public void saveProperties(PropertyPersistorModel persistor, String prefix) {

    // Both objects are required; if either is missing, a message goes to standard output and
    // nothing is written, not even the style.
    if (series == null || defaultSeries == null) {
      System.out.println("FAILURE: no data view series set");
      return;
    }

    PropertySaveFactory.save(persistor, series.getStyle(), new JCChartStyle(), prefix);

    if (series.isVisible() != defaultSeries.isVisible())
      persistor.writeProperty(prefix + "visible", new Boolean(series.isVisible()));
      
    if (series.isIncluded() != defaultSeries.isIncluded())
      persistor.writeProperty(prefix + "included", new Boolean(series.isIncluded()));
      
    if (series.isVisibleInLegend() != defaultSeries.isVisibleInLegend())
      persistor.writeProperty(prefix + "visibleInLegend", new Boolean(series.isVisibleInLegend()));

    if (series.getFirstPoint() != defaultSeries.getFirstPoint())
      persistor.writeProperty(prefix + "firstPoint", new Integer(series.getFirstPoint()));
      
    // lastPoint is checked against the series' own is-default flag rather than the reference
    // series, so it is written whenever it was set explicitly, even to the reference value.
    if (!series.getLastPointIsDefault())
      persistor.writeProperty(prefix + "lastPoint", new Integer(series.getLastPoint()));
      
    // Labels are compared by reference, so an equal but distinct String is still written.
    if (series.getLabel() != defaultSeries.getLabel())
      persistor.writeProperty(prefix + "label", series.getLabel());

  }

}
