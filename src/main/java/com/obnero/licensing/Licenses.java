package com.obnero.licensing;

import com.obnero.licensing.util.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/** 
 * The <code>Licenses</code> class reads in and provides access to licenses 
 * for different products.  It handles loading and storing of these licenses.
 * Note that while this class is persistent, it does not provide methods
 * for updating license properties in the existing file.
 * It simply provides a means to load a given file
 * containing multiple licenses and store them back out again.
 * <p>
 * This is a container type of class.  Each license is represented by a 
 * Properties object.  Licenses are maintained in a <code>java.util.Set</code>.
 * The format for storing the license property sets is shown below.
 *
 * <pre><code>
 * &lt;license&gt;
 * ...property=value definition...
 * &lt;/license&gt;
 * &lt;license&gt;
 * ...property=value definition...
 * &lt;/license&gt;
 * </code></pre> 
 *
 * The <code>CompareBySerialNumber</code> inner class is a protected inner class
 * that gets constructed to handle sorting and comparing these LicenseProperties
 * objects objects by their serial number attributes.
 * </p>
 */
public class Licenses extends TreeSet {

    protected File licensesFile;

    protected static final String ESCAPE_CHARS = "\\:";

    /**
     * Constructor:  Attempts to load the licenses properties file from the
     * specified location.  If the <code>serial_numbers</code> property is
     * not present or has a null value, an IllegalArgumentException is thrown.
     * <p>
     * The format of the licenses file is shown below.
     *
     * <pre><code>
     * &lt;license&gt;
     * ...property=value definition...
     * &lt;/license&gt;
     * &lt;license&gt;
     * ...property=value definition...
     * &lt;/license&gt;
     * </code></pre> 
     * </p>
     */
    public Licenses(File licenses_file) throws IOException {
	// The set is ordered and de-duplicated by serial number, so a second license with the same
	// serial is not added.
	super(new CompareBySerialNumber());
	licensesFile = licenses_file;

	// A missing file leaves the set empty; store() will create the file.
	if( !licensesFile.exists() ) {
	    // Non-fatal -- just means the file hasn't been created
	    return;
	}
	
	InputStream is = null;
	is = new BufferedInputStream(new FileInputStream(licensesFile));
	load(is);
	
	is.close();
    }

    /**
     * Constructor:  Attempts to load the licenses properties from the
     * specified URL location.  If the <code>serial_numbers</code> property is
     * not present or has a null value, an IllegalArgumentException is thrown.
     * <p>
     * The format of the licenses file is shown below.
     *
     * <pre><code>
     * &lt;license&gt;
     * ...property=value definition...
     * &lt;/license&gt;
     * &lt;license&gt;
     * ...property=value definition...
     * &lt;/license&gt;
     * </code></pre> 
     * </p>
     */
    public Licenses(URL licenses_url) throws IOException {
	super(new CompareBySerialNumber());
	if( licenses_url == null ) {
	    return;
	}
	
	InputStream is = null;
	is = new BufferedInputStream(licenses_url.openStream());
	load(is);
	
	is.close();
    }

    /**
     * Adds the given <code>LicenseProperty</code> object to the current 
     * set of licenses.
     * @return true if the license properties was successfully added (not a duplicate, etc.)
     */
    public boolean addLicenseProperties(LicenseProperties license_properties) throws InvalidLicenseException {
	if( license_properties == null ) {
	    throw new InvalidLicenseException("license properties may not be null");
	}
	
	if( !(license_properties.isValid()) ) {
	    throw new InvalidLicenseException("LicenseProperties is not valid");
	}
	// add() returns false for a duplicate serial number. The comparator throws
	// IllegalArgumentException if a serial number is missing.
	return add(license_properties);
    }

    /**
     * Attempts to remove the specified LicenseProperties object from the
     * current license set.  This is a simple pass-thru to the super-class's remove method.
     * @return true of the license properties was successfully removed 
     */
    public boolean removeLicenseProperties(LicenseProperties license_properties) {
	return remove(license_properties);
    }

    /**
     * This method is responsible for storing the current licenses object
     * to the current location.
     * @exception IOException if an error occurs writing to the file.
     */
    public void store() throws IOException {
	OutputStream os = new BufferedOutputStream(new FileOutputStream(licensesFile));
	PrintWriter out = new PrintWriter(os);
	Iterator iterator = iterator();
	// The outer licenses tags are written, but load() skips lines outside license blocks, so the
	// file round-trips.
	out.println("<licenses>");
	while( iterator.hasNext() ) {
	    LicenseProperties lp = (LicenseProperties)iterator.next();
	    out.println("<license>");
	    // The writer is flushed before Properties.store writes directly to os, so the bytes stay
	    // in order.
	    out.flush();
	    // Properties.store writes '#' comment lines and escapes ':' as "\:". load() skips the
	    // comments and unescapes hosts values.
	    lp.store(os, "license properties");
	    os.flush();
	    out.println("</license>");
	}
	out.println("</licenses>");
	out.flush();
	os.close();
    }

    /**
     * Loads this licenses object from the given input stream.
     * The load method is implemented here because this class needs
     * to know <i>when</i> a new license (or set of properties)
     * starts and stops.
     * @exception IOException if a reading error from the input stream occurs.
     */
    public void load(InputStream is) throws IOException {
	BufferedReader in = new BufferedReader(new InputStreamReader(is));

	LicenseProperties current_properties = null;
	// This is a line-based parser. Properties continuation lines and escapes other than "\:" are
	// not interpreted.
	for(String line = in.readLine(); line != null; line = in.readLine()) {
	    if( current_properties != null ) {
		// In the context of parsing properties...
		if( line.startsWith("</license>") ) {
		    // add this to the licenses
		    add(current_properties);
		    current_properties = null;
		} else {
		    line = line.trim();
		    Debug.println("Licenses","processing line = "+ line); 

		    // These are the common cases -- properties go between the
		    // border tags
		    int equals_location = line.indexOf('=');
		    // If we didn't get a property, go on to the next line
		    if(equals_location > 0) {
			String property = line.substring(0, equals_location);
			// sort out the value
			String value = null;
			// if the equals sign is the last character on the line
			if( equals_location == (line.length()-1) ) {
			    value = "";
			} else {
			    value = line.substring(equals_location+1);
			}
			// only filter out the "hosts" which are used as property names
			if (property.indexOf("hosts") >= 0) {
			    value = removeEscapeChars(value);
			}

			Debug.println("Licenses","Setting prop("+property+", "+value+")");

			current_properties.setProperty(property, value);
		    }
		}
	    } else {
		if( line.startsWith("<license>") ) {
		    // "<license>" is only recognised outside a block. Inside a block it is read as an
		    // ordinary line.
		    current_properties = new LicenseProperties();
		} else {
		    Debug.println("Licenses","Skiping line = \""+line+"\"");
		}
	    }
	}
    }

    /**
     * This removes the backslash of each "\:" pair, so "host\:4" becomes "host:4". A value
     * starting with "\:" is returned unchanged, because index must be greater than 0.
     */
    public static String removeEscapeChars(String value) {

	int index = value.indexOf(ESCAPE_CHARS);
	String new_value = value;
	if (index > 0) {
	    StringBuffer buffer = new StringBuffer(value);

	    while (index >= 0) {
		buffer = buffer.deleteCharAt(index);
		new_value = buffer.toString(); 
		index = new_value.indexOf(ESCAPE_CHARS);
	    }
	}
	return new_value;
    }

    /**
     * A simple inner class definition for comparing two LicenseProperties
     * objects by serial number.
     */
    protected static class CompareBySerialNumber implements Comparator {
	
	public CompareBySerialNumber() {
	}

	/**
	 * Compares two LicenseProperties objects by serial number.  Throws an
	 * IllegalArgumentException for other objects or a missing serial number.
	 */
	public int compare(Object o1, Object o2) {
	    if( (o1 instanceof LicenseProperties) &&
		(o2 instanceof LicenseProperties) ) {
		LicenseProperties lp1 = (LicenseProperties)o1;
		LicenseProperties lp2 = (LicenseProperties)o2;
		String s1 = lp1.getSerialNumber();
		String s2 = lp2.getSerialNumber();
		if( (s1 != null) && (s2 != null) ) {
		    // Ordering is plain String order of serial numbers.
		    return s1.compareTo(s2);
		} else {
		    throw new IllegalArgumentException("LicenseProperties MUST contain a serial number");
		}
	    } else {
		throw new IllegalArgumentException("compared objects must be LicenseProperty objects");
	    }
	}

	/**
	 * Returns whether the two objects have the same serial number.
	 */
	public boolean equals(Object o1, Object o2) {
	    // This takes two arguments, so it does not override Comparator.equals(Object).
	    return (compare(o1, o2) == 0);
	}
    }
}
