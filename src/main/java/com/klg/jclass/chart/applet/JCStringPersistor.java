/*
 * Collects properties as applet PARAM tags in a StringBuffer, one tag per writeProperty call in
 * call order, and getParamString returns everything written so far.
 */
package com.klg.jclass.chart.applet;

/**
 * Saves a components' properties in a StringBuffer.
 *
 * @see com.klg.jclass.chart.applet.JCFilePersistor
 * @see com.klg.jclass.chart.applet.PropertySaveModel
 */
public class JCStringPersistor implements PropertyPersistorModel {
	/**
	 * Held but not read by any code here.
	 */
	protected Object source;
	protected StringBuffer sb;
	
       public JCStringPersistor (Object source) {
               this (new StringBuffer (), source);
       }
    
       /**
        * A null buffer is kept, and writeProperty then writes nothing.
        */
       public JCStringPersistor (StringBuffer sb, Object source) {
		this.source = source;
                this.sb = sb;
		if (this.sb == null)
			System.out.println ("Cannot use provided stringbuffer");
	}

	public void writeProperty(String key, Object value)
	{
		if (sb == null)
			return;
		// For key "size" and value 5 this appends <PARAM NAME="size" VALUE="5"> followed by a
		// newline.
		sb.append ("<PARAM NAME=\"")
		  .append (key)
		  .append ("\" VALUE=\"")
                  .append (value.toString())
                  .append ("\">\n");
	}

	public String getParamString () {
		return sb.toString ();
	}
}
