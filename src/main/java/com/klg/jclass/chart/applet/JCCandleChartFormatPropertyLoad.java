/*
 * Copies candle styles and the complex flag from a property source onto the candle format given to
 * setSource. For each candle, the outline, rising, falling and hilo styles are passed to
 * PropertyLoadFactory under a key prefix for that candle. The complex flag is read last, with the
 * current flag as the converter's fallback.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCCandleChartFormat;
import com.klg.jclass.util.JCTypeConverter;

public class JCCandleChartFormatPropertyLoad
    implements PropertyLoadModel
{
    protected JCCandleChartFormat format = null;

    public void setSource(Object source) {
	if (source instanceof JCCandleChartFormat) {
	    format = (JCCandleChartFormat)source;
	}
    }

    public void loadProperties(PropertyAccessModel props, String prefix) {
	if (format == null) {
	    System.out.println("FAILURE: No candle format set");
	    return;
	}

	int numSeriesPerData = format.getParent().getNumSeriesPerData();

        // Steps through the parent's series one candle at a time, and each candle spans
        // numSeriesPerData series. With 8 series and 4 per candle, number is 0 and then 4, which
        // gives candle indexes 0 and 1 and ids series1 and series2.
        for (int number=0 ; number < format.getParent().getNumSeries();
	     number=number+numSeriesPerData) {

	    String id = prefix + "series" +
		((number / numSeriesPerData) + 1);

	    PropertyLoadFactory.load(props, format.getCandleOutlineStyle(number/numSeriesPerData),
		    id + ".outline.");

	    PropertyLoadFactory.load(props, format.getRisingCandleStyle(number/numSeriesPerData), 
		    id + ".rising.");
	    PropertyLoadFactory.load(props, format.getFallingCandleStyle(number/numSeriesPerData), 
		    id + ".falling.");
	    PropertyLoadFactory.load(props, format.getHiloStyle(number/numSeriesPerData), 
		    id + ".hilo.");
        }
	String str = null;
	str = props.getProperty(prefix + "complex");


	boolean val = format.isComplex();
	val  = JCTypeConverter.toBoolean(
		str,
		val);
	format.setComplex(val);
    }

}
