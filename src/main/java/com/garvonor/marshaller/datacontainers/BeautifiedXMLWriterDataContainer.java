/*
 * Renders a container tree as tab-indented XML. The current indent lives in a per-thread string
 * that asBytes resets, and each toString call deepens it by one tab for its children and restores
 * it before returning.
 */
package com.garvonor.marshaller.datacontainers;

import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.Iterator;
import java.util.Map;

public class BeautifiedXMLWriterDataContainer extends XMLWriterDataContainer {
	
	// current indentation of the calling thread, set up by asBytes()
	static ThreadLocal local = new ThreadLocal ();
	
	public String toString() {
		// The indent is kept per thread so nested toString calls see their depth; when asBytes
		// has not set it, it counts as no indent.
		String indent = (String)local.get();
		if (indent == null) {
			indent = "";
		}
		// Children rendered below see one more tab. For example, a root holding one empty child
		// gives "\n<root>\n\t<child>\n\t</child>\n</root>".
		local.set(indent.concat("\t"));
		StringBuffer buf = new StringBuffer();
		buf.append("\n").append(indent).append("<").append(name);
		if (type != null) {
			buf.append(" Type=\"").append(type).append("\"");
		}
        Iterator i = values.entrySet().iterator();
        Object nameLessValue = null;
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String key = (String)entry.getKey();
            // A value stored under the empty key is written as element text rather than as an
            // attribute.
            if (key.length()>0) {
            	buf.append(" ").append(key).append("=\"").append(escape(entry.getValue())).append("\"");
            } else {
            	nameLessValue = entry.getValue();
            }
        }
        // The closing tag goes on its own indented line unless the element ends with text.
        boolean newLineForClosingTags = true;
        buf.append(">");
        if (nameLessValue != null) {
        	buf.append(escape(nameLessValue));
        	newLineForClosingTags = false;
        }
		i = dataContainers.iterator();
		while (i.hasNext()) {
            WritableDataContainer dataContainer = (WritableDataContainer) i.next();
            if (dataContainer != null) { 
                buf.append(dataContainer.toString());
            }
            // A child after text still needs the closing tag on a new line.
            newLineForClosingTags = true;
        }
		if (newLineForClosingTags) {
			buf.append("\n").append(indent);
		}
		buf.append("</").append(name).append(">");
		local.set(indent);
		return buf.toString();
	}
	
	public ByteArray asBytes() {
		// Clears any indent left by earlier calls on this thread, so output starts at column zero.
		local.set("");
		return new ByteArray(toString().getBytes());
	}
}
