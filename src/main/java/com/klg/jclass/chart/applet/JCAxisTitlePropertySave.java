/*
 * Writes an axis title's placement after the inherited text properties, as a string from the
 * legend anchor tables, the same tables the title loader reads. Both setSource and setDefault must
 * supply a JCAxisTitle first.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.legend.JCLegendEnumMappings;

public class JCAxisTitlePropertySave
extends ChartTextPropertySave
{
	protected JCAxisTitle title = null;
	protected JCAxisTitle defaultTitle = null;

	
	public void setSource(Object source)
	{		
		super.setSource (source);
		
		if (source instanceof JCAxisTitle)
			title = (JCAxisTitle)source;
	}
	
	
	public void setDefault (Object val)
	{
		super.setDefault (val);
		
		if (val instanceof JCAxisTitle)
			defaultTitle = (JCAxisTitle)val;
	}
	
	
	public void saveProperties (PropertyPersistorModel persist, String prefix)
	{	
		super.saveProperties (persist, prefix);

		if (title == null || defaultTitle == null) {
			System.out.println ("FAILURE: No axis title set");
			return;
		}
		
		// Decided by the title's own default flag; defaultTitle is only checked for presence here.
		if (!title.getPlacementIsDefault())
			persist.writeProperty (prefix + "placement", 
				                   JCTypeConverter.fromEnum (title.getPlacement(),
				                   JCLegendEnumMappings.anchor_strings,
				                   JCLegendEnumMappings.anchor_values));
	}
}
