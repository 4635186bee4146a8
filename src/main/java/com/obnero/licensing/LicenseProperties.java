package com.obnero.licensing;

import com.obnero.licensing.util.Debug;
import com.obnero.licensing.util.PropertyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>
 * The <code>LicenseProperties</code> class extends the {@link java.util.Properties} class 
 * to provide support for reading in license properties from a variety of sources
 * as well as validating the license in the properties.  Each of the loading methods 
 * calls the <code>validate()</code> method after the properties have been loaded. 
 * The validity status of the license is stored as a local data field and is returned
 * by the <code>isValid</code> method.  The validation status of the license can
 * be set by calling the <code>validate</code> method directly.
 * </p>
 * <p>
 * If the license is not valid, a message describing the reason the license is not 
 * valid is stored in a local string variable.  This string can be set by the 
 * <code>validate</code> method in classes that extend this class.
 * To provide the motivation for this handling of the error status string,
 * consider a class that wants to load the license properties through the
 * {@link #loadFromFile} method.
 * Depending on the error condition, the "outside" class will need to handle the loading 
 * errors different. The <code>loadFromFile</code> method will throw one of two types 
 * of exceptions, <code>FileNotFoundException</code> or <code>IOException</code>, which 
 * the "outside" class should catch to handle error situations where the file does not
 * exist or a reading error occurs.  If the license is invalid, an
 * <code>InvalidLicenseException</code> will be thrown.  <code>InvalidLicenseException</code>
 * objects have a string member variable containing a message describing the reason
 * the license is not valid.
 * This message will not be null and will contain the appropriate information.
 * This alleviates the need for the "outside" class to call additional methods to determine 
 * the reason the license was not valid.  In addition, this eliminates the need to create
 * special getter methods for tracking why the license status may not be valid. Finally, 
 * classes that extend this class can create their own implementation of the 
 * <code>validate</code> method, which also sets the error message string if needed.
 * </p>
 */
public class LicenseProperties extends Properties {

    /**
     * The actual value of the validity state of the license.
     */
    private boolean fValid = false;
    /** 
     * Whether or not the license has ever been validated.
     */
    private boolean everValidated = false;

    /**
     * Separator between multiple Operating System entries, or multiple 
     * product entries.
     */
    private static final char SEPARATOR = ',';
    /**
     * Separator between multiple Host entries and the number of CPUs.
     */
    private static final char COLON_SEPARATOR = ':';
    /**
     * Slash is used to denote a hostname is present in the IP address.
     */
    private static final char SLASH = '/';
    /**
     * These loopback forms are left out of getValidHostNames().
     */
    private static final String LOCALHOST = "localhost";
    private static final String LOCAL_IP_ADDRESS = "127.0.0.1";

    /** 
     * The status for a valid host.
     */
    public static final int VALID = 1;
    /** 
     * The status for a non-null host parameter.
     */
    public static final int HOSTNAME_INVALID = 2;
    /** 
     * The status for the number of CPUs being exceeded.
     */
    public static final int NUMBER_CPU_EXCEEDED = 3;
    /** 
     * The status for a non-null OperatingSystem parameter.
     */
    public static final int OS_INVALID = 4;
    /** 
     * The status for a null parameter.
     */
    public static final int NULL_PARAMETER = 11;
    /** 
     * The status for when the hosts property is NOT found.
     */
    public static final int HOSTS_PROPERTY_NOT_FOUND = 12;
    /** 
     * The status for when the class getLocalHost() throws an Exception.
     */
    public static final int GETLOCALHOST_FAILED = 13;
    /** 
     * The status for when the OperatingSystem property is NOT found.
     */
    public static final int OS_PROPERTY_NOT_FOUND = 14;
    /** 
     * The status for when the runtime JVM can not be identified.
     */
    public static final int UNABLE_TO_IDENTIFY_OS = 15;

    /**
     * Static string to capture the reason that the license is invalid.
     */
    public static String errorMessage = null;

    /** 
     * Loads the contents of the given input stream into this <code>Properties</code> object.
     * After the properties have been loaded, the <code>validate()</code> method is
     * called to determine if the license is valid.  If it is not valid, an
     * <code>InvalidLicenseException</code> is thrown.  This exception has a embedded 
     * message which contains a description of the reason the license was not 
     * valid.
     * @param in the given input stream
     * @exception IOException if an error occurred when reading from the input stream. 
     * @exception InvalidLicenseException if the license is not validated properly
     * @see java.util.Properties#load(java.io.InputStream)
     */
    public void loadFromStream(InputStream in) throws IOException, InvalidLicenseException {
	try {
	    // load() adds to or overwrites existing keys, so keys from an earlier load remain.
	    load(in);
	} catch (IOException e) {
	    throw e;
	}
	if (!validate()) {
	    // errorMessage is static, so it holds the message from the most recent validate() on any
	    // instance.
	    throw new InvalidLicenseException(errorMessage);
	}
    }

    /** 
     * Loads the contents of the given resource into this <code>Properties</code> object.
     * The resource should be specified using the triple separator syntax, e.g. 
     * "com.example.porduct.properties", so that the system can attempt to determine
     * the location of the file itself.  The resource is loaded via the given 
     * objects classloader's <code>getResource()</code> method.  After the properties 
     * have been loaded, the <code>validate()</code> method is
     * called to determine if the license is valid.  If it is not valid, an
     * <code>InvalidLicenseException</code> is thrown.  This exception has a embedded 
     * message which contains a description of the reason the license was not 
     * valid.
     * @param r the name of the resource
     * @exception NullPointerException if the resource can't be found
     * @exception IOException if an error occurred when reading from the resource.
     * @exception InvalidLicenseException if the license is not validated properly
     * @see java.util.Properties#load(java.io.InputStream)
     * @see java.lang.ClassLoader#getResource(java.lang.String)
     */
    public void loadFromClasspath(String r) throws NullPointerException, IOException, InvalidLicenseException {
	InputStream ins = null;
	try {
	    // getResource returns null for a missing resource, so openStream() throws the
	    // NullPointerException that is rethrown below.
	    URL url = getClass().getClassLoader().getResource(r);
	    ins = url.openStream();
	    load(ins);
	    ins.close();
	} catch (NullPointerException e) {
	    throw e;
	} catch (IOException e) {
	    throw e;
	}
	if (!validate()) {
	    throw new InvalidLicenseException(errorMessage);
	}
    }
 
    /** 
     * Loads the contents of the object specified by the given URL into this 
     * <code>Properties</code> object.
     * After the properties have been loaded, the <code>validate()</code> method is
     * called to determine if the license is valid.  If it is not valid, an
     * <code>InvalidLicenseException</code> is thrown.  This exception has a embedded 
     * message which contains a description of the reason the license was not 
     * valid.
     * @param url specifies the license properties.
     * @exception IOException if an error occurred when reading from the
     *             input stream identified by the URL.
     * @exception InvalidLicenseException if the license is not validated properly
     * @see java.util.Properties#load(java.io.InputStream)
     */
    public void loadFromURL(URL url) throws IOException, InvalidLicenseException {
	InputStream ins = null;
	try {
	    ins = url.openStream();
	    load(ins);
	    ins.close();
	} catch (IOException e) {
	    throw e;
	}
	if (!validate()) {
	    throw new InvalidLicenseException(errorMessage);
	}
    }

    /** 
     * Loads the contents of the specified file and adds it into this <code>Properties</code> 
     * object.
     * After the properties have been loaded, the <code>validate()</code> method is
     * called to determine if the license is valid.  If it is not valid, an
     * <code>InvalidLicenseException</code> is thrown.  This exception has a embedded 
     * message which contains a description of the reason the license was not 
     * valid.
     * @param path specifies the license properties.
     * @exception FileNotFoundException if the corresponding file can not be found
     * @exception IOException if an error occurred when reading from the input stream. 
     * @exception InvalidLicenseException if the license is not validated properly
     * @see java.util.Properties#load(java.io.InputStream)
     * @see java.io.FileInputStream
     */
    public void loadFromFile(File path) throws FileNotFoundException, IOException, InvalidLicenseException {    
	// Checking first makes a missing file fail with FileNotFoundException before any stream is
	// opened.
	if (!path.exists()) {
	    throw new FileNotFoundException();
	}
	try	{
	    FileInputStream ips = new FileInputStream(path);
	    load(ips);
	    ips.close();
	} catch (IOException e) {
	    throw e;
	}
	if (!validate()) {
	    throw new InvalidLicenseException(errorMessage);
	}
    }    

    /** 
     * Returns the validity state of this <code>LicenseProperties</code> object. 
     * If the license has never been validated, <code>validate()</code> is
     * called first.
     * Loading the file from any of the <code>load()</code> methods should take
     * care of this.
     * @return true if the license is valid and false if it is not valid.
     */
    public boolean isValid() {
	// Validation happens lazily, once, unless validate() is called again.
	if( !everValidated ) {
	    validate();
	}
	return fValid;
    }

    /**
     * Returns the license property "product".
     * @return the license property "product"
     * @see #getProperty()
     */
    public String getProduct() {
	return getProperty("product");
    }

    /**
     * Returns the license property "serial_number".
     * @return the license property "serial_number"
     * @see #getProperty()
     */
    public String getSerialNumber() {
	return getProperty("serial_number");
    }

    /**
     * Returns the license property "maximum_users".
     * @return the license property "maximum_users"
     * @see #getProperty()
     */
    public String getMaximumUsers() {
	return getProperty("maximum_users");
    }

    /**
     * Returns the license property "type".
     * @return the license property "type"
     * @see #getProperty()
     */
    public String getType() {
	return getProperty("type");
    }

    /**
     * Compares the two given strings and builds a search string, which it 
     * look for in all properties.  Note that this does NOT mean that all the
     * product property lines must be set, only that the correct one exists.
     * This may seem vague, but it leaves things supremely flexible.
     * The search string has the following format: "productLine.productID".
     * The <code>containsProduct(String)</code> method does the actual searching.
     * Returns whether or not the license properties file contains a product with
     * the given product_line and product_id strings.
     * @param product_line the first field 
     * @param product_id the second field 
     * @return true if the license contains a product with the given product string.
     * @see #containsProduct(String)
     */
    public boolean containsProduct(String product_line, String product_id) {
	String searchStr = getProductString(product_line, product_id);
	if (searchStr == null) {
	    return false;
	}
	return containsProduct(searchStr);
    }

    /**
     * Returns whether or not the license contains a product which matches
     * the given product string.
     * The current implementation searches for a substring.
     * @param product_id the product substring to search for
     * @return true if the license contains a product with the given product string.
     */
    public boolean containsProduct(String product_id) {
	Enumeration e = propertyNames();
	String key;
	while(e.hasMoreElements()) {
	    key = (String)e.nextElement();
	    // This is a substring match, so "jclass" matches a key such as "jclass.chart.x".
	    if(key.indexOf(product_id) != -1) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns whether or not this license is an "evalutation copy".  This is
     * determined by the presence of the property named expiry_date.  If this
     * property does not exist, this license is not an eval copy.
     * This does not indicate that the <i>date</i> has expired, just whether or 
     * not the resulting copy is to be used for evaluation purposes.
     * @param expiryDate the property name to find the date on
     * @return true if the property seems to indicate the license is an eval copy
     */
    public boolean isEvalCopy(String expiryDate) {
	if( expiryDate == null ) {
	    return false;
	}

	String propValue = getProperty(expiryDate, null);
	if( propValue == null ) {
	    return false;
	}
	
	propValue = propValue.trim();
	if( (propValue.length() == 0) || propValue.equals("") ) {
	    return false;
	}
	// A non-positive result is taken to mean the date could not be read, and the license then does
	// not count as an eval copy.
	long expiry = PropertyUtils.readShortDate(this, expiryDate);
	// If we found the property, but couldn't convert the date, its not an eval copy
	if(expiry > 0) {
	    return true;
	} 
	return false;
    }
    
    /**
     * Returns whether or not the license property with the given name has expired.
     * If the property does not exist, specifies an "eternal" license.
     * @param expiryDate the property name to find the date on.
     * @return true if the date has expired, false otherwise
     */
    public boolean isDateExpired(String expiryDate){
	if( expiryDate == null ) {
	    return false;
	}

	String propValue = getProperty(expiryDate, null);
	if( propValue == null ) {
	    return false;
	}
	
	propValue = propValue.trim();
	if( (propValue.length() == 0) || propValue.equals("") ) {
	    return false;
	}

	long expiry = PropertyUtils.readShortDate(this, expiryDate);
	// An unreadable date (non-positive result) is reported as not expired.
	if(expiry > 0) {
	    Calendar expiryCal = null;
	    Date expiryDate_d = new Date(expiry);
	    expiryCal = Calendar.getInstance();
	    expiryCal.setTime(expiryDate_d);
	    // See if this has expired
	    return !(isLicenseCurrent(expiryCal));
	}
	// If we get here, it isn't expired, since we couldn't tell
	return false;
    }

    /**
     * Validates the OperatingSystem property of this license properties.
     * The operating system property is found where the 
     * <code>operatingSystemProperty</code> parameter specifies.  If this parameter is null,
     * <code>NULL_PARAMETER</code> is returned.  If the operating system property
     * can not be found, <code>OS_PROPERTY_NOT_FOUND</code> is returned.
     * The value of the
     * operating system property is parsed for the appropriate substrings to
     * determine the status of the OperatingSystem property.  If this property
     * is valid, <code>VALID</code> is returned.  Otherwise,
     * <code>OS_INVALID</code> is returned.
     * @param operatingSystemProperty the property to use
     * @return <code>VALID</code> if the OperatingSystem property is valid.
                    <code>OS_INVALID</code> if it is NOT valid.
                    <code>NULL_PARAMETER<code> if <code>operatingSystemProperty</code> is null
     */
    public int validateOperatingSystem(String operatingSystemProperty) {
	if (operatingSystemProperty == null) {
	    return NULL_PARAMETER;
	}

	String operatingSystemList = getProperty(operatingSystemProperty, null);
	if (operatingSystemList == null) {
	    Debug.println("LicenseProperties","validateOperatingSystem(): Unable to get OS from license properties file.");
	    return OS_PROPERTY_NOT_FOUND;
	}

	// The comparison is case-insensitive. "(any)" anywhere in the list accepts every OS.
	operatingSystemList = operatingSystemList.toLowerCase();
	if (operatingSystemList.indexOf("(any)", 0) >= 0) {
	    return VALID;
	}
	
	// get the string defining the OS which the JVM claims it is running on
	String actualOS = System.getProperty("os.name"); 
	if (actualOS == null) {
	    return UNABLE_TO_IDENTIFY_OS;
	}
	actualOS = actualOS.toLowerCase();

	Debug.println("LicenseProperties", "validateOperatingSystem(): actualOS = "+actualOS);
	
	String operatingSystem = null;	
	int start_pos = 0;
	int comma_pos = 0;
	while (start_pos < operatingSystemList.length()) {
	    /* Make sure we dont run over in case the list does NOT
	    * terminating with a SEPARATOR (,)
	    */
	    comma_pos = operatingSystemList.indexOf(SEPARATOR, start_pos);
	    if(comma_pos < 0) {
		comma_pos = operatingSystemList.length();
	    }
	    operatingSystem = operatingSystemList.substring(start_pos, comma_pos);

	    Debug.println("LicenseProperties", "validateOperatingSystem(): licensed OS = "+operatingSystem);

	    /* If there is a match the property is valid
	     */
	    if (operatingSystem.indexOf(actualOS, 0) >= 0) {
		return VALID;
	    }
	    // A trailing comma simply ends the loop.
	    start_pos = comma_pos + 1;
	}
	return OS_INVALID;
    }
	
    /**
     * The Host property is searched for in the properties object using a
     * property key whose value is specified by the <code>hostProperty</code>
     * parameter.  If the <code>hostProperty</code> parameter is null,
     * <code>NULL_PARAMETER</code> is returned.
     * If no such property exists, <code>HOSTS_PROPERTY_NOT_FOUND</code> is returned.
     * Otherwise, the value of the property is iterated 
     * through for each host substring.  The substring is parsed for the name and, 
     * if present, the number of cpus.  An InetAddress object is constructed for the host. 
     * If the new <code>InetAddress</code> object, "host" is NOT equal 
     * to one of the local host addresses, then <code>HOSTNAME_INVALID</code> is returned.
     * If the InetAddress of the host is found, <code>VALID</code> is returned, unless
     * a number of cpus is given that is lower than the number of local processors.
     * <p>
     * If the substring is not valid, then the next substring is tested and so on, 
     * until all substrings have been tested. The behaviour described above is
     * that of a OR operator for the type HOSTS_INVALID
     * A logical OR is used so that if an invalid hostname is present, it will not 
     * cause a failure so long as another valid hostname is found.
     * If the <code>NUMBER_CPU_EXCEEDED</code> condition is encountered, this method will
     * not return <code>VALID</code> at that time, but rather return that specification
     * of invalid.  The regard this s the behaviour with the AND operator. (Note: no need
     * to continue with this test.)
     * @param hostProperty the property to use
     * @return <code>VALID</code> if the host is valid.
     *         <code>NUMBER_CPU_EXCEEDED</code> if the host is valid but the number of CPUs is exceeded
     *         <code>HOSTNAME_INVALID</code> if the host is NOT valid
     *         <code>GETLOCALHOST_FAILED</code> if <code>InetAddress.getLocalHost()</code> fails
     *         <code>HOSTS_PROPERTY_NOT_FOUND</code> if no host is in the hosts properties
     *         <code>NULL_PARAMETER</code> if <code>hostProperty</code> is null
     */
    public int validateHost(String hostProperty) {
	if (hostProperty == null) {
	    return NULL_PARAMETER;
	}

	String hostString = getProperty(hostProperty, null);
	if (hostString == null) {
	    return HOSTS_PROPERTY_NOT_FOUND;
	}
	// Only the whole list is trimmed; spaces around each entry are kept.
	hostString = hostString.trim();
	
	int start_pos = 0;
	int returnCode = 0;
	String hostName = null;
	int comma_pos = 0;
	while (start_pos < hostString.length()) {
	    /* Make sure we dont run over in case the list does NOT
	    * terminating with a SEPARATOR (,)
	    */
	    comma_pos = hostString.indexOf(SEPARATOR, start_pos);
	    if(comma_pos < 0) {
		comma_pos = hostString.length();
	    }
	    hostName = hostString.substring(start_pos, comma_pos);

	    returnCode = validateHostInfo(hostName);
	    // The first VALID or NUMBER_CPU_EXCEEDED ends the search. Otherwise the code from the last
	    // entry is returned. An empty list returns 0, which matches none of the status constants.
	    if (returnCode == VALID || returnCode == NUMBER_CPU_EXCEEDED) {
		break;
	    }
	    start_pos = comma_pos + 1;
	}
	return returnCode;
    }

    /**
     * Checks a single "host[:cpus]" entry against the addresses of the
     * local host.
     */
    private int validateHostInfo(String hostName) {
	if(hostName == null) {
	    return NULL_PARAMETER;
	}

	// This is an exact, case-sensitive match.
	if (hostName.compareTo("(unlimited)") == 0) {
	    return VALID;
	}

	String nameLicensedHost = null;
	String numberCPU = null;
	InetAddress hostAddress = null;
	InetAddress licensedHost = null;

	// The last colon separates the CPU count, so "build1:4" gives host "build1" and count "4". A
	// colon at position 0 is not treated as a separator.
	int index = hostName.lastIndexOf(COLON_SEPARATOR);
	if (index > 0) {
	    nameLicensedHost = hostName.substring(0, index).toLowerCase();
	    numberCPU = hostName.substring(index + 1, hostName.length());
	    Debug.println("LicenseProperties", "validateHostInfo(): nameLicensedHost = "+nameLicensedHost+", numberCPU = "+numberCPU);
	} else {
	    nameLicensedHost = hostName.toLowerCase();
	    Debug.println("LicenseProperties", "validateHostInfo(): nameLicensedHost = "+nameLicensedHost);
	}

	/* Get all IP addresses of the local host */
	InetAddress[] allAddresses = null;
	int returnCode;
	try {
	    hostAddress = InetAddress.getLocalHost();
            // InetAddress.toString() has the form "name/address". The part after the slash is
            // resolved again to get the local addresses.
            int charIndex = hostAddress.toString().indexOf(SLASH); 
            allAddresses = InetAddress.getAllByName(hostAddress.toString().substring(charIndex+1));
	    // This is the default result unless a local address matches below.
	    returnCode = HOSTNAME_INVALID;
	} catch (java.net.UnknownHostException e1) {
	    Debug.println("LicenseProperties", "validateHostInfo(): UnknownHostException "+e1.getMessage());
	    return GETLOCALHOST_FAILED;
	}

	try {
	    licensedHost = InetAddress.getByName(nameLicensedHost);
	} catch (java.net.UnknownHostException e) {
	    // A licensed name that cannot be resolved counts as HOSTNAME_INVALID.
	    return returnCode;
	}

	if (licensedHost != null) {
	    Debug.println("LicenseProperties", "licensedHost="+licensedHost.toString());

	    for (int i = 0; i < allAddresses.length; i++) {
		if (licensedHost.equals(allAddresses[i])) {
		    returnCode = VALID;
		    if (numberCPU != null) {
			// A non-numeric count throws NumberFormatException out of this method.
			int nCPU = Integer.parseInt(numberCPU);
			/* Now determine if the number of processors conform */
			if (isNumberProcessorsValid(nCPU) == false) {
			    returnCode = NUMBER_CPU_EXCEEDED;
			    break;
			}
		    }
		    break;
		}
	    }
	}

	return returnCode;
    }

    private boolean isNumberProcessorsValid(int nCPU) {
	int actualNumberCPU = NumberProcessors.getNumberProcessors();		
	// The licensed count must be at least the machine's processor count. For example, 4 licensed
	// on an 8-CPU host fails.
	return (nCPU >= actualNumberCPU);
    }
    
    //-------------------------------------------------------------------------
    //  Validation methods
    //-------------------------------------------------------------------------

    /**
     * Validates the license file using two different procedures:
     * <ol>
     * <li>
     * <ol type="a">
     * <li> Get the license properties
     * <li> Extract the signature string
     * <li> Create an array of lines from the rest of the properties
     * <li> Pass the array of lines and the signature to the
     *      public key signature validator
     * </ol>
     * <li>
     * <ol type="a">
     * <li> Check for the presence of product and serial_numbers properties
     * </ol>
     * </ol>
     * <p>
     * If the resulting validity state is false, then an string describing the
     * validation error(s) is stored in the <code>errorMessage</code> member variable.
     * </p>
     * @return true if the license validates properly, otherwise false
     */
    public boolean validate() {
	// Resetting the state here keeps an earlier result from carrying over.
	fValid = false;
	errorMessage = "";

	String signature = null;
	
	try {
	    // Get property names
	    Enumeration e = propertyNames();
	    String[] propertyStr = new String[size()];
		
	    String temp = null;
	    int i = 0;
		
	    // Copy the property names into an array of Strings
	    while ( e.hasMoreElements() ) {
		temp = (String)e.nextElement();
		// Any key containing the signature name is treated as the signature. Its slot is blanked,
		// so the array length still equals size().
		if( temp.indexOf("obnero.license.signature") == -1 ) {
		    propertyStr[i] = temp;
		} else {
		    propertyStr[i] = "";
		    signature = temp;
		}
		i++;
	    }
	
	    //
	    // Sort the property name strings and then append 
	    // its property value to it for the digital signature check.
	    //
	    StringSort.sort(propertyStr);
	    for ( int index = 0; index < propertyStr.length; index++ ) {
		// Blank slots, the signature and any unfilled entries are skipped.
		if ( !propertyStr[index].equals("") ) {
		    propertyStr[index] += getProperty(propertyStr[index]);
		}
	    }
		
	    if (signature != null) {
		signature = getProperty(signature);

		// The instance is unused; validation goes through the static call.
		new ValidateSignature();
		fValid = ValidateSignature.validateSignature(propertyStr, signature);
	    }
	} catch( RuntimeException rte ) {
	    Debug.println("LicenseProperties", "validate(): RuntimeException caught -- "+rte.getMessage());
	}
	
	if (! fValid) {
	    errorMessage +=  "Invalid Digital Signature";
	}

	//
	// Check that the serial_number and product properties are present.
	//
	if (getProperty("serial_number") == null) {
	    // Messages are comma-joined, for example "Invalid Digital Signature,Product Property not
	    // specified".
	    if ( errorMessage.length() != 0 ) {
		errorMessage += ",";
	    }
	    errorMessage += "Serial Number Property not specified";
	    fValid = false;
	}

	if (getProperty("product") == null) {
	    if ( errorMessage.length() != 0 ) {
		errorMessage += ",";
	    }
	    errorMessage += "Product Property not specified";
	    fValid = false;
	}

	// Set local flag
	everValidated = true;

	return fValid;
    }


    //-------------------------------------------------------------------------
    //  Internal methods
    //-------------------------------------------------------------------------

    /**
     * Returns a string of the following format: "productLine.productName"
     * The <code>containsProduct()</code> methods search for this string.
     */
    private String getProductString(String product_line, String product_id) {
	String searchStr = null;
	// The result is "line.id", "line", "id", or null when both are null.
	if (product_line != null) {
	    searchStr = product_line;
	    if (product_id != null) {
		searchStr += "." + product_id;
	    }
	} else if (product_id != null) {
	    searchStr = product_id;
	}
	return searchStr;
    }

    /**
     * Returns whether or not the given date has not yet been reached.
     * A null date is always current.
     */
    private boolean isLicenseCurrent(Calendar expiry) {
	if( expiry == null ) {
	    return true;
	}

	long currentTime = System.currentTimeMillis();
	long expiryTime = (expiry.getTime()).getTime();

	// The expiry instant itself already counts as expired.
	if( currentTime >= expiryTime ) {
	    return false;
	}
	return true;
    }

    /**
     * Virtualized method for getting the valid host names for this system.
     * That is, based upon the InetAddress information returned by the
     * system, the valid hostnames list may be a single name, a list of
     * names or something in between. Note that hostnames which exclude the
     * domain or with the domain appended are both valid (though not both
     * will necessarily occur in the same list.
     * @return null or a Vector of Strings, each of which is a valid hostname for this system
     * @see java.net.InetAddress
     */
    public Vector getValidHostNames() {
             
	InetAddress[] allAddresses = null;
	
	// Get the string defining the host currently running 
   
	try {
	    InetAddress hostAddress = InetAddress.getLocalHost();
	    // The part after the slash in "name/address" is the literal address.
	    int temp = hostAddress.toString().indexOf(SLASH);
	    allAddresses = 
		InetAddress.getAllByName(hostAddress.toString().substring(temp+1));
	} catch (java.net.UnknownHostException e1) {
             Debug.println("LicenseProperties", "Unable to get local host addresses.");
                return null;
	}

	String subStr = null;
	String addrStr = null;
	Vector validHostVector = new Vector();
     
	for (int i = 0; i < allAddresses.length; i++) {
	    // We want the valid host addresses in lower case
	    addrStr = allAddresses[i].toString().toLowerCase();
	    
	    // Parse out the local host address.
	    int temp = addrStr.indexOf(SLASH);
	    subStr = addrStr.substring(0,temp);

	    // Check to make sure that this is not the value "localhost"
	    if (subStr.equals(LOCALHOST) == false) {
	       validHostVector.addElement(subStr);
	    }

	    subStr = addrStr.substring(temp+1);
	    // Check to make sure that this is not the value "127.0.0.1"
	    if (subStr.equals(LOCAL_IP_ADDRESS) == false) {
	       validHostVector.addElement(subStr);
	    }

	}
	 
	return validHostVector;
    }
}
