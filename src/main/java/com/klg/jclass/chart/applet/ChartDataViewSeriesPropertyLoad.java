/*
 * Copies data-view series settings from a string property source onto one series. setSource keeps
 * the target, and loadProperties reads keys built as prefix plus a property name. Style keys go to
 * PropertyLoadFactory first, then the series' own flags, point range and label are applied, with
 * the current value passed to the converter as the fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.util.JCTypeConverter;

public class ChartDataViewSeriesPropertyLoad implements PropertyLoadModel {
  /**
   * Target series. It stays null unless setSource receives a ChartDataViewSeries, and
   * loadProperties dereferences it at once, so setSource must be given one first.
   */
  protected ChartDataViewSeries series = null;

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#setSource(java.lang.Object)
	 */
	public void setSource(Object source) {
    if (source instanceof ChartDataViewSeries) 
      series = (ChartDataViewSeries)source;
	}

	/** 
	 * @see com.klg.jclass.chart.applet.PropertyLoadModel#loadProperties(com.klg.jclass.chart.applet.PropertyAccessModel, java.lang.String)
	 */
	public void loadProperties(PropertyAccessModel props, String prefix) {
    PropertyLoadFactory.load(props, series.getStyle(), prefix);
    /* Now load the attributes of the ChartDataViewSeries itself. */
    String str = props.getProperty(prefix + "visible");
    series.setVisible(JCTypeConverter.toBoolean(str, series.isVisible()));

    str = props.getProperty(prefix + "included");
    series.setIncluded(JCTypeConverter.toBoolean(str, series.isIncluded()));

    str = props.getProperty(prefix + "visibleInLegend");
    series.setVisibleInLegend(JCTypeConverter.toBoolean(str, series.isVisibleInLegend()));

    // firstPoint and lastPoint are set only when their key exists, so an absent key never calls
    // the setter.
    str = props.getProperty(prefix + "firstPoint");	
    if(str != null)	
    	series.setFirstPoint(JCTypeConverter.toInt(str, series.getFirstPoint()));	

    str = props.getProperty(prefix + "lastPoint");
    if(str != null)
    	series.setLastPoint(JCTypeConverter.toInt(str, series.getLastPoint()));

    str = props.getProperty(prefix + "label");
    // The label is replaced only when it is present and differs from the current text, so equal
    // text leaves the existing label untouched.
    if(str != null && !str.equals(series.getLabel()))
    	series.setLabel(str);
  }
}
