/*
 * Edits the fill color, background, image and pattern of whichever JCChartStyle or JCFillStyle was
 * last given to setObject, and shows an outline-color subpage bound to the enclosing
 * ChartDataView. init builds the editors and must run before setObject, which writes into them.
 * Editor changes reach propertyChanged, which writes to the fill style when one is set and
 * otherwise to the chart style. main shows the page alone in a frame.
 */
package com.klg.jclass.chart.customizer;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChartEnumMappings;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCFillStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Properties page that allows you to set the fill style properties for a top-level
 * {@link com.klg.jclass.chart.JCChartStyle} or specific {@link com.klg.jclass.chart.JCFillStyle}.
 */
public class FillStylePage extends JPropertyPage
{
	private JColorEditor fillColor;
	private JColorEditor fillBackColor;
	private JFileNameEditor fillImage;
	private JEnumEditor fillPattern;
	private ViewOutlinePage outlineColor;
	/**
	 * Setting a JCChartStyle clears any earlier JCFillStyle, so fill edits go to the style that
	 * was set last.
	 */
	private JCChartStyle chartStyle = null;
	/**
	 * Takes precedence over chartStyle in getObject and propertyChanged; setting a JCFillStyle
	 * leaves chartStyle as it was.
	 */
	private JCFillStyle fillStyle = null;
	
	public void init ()
	{
		super.init ();
		setToolTipText (getPageTitle ());
		
		GridBagConstraints	gbc = new GridBagConstraints ();
		GridBagLayout		gbl = new GridBagLayout ();
		setLayout (gbl);

		setBorder (BorderFactory.createEmptyBorder (3,3,3,3));
		
		// Labels get the default constraints and each editor ends its row with REMAINDER, so every
		// row is one label followed by its editor.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets (10, 10, 5, 10);
		gbc.weightx = 1;
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key155" )+":"));
			fillColor = new JColorEditor ();
			fillColor.addPropertyChangeListener (this);
			gbl.setConstraints (fillColor, gbc);
		add (fillColor);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key20" )+":"));
			fillBackColor = new JColorEditor ();
			fillBackColor.addPropertyChangeListener (this);
			gbl.setConstraints (fillBackColor, gbc);
		add (fillBackColor);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key156" )+":"));
			fillImage = new JFileNameEditor ();
			fillImage.init ();
			// Only choosing an existing image is offered: the editor's save button is disabled.
			fillImage.saveButton.setEnabled (false);
			fillImage.addPropertyChangeListener (this);
			gbl.setConstraints (fillImage, gbc);
		add (fillImage);
		
		add (new JLabel (JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key157" )+":"));
			fillPattern = new JEnumEditor (JCChartEnumMappings.fillPattern_i18n_strings,
				JCChartEnumMappings.fillPattern_values);
			fillPattern.addPropertyChangeListener (this);
			gbl.setConstraints (fillPattern, gbc);
		add (fillPattern);

		// The empty label keeps the label-then-editor row pattern for the outline subpage.
		add (new JLabel (""));
			outlineColor = new ViewOutlinePage ();
			outlineColor.init ();
			gbl.setConstraints (outlineColor, gbc);
		add (outlineColor);
	}
	
	/**
	 * Objects of any other type leave the style fields and editors untouched, though the outline
	 * subpage is still refreshed.
	 */
	public void setObject (Object obj)
	{
		if (obj instanceof JCChartStyle)
		{
			chartStyle = (JCChartStyle)obj;
			fillStyle = null;
			
			fillColor.setValue (chartStyle.getFillColor ());
			fillBackColor.setValue (chartStyle.getFillBackground ());
			fillPattern.setValue (new Integer (chartStyle.getFillPattern ()));
			
			// A style with no image shows the "*.gif" pattern; one with an image shows an empty
			// name.
			if (chartStyle.getFillImage () == null)
				fillImage.setValue ("*.gif");
			else
				fillImage.setValue ("");
		}
		else if (obj instanceof JCFillStyle)
		{
			fillStyle = (JCFillStyle)obj;
			
			fillColor.setValue (fillStyle.getColor ());
			fillBackColor.setValue (fillStyle.getBackground ());
			fillPattern.setValue (new Integer (fillStyle.getPattern ()));
			
			if (fillStyle.getImage () == null)
				fillImage.setValue ("*.gif");
			else
				fillImage.setValue ("");
		}
		
		ChartDataView chart = (ChartDataView)JPropertyPage.getObjectByClass (this,
			"com.klg.jclass.chart.ChartDataView");
		
		if (chart != null)
			outlineColor.setObject (chart);
	}
	
	public Object getObject ()
	{
		if (fillStyle != null)
			return fillStyle;
		
		return chartStyle;
	}
	
	/**
	 * Null values are ignored; otherwise the source editor picks which property is written.
	 */
	public void propertyChanged (Object source, Object value)
	{
		if (value == null)
			return;
		
		if (source == fillColor)
		{
			if (fillStyle != null)
				fillStyle.setColor ((Color)value);
			else if (chartStyle != null)
				chartStyle.setFillColor ((Color)value);
		}
		else if (source == fillBackColor)
		{
			if (fillStyle != null)
				fillStyle.setBackground ((Color)value);
			else if (chartStyle != null)
				chartStyle.setFillBackground ((Color)value);
		}
		else if (source == fillImage && value != null)
		{
            // An empty file name, or one containing '*', yields a null image, which clears the
            // style's image.
            String file = fillImage.getFile ();
			String finalFileName = null;
			Image img = null;
			
			if (file != null && file.length () > 0)
			{
				String directory = fillImage.getDirectory ();
				// Backslashes become slashes, e.g. directory "C:\img\" and file "a.gif" give
				// "C:/img/a.gif".
				finalFileName = (directory+file).replace ('\\','/');
				
				if (file == null || file.indexOf ('*') >= 0)
					img = null;
				else
				{
					ImageIcon ii = new ImageIcon (finalFileName);
					img = ii.getImage ();
				}
			}
			
			if (fillStyle != null)
				fillStyle.setImage (img);
			else if (chartStyle != null)
				chartStyle.setFillImage (img);
		}
		else if (source == fillPattern)
		{
			if (fillStyle != null)
				fillStyle.setPattern (((Integer)value).intValue ());
			else if (chartStyle != null)
				chartStyle.setFillPattern (((Integer)value).intValue ());
		}
		else if (source == outlineColor)
		{
			// The outline color is written to the ChartDataView found from this page, not to the
			// style.
			ChartDataView chart = (ChartDataView)JPropertyPage.getObjectByClass (
				this, "com.klg.jclass.chart.ChartDataView");
				
			if (chart != null)
				chart.setOutlineColor ((Color)value);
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
		final FillStylePage page = new FillStylePage ();
		page.setBackground (Color.lightGray);
		page.init ();
		frame.getContentPane ().add (page);
		frame.pack ();
		
		Dimension d = page.getPreferredSize ();
		// The window gets 200 pixels more width and 100 more height than the page's preferred
		// size.
		frame.setSize (d.width + 200, d.height + 100);
		frame.show ();
	}
	
	public static String getPageTitle ()
	{
		return JCustomizerBundle.string("com.klg.jclass.chart.customizer.Key158" );
	}
	
	public static java.lang.String getPageName ()
	{
		// A fixed identifier, unlike the localized title.
		return "FillStylePage";
	}
}
