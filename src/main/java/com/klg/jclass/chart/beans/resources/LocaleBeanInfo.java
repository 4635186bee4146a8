/*
 * Supplies the chart bean's table of property entries to the AbstractBeanLocaleInfo base class.
 * Each entry pairs a property name, repeated as its second argument, with a short English
 * description. The table is built as an instance field, and the getItems override hands that same
 * array to whatever in the base class asks for it. The file stores data only; whatever walks the
 * entries lives in the base class.
 */
package com.klg.jclass.chart.beans.resources;

import com.klg.jclass.beans.AbstractBeanLocaleInfo;

/**
 * Extends AbstractBeanLocaleInfo and adds only a data table and the override that exposes it, with
 * no constructor or other logic of its own.
 */
public class LocaleBeanInfo
   extends com.klg.jclass.beans.AbstractBeanLocaleInfo {

   /**
    * Each Item gets three strings: a name, the same name again, and an English description. The
    * first two arguments match in every row, so a new row should follow that pattern unless the
    * base class is changed to expect otherwise. Early rows name grouped editors such as axisScale
    * or legendLayout. Later rows name single settings per axis, such as xAxisMinMax and
    * yAxisMinMax, followed by legend and data settings. Because this is an instance field, it is
    * filled in only after the superclass constructor has finished.
    */
   protected AbstractBeanLocaleInfo.Item items[] = {    
		new AbstractBeanLocaleInfo.Item("axisOrientation", "axisOrientation", "X-Y axis orientation"),
		new AbstractBeanLocaleInfo.Item("view3D", "view3D", "Specify 3D viewpoint"),
		new AbstractBeanLocaleInfo.Item("headerText", "headerText", "Title of chart"),
		new AbstractBeanLocaleInfo.Item("footerText", "footerText", "Text to place below chart"),
		new AbstractBeanLocaleInfo.Item("axisAnnotations", "axisAnnotations", "Axis annotation specifications"),
		new AbstractBeanLocaleInfo.Item("axisGrid", "axisGrid", "Axis grid line values"),
		new AbstractBeanLocaleInfo.Item("axisMisc", "axisMisc", "Miscellaneous axis info"),
		new AbstractBeanLocaleInfo.Item("axisOrigin", "axisOrigin", "Axis origin values"),
		new AbstractBeanLocaleInfo.Item("axisPlacement", "axisPlacement", "Axis placement values"),
		new AbstractBeanLocaleInfo.Item("axisPointLabels", "axisPointLabels", "Axis point label annotations"),
		new AbstractBeanLocaleInfo.Item("axisRelationship", "axisRelationship", "Axis relationships"),
		new AbstractBeanLocaleInfo.Item("axisScale", "axisScale", "Axis scale information"),
		new AbstractBeanLocaleInfo.Item("axisTimeLabels", "axisTimeLabels", "Axis time label annotations"),
		new AbstractBeanLocaleInfo.Item("axisTitle", "axisTitle", "Axis title values"),
		new AbstractBeanLocaleInfo.Item("axisValueLabels", "axisValueLabels", "Axis value label annotations"),
		new AbstractBeanLocaleInfo.Item("chartAppearance", "chartAppearance", "Chart appearance"),
		new AbstractBeanLocaleInfo.Item("chartAreaAppearance", "chartAreaAppearance", "ChartArea appearance"),
		new AbstractBeanLocaleInfo.Item("dataChart", "dataChart", "Chart type and axis specifications for DataView"),
		new AbstractBeanLocaleInfo.Item("dataMisc", "dataMisc", "Miscellaneous Data properties"),
		new AbstractBeanLocaleInfo.Item("dataSource", "dataSource", "Data Source"),
		new AbstractBeanLocaleInfo.Item("footerAppearance", "footerAppearance", "Footer appearance"),
		new AbstractBeanLocaleInfo.Item("headerAppearance", "headerAppearance", "Header appearance"),
		new AbstractBeanLocaleInfo.Item("legendAppearance", "legendAppearance", "Legend appearance Properties"),
		new AbstractBeanLocaleInfo.Item("legendLayout", "legendLayout", "Layout of legend"),
		new AbstractBeanLocaleInfo.Item("plotAreaAppearance", "plotAreaAppearance", "PlotArea appearance"),
		new AbstractBeanLocaleInfo.Item("polarRadar", "polarRadar", "Polar/Radar chart properties"),
		new AbstractBeanLocaleInfo.Item("swingDataModel1", "swingDataModel1", "Swing TableModel for first data view"),
		new AbstractBeanLocaleInfo.Item("swingDataModel2", "swingDataModel2", "Swing TableModel for second data view"),
		new AbstractBeanLocaleInfo.Item("triggerList", "triggerList", "Event trigger list"),
		new AbstractBeanLocaleInfo.Item("chartType", "chartType", "Chart type"),
		new AbstractBeanLocaleInfo.Item("xAxisLogarithmic", "xAxisLogarithmic", "Linear/logarithmic x axis"),
		new AbstractBeanLocaleInfo.Item("xAxisVisible", "xAxisVisible", "Determine whether x axis is visible"),
		new AbstractBeanLocaleInfo.Item("xAxisAnnotationMethod", "xAxisAnnotationMethod", "Labelling technique for x axis"),
		new AbstractBeanLocaleInfo.Item("xAxisNumSpacing", "xAxisNumSpacing", "Label increment for x axis"),
		new AbstractBeanLocaleInfo.Item("xAxisGridVisible", "xAxisGridVisible", "Show/hide x axis grid"),
		new AbstractBeanLocaleInfo.Item("xAxisMinMax", "xAxisMinMax", "Specify x axis start and end points"),
		new AbstractBeanLocaleInfo.Item("xAxisTitleText", "xAxisTitleText", "Specify x axis title"),
		new AbstractBeanLocaleInfo.Item("yAxisLogarithmic", "yAxisLogarithmic", "Linear/logarithmic y axis"),
		new AbstractBeanLocaleInfo.Item("yAxisVisible", "yAxisVisible", "Determine whether y axis is visible"),
		new AbstractBeanLocaleInfo.Item("yAxisAnnotationMethod", "yAxisAnnotationMethod", "Labelling technique for y axis"),
		new AbstractBeanLocaleInfo.Item("yAxisNumSpacing", "yAxisNumSpacing", "Label increment for y axis"),
		new AbstractBeanLocaleInfo.Item("yAxisGridVisible", "yAxisGridVisible", "Show/hide y axis grid"),
		new AbstractBeanLocaleInfo.Item("yAxisMinMax", "yAxisMinMax", "Specify y axis start and end points"),
		new AbstractBeanLocaleInfo.Item("yAxisTitleText", "yAxisTitleText", "Specify y axis title"),
		new AbstractBeanLocaleInfo.Item("legendVisible", "legendVisible", "Show/hide graph legend"),
		new AbstractBeanLocaleInfo.Item("legendAnchor", "legendAnchor", "Position of legend"),
		new AbstractBeanLocaleInfo.Item("legendOrientation", "legendOrientation", "Controls legend layout"),
		new AbstractBeanLocaleInfo.Item("data", "data", "Load/enter data into chart"),
		new AbstractBeanLocaleInfo.Item("swingDataModel", "swingDataModel", "Swing TableModel for data"),
		new AbstractBeanLocaleInfo.Item("dataBinding", "dataBinding", "Specifies table data source"),
		new AbstractBeanLocaleInfo.Item("dataBindingConfig", "dataBindingConfig", "DB data source elements"),
		new AbstractBeanLocaleInfo.Item("dataSet", "dataSet", "Data Set"),
   };

	/**
	 * Returns the field itself rather than a copy, so a caller that changes an element changes it
	 * for this instance. Called during the superclass constructor, it would return null, because
	 * the field has not been assigned yet at that point.
	 */
	protected AbstractBeanLocaleInfo.Item[] getItems(){
		return items;
	}

}
