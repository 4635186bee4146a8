package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.data.JCFileDataSource;
import com.klg.jclass.chart.data.JCInputStreamDataSource;
import com.klg.jclass.chart.data.JCStringDataSource;
import com.klg.jclass.chart.data.JCURLDataSource;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * This class implements a load property model for the ChartDataView.
 * This class translates properties defined in a given property model into
 * property values for one ChartDataView.
 */
public class ChartDataViewPropertyLoad implements PropertyLoadModel {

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

	/**
	 * Set the data objects.
	 * @param source The source object that will be the destination for all
	 *		property settings.
	 */
	public void setSource(Object source) {
		// Any other source type is ignored and dataView keeps its previous value, so setSource
		// must receive a ChartDataView before loading.
		if (source instanceof ChartDataView) {
		    dataView = (ChartDataView) source;
		}
	}

	public ChartDataViewPropertyLoad() {
	}

	/**
	 * This method loads values for a single ChartDataView.
	 * <p>The following properties are loaded:
	 * <blockquote><pre>
	 *   inverted=
	 *   visibleInLegend=
	 *   visible=
	 *   autoLabel=
	 *   bufferPlotData=
	 *   fastUpdate=
	 *   drawFrontPlane=
	 *   outlineColor=
	 *   holeValue=
	 *   name=
	 *   pointLabels=
	 *   xaxis=
	 *   yaxis=
	 *   chartType=
	 * </pre></blockquote>
	 * <p>In addition, axis, series and chart format properties are loaded as
	 * "sub-objects".
	 *
	 * @param ds the property model containing properties for this ChartDataView
	 * @param prefix an optional String prefix for names of the loaded properties
	 */
	 public void loadProperties(PropertyAccessModel ds, String prefix) {
	     // The data source is loaded first, before the view properties are applied.
	     loadDataSource(ds,prefix);
	    String val = ds.getProperty(prefix + "inverted");

	    // Use TypeConverter methods to convert from String to basic JavaBeans types
	    dataView.setInverted(JCTypeConverter.toBoolean(val, dataView.isInverted()));

	    val = ds.getProperty(prefix + "visibleInLegend");
	    dataView.setVisibleInLegend(JCTypeConverter.toBoolean(val, dataView.isVisibleInLegend()));
	    val = ds.getProperty(prefix + "visible");
	    dataView.setVisible(JCTypeConverter.toBoolean(val, dataView.isVisible()));
	    val = ds.getProperty(prefix+"autoLabel");
	    dataView.setAutoLabel(JCTypeConverter.toBoolean(val, dataView.getAutoLabel()));
	    val = ds.getProperty(prefix+"bufferPlotData");
	    dataView.setBufferPlotData(JCTypeConverter.toBoolean(val, dataView.getBufferPlotData()));
	    val = ds.getProperty(prefix+"fastUpdate");
	    dataView.setFastUpdate(JCTypeConverter.toBoolean(val, dataView.getFastUpdate()));
	    val = ds.getProperty(prefix+"drawFrontPlane");
	    dataView.setDrawFrontPlane(JCTypeConverter.toBoolean(val, dataView.getDrawFrontPlane()));
	    val = ds.getProperty(prefix+"outlineColor");
	    dataView.setOutlineColor(JCSwingTypeConverter.toColor(val, dataView.getOutlineColor()));
	    val = ds.getProperty(prefix+"holeValue");
	    dataView.setHoleValue(JCTypeConverter.toDouble(val, dataView.getHoleValue()));
	    val = ds.getProperty(prefix+"name");
	    dataView.setName(val != null ? val : dataView.getName());
	    val = ds.getProperty(prefix+"pointLabels");
	    if(val != null) {
		List pl = Arrays.asList(JCTypeConverter.toStringList(val));
		dataView.setPointLabels(pl);
	    }
	    val = null;

	    // config the x and y axes.
	    PropertyLoadFactory.load(ds, dataView.getXAxis(), prefix + "xaxis.");
	    PropertyLoadFactory.load(ds, dataView.getYAxis(), prefix + "yaxis.");

	    // now, lets query the chartArea, if we have one, to find a matching
	    // axis for the axis name specified. if one exists, assign to the
	    // axis value - this is done after the defaults above so that the
	    // axis specified will always be used over them.
	    if (dataView.getParent() != null && dataView.getParent().getChartArea() != null) {
		JCChartArea ca = dataView.getParent().getChartArea();

		val = ds.getProperty(prefix + "xaxis");

		if (val != null) {
		    JCAxis ref_ax = ca.findAxisByName(val);
		    if (ref_ax != null) {
			dataView.setXAxis(ref_ax);
		    }
		}
		val = ds.getProperty(prefix + "yaxis");
		if (val != null) {
		    JCAxis ref_ax = ca.findAxisByName(val);
		    if (ref_ax != null) {
			dataView.setYAxis(ref_ax);
		    }
		}
	    }

	    for (int i = 0; i < dataView.getNumSeries(); i++) {
	        // Series properties are numbered from 1, so series index 0 reads "series1.".
	        PropertyLoadFactory.load(ds,dataView.getSeries(i),prefix +  "series"+(i+1)+".");
	    }

	    // ChartType
	    val = ds.getProperty(prefix + "chartType");
	    if (val != null) {
	        dataView.setChartType(JCTypeConverter.toEnum(
		            val, "chart type",
		            JCChartEnumMappings.chartType_strings,
		            JCChartEnumMappings.chartType_values,
		            dataView.getChartType()));
	    }

    	// The chart type indexes formatPrefix directly, so each chart type value must have an
    	// entry in that table.
    	PropertyLoadFactory.load(ds,dataView.getChartFormat(),
				prefix + formatPrefix[dataView.getChartType()] + ".");

	}
	
	protected void loadDataSource(PropertyAccessModel ds,String prefix) {
	    JCInputStreamDataSource source = null;
	    // The data property name is the prefix without its last dot, so a prefix without a
	    // dot loads no data source; "view1." reads "view1" and "view1File".
	    int dot = prefix.lastIndexOf("."); //$NON-NLS-1$
	    if (dot < 0) {
		return;
	    }
	    String dataName = prefix.substring(0,dot);
	    String dataString = ds.getProperty(dataName);
	    // An inline data string wins over a data file; a file name is tried only when no inline
	    // string is given.
	    if (dataString == null) {
		if(ds instanceof FilePropertyAccessModel) {
		    InputStream is = ((FilePropertyAccessModel)ds).getFilePropertyStream(dataName+"File"); //$NON-NLS-1$
		    if(is != null) {
			try {
			    source = new JCInputStreamDataSource(is);
			}
			catch(Exception exc) {
			    exc.printStackTrace();
			    // ignore and let it go
			}
		    }
		}
		else {
		    String datafile = ds.getProperty(dataName+"File"); //$NON-NLS-1$
		    if(datafile != null) {
			try {
			    source = new JCFileDataSource(datafile);
			}
			catch (Exception ignore) {
			    // If the file name cannot be opened as a file, an applet accessor retries it as a
			    // URL relative to the applet's document base.
			    if (ds instanceof JCAppletAccessor) {
				try {
				    source = new JCURLDataSource(
						    ((JCAppletAccessor)ds).applet.getDocumentBase(),
						    datafile);
				}
				catch(Exception exc) {
				    // ignore and let it go
				}
			    }
			}
		    }
		}
	    }
	    else {
		try {
		    source = new JCStringDataSource(dataString);
		}
		catch (Exception ignore) {
		    source = null;
		}
	    }
	    // On any failure source stays null and the existing data source is kept.
	    if (source != null) {
	        dataView.setDataSource(source);
	    }
	}
}
