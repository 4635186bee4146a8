/*
 * Edits the line color, width, pattern, join and cap of one JCChartStyle. init builds one
 * label-and-editor row per property and registers the page as each editor's listener; setObject
 * copies the style's current values into the editors, and propertyChanged writes an edited value
 * straight back. Objects that are not a JCChartStyle are ignored, and until a style is set every
 * edit is dropped.
 */
package com.klg.jclass.chart.customizer;

import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCChartStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Properties page that allows you to set the line style properties for a top-level
 * {@link com.klg.jclass.chart.JCChartStyle}.
 */
public class LineStylePage extends JPropertyPage
{
	private JColorEditor	lineColor;
	private JIntegerEditor	lineWidth;
	private JEnumEditor		linePattern;
	private JEnumEditor		lineJoin;
	private JEnumEditor		lineCap;
	
	/**
	 * Stays null until setObject receives a JCChartStyle; getObject returns it as is.
	 */
	private JCChartStyle	chartStyle = null;
	
	public void init ()
	{
		super.init ();
		setToolTipText (getPageTitle ());
		
		GridBagConstraints	gbc = new GridBagConstraints ();
		GridBagLayout		gbl = new GridBagLayout ();
		setLayout (gbl);
		
		setBorder (BorderFactory.createEmptyBorder (3,3,3,3));
		
		// Labels use the default constraints and each editor ends its row with REMAINDER, giving
		// one label-and-editor pair per row.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets (10, 10, 5, 10);
		gbc.weightx = 1;
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key115" )+":"));
			lineColor = new JColorEditor ();
			lineColor.addPropertyChangeListener (this);
			gbl.setConstraints (lineColor, gbc);
		add (lineColor);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key116" )+":"));
			lineWidth = new JIntegerEditor ();
			lineWidth.addPropertyChangeListener (this);
			gbl.setConstraints (lineWidth, gbc);
		add (lineWidth);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key117" )+":"));
			linePattern = new JEnumEditor (JCChartEnumMappings.linePattern_i18n_strings,
				JCChartEnumMappings.linePattern_values);
			linePattern.addPropertyChangeListener (this);
			gbl.setConstraints (linePattern, gbc);
		add (linePattern);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key54" )+":"));
			lineJoin = new JEnumEditor (JCChartEnumMappings.lineJoin_i18n_strings,
				JCChartEnumMappings.lineJoin_values);
			lineJoin.addPropertyChangeListener (this);
			gbl.setConstraints (lineJoin, gbc);
		add (lineJoin);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key55" )+":"));
			lineCap = new JEnumEditor (JCChartEnumMappings.lineCap_i18n_strings,
				JCChartEnumMappings.lineCap_values);
			lineCap.addPropertyChangeListener (this);
			gbl.setConstraints (lineCap, gbc);
		add (lineCap);
	}
	
	/**
	 * The int properties are boxed as Integer because the enum and integer editors take object
	 * values.
	 */
	public void setObject (Object obj)
	{
		if (obj instanceof JCChartStyle)
		{
			chartStyle = (JCChartStyle)obj;
			lineColor.setValue (chartStyle.getLineColor ());
			lineWidth.setValue (new Integer (chartStyle.getLineWidth ()));
			linePattern.setValue (new Integer (chartStyle.getLinePattern ()));
			lineJoin.setValue (new Integer (chartStyle.getLineJoin ()));
			lineCap.setValue (new Integer (chartStyle.getLineCap ()));
		}
	}
	
	public Object getObject ()
	{
		return chartStyle;
	}
	
	/**
	 * Null values are ignored; the int-valued properties arrive as Integer and are unboxed before
	 * being set.
	 */
	public void propertyChanged (Object source, Object value)
	{
		if (value == null)
			return;
		
		if (source == lineColor)
		{
			if (chartStyle != null)
				chartStyle.setLineColor ((Color)value);
		}
		else if (source == lineWidth)
		{
			if (chartStyle != null)
				chartStyle.setLineWidth (((Integer)value).intValue ());
		}
		else if (source == linePattern)
		{
			if (chartStyle != null)
				chartStyle.setLinePattern (((Integer)value).intValue ());
		}
		else if (source == lineJoin)
		{
			if (chartStyle != null)
				chartStyle.setLineJoin (((Integer)value).intValue ());
		}
		else if (source == lineCap)
		{
			if (chartStyle != null)
				chartStyle.setLineCap (((Integer)value).intValue ());
		}
	}
	
	public static void main (String args[])
	{
		JFrame frame = null;
		
		// see if there's a custom frame
		try
		{
			// Uses the custom frame class when it loads and instantiates; any exception is printed
			// and a plain JFrame is used.
			frame = (JFrame)Class.forName ("com.klg.jclass.chart.customizer.JCustomizerCustomFrame").newInstance ();
		}
		catch (Exception e)
		{
			System.out.println (e);
			frame = new JFrame ();
		}
		
		frame.setTitle (getPageTitle ());
		final LineStylePage lsp = new LineStylePage ();
		lsp.setBackground (Color.lightGray);
		lsp.init ();
		frame.getContentPane ().add (lsp);
		frame.pack ();
		
		Dimension d = lsp.getPreferredSize ();
		// The window gets 200 pixels more width and 100 more height than the page's preferred
		// size.
		frame.setSize (d.width + 200, d.height + 100);
		frame.show ();
	}
	
	public static String getPageTitle ()
	{
		return JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key118" );
	}
	
	public static java.lang.String getPageName ()
	{
		// A fixed identifier, unlike the localized title.
		return "LineStylePage";
	}
}
