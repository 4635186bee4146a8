package com.garvonor.analyzer.dev.scc;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.util.List;

/**
 * Reads tnxid, type and event attributes from the first child tag of an XML string.
 */
public class ExporteventlastParser {

	private String mtnxid;
	private String mtype;
	private String mevent;

	
	/**
	 * Names and values are paired by index; matching ignores case and unknown attributes are
	 * skipped.
	 */
	public ExporteventlastParser(String cmlString) throws XmlException {
		XmlTag document = XmlUtils.StringToXml(cmlString);
		XmlTag tag = document.getChild();

		List names = XmlUtils.GetAttributeNames(tag);
		List values = XmlUtils.GetAttributeValues(tag);
		
		for (int i=0; i<names.size(); i++) {
			String name = (String) names.get(i);
			String value = (String) values.get(i);
			
			// If an attribute appears twice the last value wins; a missing one leaves the field
			// null.
			if (name.equalsIgnoreCase("tnxid")) {
				mtnxid = value;
			} 
			
			if (name.equalsIgnoreCase("type")) {
				mtype = value;
			} 
			
			if (name.equalsIgnoreCase("event")) {
				mevent = value;
			} 
			
		}//for

	}
	
	//---------------------------
	
	public String toString() {
		// Null fields print as the text "null" inside the quotes.
		StringBuffer buffer = new StringBuffer();

		buffer.append("<Exporteventlast ");

		buffer.append(" tnxid=\"" + mtnxid + "\"");
		buffer.append(" type=\"" + mtype + "\"");
		buffer.append(" event=\"" + mevent + "\"");
		
		buffer.append(">");

		buffer.append("</Exporteventlast>");

		return buffer.toString();
	}//toString

	//---------------------
	
	public String gettnxid() {
		return mtnxid;
	}

	public void settnxid(String ptnxid) {
		mtnxid = ptnxid;
	}

	public String gettype() {
		return mtype;
	}

	public void settype(String ptype) {
		mtype = ptype;
	}

	
	public String getevent() {
		return mevent;
	}

	public void setevent(String pevent) {
		mevent = pevent;
	}

}//class
