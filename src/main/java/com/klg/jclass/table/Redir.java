/*
 * Decides once, when the class is first loaded, whether a bundled licence file permits the table
 * product, and exposes the verdict and its reasons through two static accessors on an eagerly
 * built singleton. The constructor calls examineLicense, which uses getLicense to load and pick a
 * licence entry and then checks the host and the version property. The constructor then turns the
 * resulting status code into localized messages via setOutputErrorMsg.
 */
package com.klg.jclass.table;

import com.klg.jclass.table.resources.LocaleBundle;
import com.obnero.licensing.LicenseProperties;
import com.obnero.licensing.Licenses;
import com.obnero.licensing.NumberProcessors;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Properties;

public class Redir
{
    private static final String LICENSE_FILE = "jclass-desktopviews.licenses";
    private static final String PRODUCT      = "jclass.table";
    private static final String SUITE        = "jclass.desktopviews";
    public static final int PERMANENT_LICENSE      = 0;
    public static final int EVAL_LICENSE           = 1;
    public static final int EVAL_DATE_EXPIRED      = 2;
    public static final int LICENSE_FILE_NOT_EXIST = 3;
    public static final int HOST_NOT_VALID         = 4;
    public static final int INVALID_LICENSE_VERSION = 5;
    public static final int INVALID_PRODUCT         = 6;

    //singleton
    private static final Redir redirInstance = new Redir();

    private boolean licenseFileValid = false;

    //messages describing why the license was rejected
    private String[] licenseExceptionMessage = new String[10];

    //code that describes whether the host is valid
    //see LicenseProperties.validateHost()
    private static int hostValidProp;

    //the actual texual message detailing why the license was invalid
    private static String licenseNotLoadMsg = null;
    private static String serialNumber = null;

    /**
     * The verdict is fixed here, during static initialization, and is never recomputed afterwards.
     */
    private Redir() 
    {
        licenseFileValid = false;
        int licenseStatus = LICENSE_FILE_NOT_EXIST;

        licenseStatus = examineLicense();
        if (licenseStatus == PERMANENT_LICENSE)
        {
            licenseFileValid = true;
        }

        // Messages are written into consecutive slots of licenseExceptionMessage, starting at slot
        // 0.
        int ctr=0;
        if (!licenseFileValid)
        {
            // A missing or unreadable file stores only the load message; every other failure code
            // is expanded by setOutputErrorMsg.
            if (licenseStatus != LICENSE_FILE_NOT_EXIST)
            {
                setOutputErrorMsg(licenseStatus, ctr);
            }
            else
            {
                licenseExceptionMessage[ctr] = licenseNotLoadMsg;
            }
        }  // end if (!licenseFileValid)
    } // end constructor

    private LicenseProperties getLicense()
    {
        LicenseProperties chosenLicense=null;

        // The file is looked up as a classpath resource through this class's loader; null means it
        // is not present.
        URL licenseUrl=getClass().getClassLoader().getResource(LICENSE_FILE);

        if (licenseUrl==null) return null;

        try
        {
            Licenses licenses = new Licenses(licenseUrl);
            Iterator iterator = licenses.iterator();

            if (iterator==null) return null;

            // The last valid entry whose product is the table or the suite wins, because later
            // matches overwrite earlier ones.
            while (iterator.hasNext())
            {
                LicenseProperties currenLicense=(LicenseProperties) iterator.next();

                if (!currenLicense.isValid()) continue;

                String product = currenLicense.getProduct();

                if (product!=null)
                    if (product.equals(PRODUCT) || product.equals(SUITE))
                        chosenLicense=currenLicense;
            }
        }
        catch (IOException e) 
        {
        }

        // When nothing matched, or reading failed with an IOException, an empty LicenseProperties
        // is returned instead of null, so examineLicense checks its product like any other entry.
        if (chosenLicense==null) chosenLicense=new LicenseProperties();

        return chosenLicense;
    }

    private int examineLicense()
    {
        LicenseProperties license = getLicense();

        licenseNotLoadMsg=null;

        // A null licence here comes only from a missing resource or a null iterator, and is
        // reported as LICENSE_FILE_NOT_EXIST.
        if (license==null)
            licenseNotLoadMsg=LocaleBundle.string("Corrupted Table license file");

        if (licenseNotLoadMsg!=null)
            return LICENSE_FILE_NOT_EXIST;

        serialNumber=license.getSerialNumber(); // save the serial number

        // check for the table product name
        String prod = license.getProduct();
        // The host is checked before the version, so a licence failing both reports
        // HOST_NOT_VALID.
        if (prod != null && ( prod.equals(PRODUCT) || prod.equals(SUITE )))
        {
            // Any result other than 1 is kept in hostValidProp so that setOutputErrorMsg can
            // explain it.
            hostValidProp = license.validateHost("hosts");
            if (hostValidProp != 1) 
                return HOST_NOT_VALID;
            if (!isLicenseVersion(license, "license_version"))
               return INVALID_LICENSE_VERSION; 
            
            return PERMANENT_LICENSE;
        }
        else
        {
            return INVALID_PRODUCT;
        }  
    }
    
    /**
     * ctr is a local copy, so the increments here do not change the caller's counter. The status
     * message comes first, then the host message in the next free slot. For example,
     * HOST_NOT_VALID with host code 2 fills slots 0 to 2 with the serial number, the prompt and
     * the local host description.
     */
    private void setOutputErrorMsg(int licenseStatus, int ctr)
    {
        int hostValidErr = hostValidProp;

        // print out invalid license versions
        if (licenseStatus == INVALID_LICENSE_VERSION) 
        {
            // This branch runs only after host validation returned 1, so none of the host branches
            // below adds a message after it.
            licenseExceptionMessage[ctr] = LocaleBundle.string("The serial number is: ")+serialNumber;
            ++ctr;
            licenseExceptionMessage[ctr] = LocaleBundle.string("Invalid Table license version")+"6.0";
            ++ctr;
        }
        // not a table license
        else if (licenseStatus == INVALID_PRODUCT)  
        {
            licenseExceptionMessage[ctr] = LocaleBundle.string("License file does not contain Table license");
            ++ctr;
        }

        // Record the message for the host validation result
        if (hostValidErr == 11)
        {
            licenseExceptionMessage[ctr] = LocaleBundle.string("Null parameter passed to validation call");
        }
        else if (hostValidErr == 13)
        {
            licenseExceptionMessage[ctr] = LocaleBundle.string("Could not get the name of the local host");
        }
        else if (hostValidErr == 12)
        {
            licenseExceptionMessage[ctr] = LocaleBundle.string("Could not find the host property");
        }
        else if (hostValidErr == 2 || hostValidErr == 3)
        {
            licenseExceptionMessage[ctr] = LocaleBundle.string("The serial number is: ")+serialNumber;
            ++ctr;
            licenseExceptionMessage[ctr] = LocaleBundle.string("Table not licensed for local host: ");
            ++ctr;
            licenseExceptionMessage[ctr] = getLocalHostInfo();
        }
    }

    private String getLocalHostInfo()
    {
        InetAddress localhost = null;
        String lHostName = null;
        try 
        {
            localhost = InetAddress.getLocalHost();
            // If the local host cannot be resolved, lHostName stays null and the concatenation
            // below renders it as "null".
            lHostName = (localhost.toString()).toLowerCase();
        }
        catch (UnknownHostException exp) {}

        // The processor count is appended to the host name, giving a text such as "name with 4
        // CPUs".
        int numProc = NumberProcessors.getNumberProcessors();       
        return lHostName + LocaleBundle.string(" with ")+ numProc + LocaleBundle.string(" CPUs");
    }

    /**
     * Answer whether the license is valid
     * @return boolean
     */

    public static boolean isValid()
    {
        // check to see if the license is valid or not
        return redirInstance.licenseFileValid;
    }

    /**
     * Answer the messages associated with the exception
     * @return the license exception messages
     */

    public static String[] getLicenseExceptionMessage()
    {
        // The shared array itself is returned, so callers see unused slots as null and any change
        // they make affects every later caller.
        return redirInstance.licenseExceptionMessage;
    }

    private boolean isLicenseVersion(Properties license, String property)
    {

        if (license == null || property == null)
            return false;
  
        String version = license.getProperty(property, null);
 
        if (version == null) 
            return false;

        // The version must equal the expected string exactly; there is no trimming and no range
        // comparison.
        return (version.equals("6.0")) ? true : false;

    
    }
}
