package com.garvonor.analyzer.dev.scc;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.util.List;

/**
 * Reads tnxid, type, size and event attributes from the first child tag of an XML string.
 */
public class ExporteventackParser {

	private String mtnxid;
	private String mtype;
	private String msize;
	private String mevent;

	
	/**
	 * Names and values are read as parallel lists matched by index; attribute names match
	 * case-insensitively and unknown ones are skipped.
	 */
	public ExporteventackParser(String cmlString) throws XmlException {
		XmlTag document = XmlUtils.StringToXml(cmlString);
		XmlTag tag = document.getChild();

		List names = XmlUtils.GetAttributeNames(tag);
		List values = XmlUtils.GetAttributeValues(tag);
		
		for (int i=0; i<names.size(); i++) {
			String name = (String) names.get(i);
			String value = (String) values.get(i);
			
			// A repeated attribute overwrites the earlier value, so the last one wins; absent
			// attributes stay null.
			if (name.equalsIgnoreCase("tnxid")) {
				mtnxid = value;
			} 
			
			if (name.equalsIgnoreCase("type")) {
				mtype = value;
			} 
			
			if (name.equalsIgnoreCase("size")) {
				msize = value;
			} 
			
			if (name.equalsIgnoreCase("event")) {
				mevent = value;
			} 
			
		}//for

	}
	
	//---------------------------
	
	public String toString() {
		// Null fields are written as the text "null" inside the quotes.
		StringBuffer buffer = new StringBuffer();

		buffer.append("<Exporteventack ");

		buffer.append(" tnxid=\"" + mtnxid + "\"");
		buffer.append(" type=\"" + mtype + "\"");
		buffer.append(" size=\"" + msize + "\"");
		buffer.append(" event=\"" + mevent + "\"");
		
		buffer.append(">");

		buffer.append("</Exporteventack>");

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

	
	public String getsize() {
		return msize;
	}

	public void setsize(String psize) {
		msize = psize;
	}


	public String getevent() {
		return mevent;
	}

	public void setevent(String pevent) {
		mevent = pevent;
	}

}//class
