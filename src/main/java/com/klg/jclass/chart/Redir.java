/*
 * Reads a license file from the class path once, records whether it grants a permanent license,
 * and keeps localized messages that explain any failure. The single static instance is built when
 * the class initializes. Its constructor calls examineLicense, which gets a license from
 * getLicense and then checks the product, the host and the license version in that order,
 * returning the code of the first check that fails. setOutputErrorMsg turns that code, plus the
 * host result that examineLicense stores in a static field, into message lines. isValid and
 * getLicenseExceptionMessage expose the outcome.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.resources.LocaleBundle;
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
  private static final String PRODUCT      = "jclass.chart";
  private static final String SUITE      = "jclass.desktopviews";

  public static final int PERMANENT_LICENSE     = 0;
  public static final int EVAL_LICENSE          = 1;
  public static final int EVAL_DATE_EXPIRED     = 2;
  public static final int LICENSE_FILE_NOT_EXIST= 3;
  public static final int HOST_NOT_VALID        = 4;
  public static final int INVALID_LICENSE_VERSION = 5;
  public static final int INVALID_PRODUCT = 6;

  /**
   * Static initializers run in textual order, so this constructor runs before the initializers of
   * the static fields declared below it.
   */
  private static final Redir redirInstance = new Redir();

  private boolean licenseFileValid = false;
  /**
   * Room for ten lines; setOutputErrorMsg fills at most five, and unused slots stay null.
   */
  private String licenseExceptionMessage[] = new String[10];

  private static int hostValidProp;
  private static String licenseNotLoadMsg = null;
  private static String serialNumber = null;

  private Redir() {
    int examineCode = LICENSE_FILE_NOT_EXIST;
    licenseFileValid = false;

    examineCode = examineLicense();

    if (examineCode == PERMANENT_LICENSE)
        licenseFileValid = true;

    int msgIndex = 0;

    if (!licenseFileValid)
    {
       // When the file is missing, the only message is the one examineLicense prepared.
       if (examineCode!= LICENSE_FILE_NOT_EXIST)
       {
          setOutputErrorMsg(examineCode,msgIndex);
       }
       else
       {
          licenseExceptionMessage[msgIndex] = licenseNotLoadMsg;
       }
    }
  }

    /**
     * Retrieve the Chart or desktop suite license, using the Licenses class.
     * The last valid matching license in the file is used.
     * @see com.obnero.licensing.Licenses
     */
    private LicenseProperties getLicense() {
	LicenseProperties lic = null;

        // A null result here is the only path that leads to LICENSE_FILE_NOT_EXIST.
        URL url = getClass().getClassLoader().getResource(LICENSE_FILE);
        if (url == null) {
            return null;
        }

	// search for a desktop suite license or a Chart only license.
	try {
	    Licenses licenses = new Licenses(url);
	    Iterator itr = licenses.iterator();
	    if (itr == null) {
		return null;
	    }
	    while (itr.hasNext()) {
		LicenseProperties propl = (LicenseProperties) itr.next();
		if (!propl.isValid()) {
		    continue;
		}
		String prod = propl.getProduct();
		if (prod == null) {
		    continue;
		}
		// Each later valid match replaces the earlier one, so the last match in the file wins.
		if (prod.equals(PRODUCT) || prod.equals(SUITE)) {
		    lic = propl;
		}
	    }
	}
	catch (IOException e) {
	}

	// If reading fails or nothing matches, an empty license is returned instead of null; its
	// product is then null, so examineLicense reports INVALID_PRODUCT.
	if (lic == null) {
	    lic = new LicenseProperties();
	}
        return lic;
    }

    private int examineLicense() {
      int examineCode = PERMANENT_LICENSE;
      LicenseProperties lic = getLicense();

      licenseNotLoadMsg = null;

      if (lic == null) {
          licenseNotLoadMsg =
              LocaleBundle.string("Corrupted Chart license file");
      }
      if ( licenseNotLoadMsg != null )
      {
         examineCode = LICENSE_FILE_NOT_EXIST;
         return (examineCode);
      }
      serialNumber = lic.getSerialNumber();
      String product = lic.getProduct();
      if (product == null
            || (!product.equals(PRODUCT) && !product.equals(SUITE))) {
        return (INVALID_PRODUCT);
      }

      // The result is kept in a static field because setOutputErrorMsg reads it later; only a
      // result of 1 passes.
      hostValidProp = lic.validateHost("hosts");
      if (hostValidProp != 1)
      {
         examineCode =  HOST_NOT_VALID;
         return (examineCode);
      }

      if (!isLicenseVersion(lic, "license_version"))
      {
        examineCode = INVALID_LICENSE_VERSION;
        return(examineCode);
      }

      examineCode = PERMANENT_LICENSE;

      return (examineCode);
    }

    private void setOutputErrorMsg(int licenseCode,int msgIndex) {
          // Product and version messages come first, then one host message set starting at the
          // current index; host results other than 11, 12, 13, 2 and 3 add nothing.
          int hostValidCode = hostValidProp;


          if (licenseCode == INVALID_LICENSE_VERSION)
          {
              licenseExceptionMessage[msgIndex] =  LocaleBundle.string("The serial number is: ")
                                + serialNumber;
            msgIndex++;
            licenseExceptionMessage[msgIndex] =  LocaleBundle.string("Invalid Chart license version")
                                + LICENSE_VERS;
            msgIndex++;
          }
          else if (licenseCode == INVALID_PRODUCT)
          {
              licenseExceptionMessage[msgIndex] =  LocaleBundle.string("License file does not contain Chart license");
              msgIndex++;
          }

          if (hostValidCode == 11)
          {
            licenseExceptionMessage[msgIndex] = LocaleBundle.string("Null parameter passed to validation call");
          }
          else if (hostValidCode == 13)
          {
            licenseExceptionMessage[msgIndex] = LocaleBundle.string("Could not get the name of the local host");
          }
          else if (hostValidCode == 12)
          {
            licenseExceptionMessage[msgIndex] = LocaleBundle.string("Could not find the host property");
          }
          else if (hostValidCode == 2
                   || hostValidCode == 3)
          {
              // Host results 2 and 3 write three lines: the serial number, a heading, and the
              // local host description.
              licenseExceptionMessage[msgIndex] =  LocaleBundle.string("The serial number is: ")
                    + serialNumber;
            msgIndex++;

            licenseExceptionMessage[msgIndex] = LocaleBundle.string("Chart not licensed for local host: ");
            msgIndex++;
            licenseExceptionMessage[msgIndex] = getLocalHostInfo();
          }
    }

    private String getLocalHostInfo()
    {
        String hostname = null;
        InetAddress localhost = null;
        try {
            localhost = InetAddress.getLocalHost();
            hostname = localhost.toString().toLowerCase();
        } catch (UnknownHostException e) {
            //fall through
        }
        // The processor count is appended to the host name to form the text shown under the
        // heading.
        int nCPUs = NumberProcessors.getNumberProcessors();
        hostname += LocaleBundle.string(" with ") + (nCPUs) + LocaleBundle.string(" CPUs");

        return hostname;
    }

    /**
     *  Determine whether the licensing information is valid.
     */
    public static boolean isValid()
    {
      return (redirInstance.licenseFileValid);
    }

    public static String[] getLicenseExceptionMessage()
    {
      // Returns the instance's own array, so callers read, and can change, the stored lines.
      return (redirInstance.licenseExceptionMessage);
    }

    /**
     *  Return true only if license version is the same
     *  as the JClass license version.
     */
    private boolean isLicenseVersion(Properties props,String licenseName)
    {
      String pValue;

      if ( props == null || licenseName == null )
        return(false);

      pValue = props.getProperty(licenseName,null);

      if (pValue == null )
        return(false);

      // The match is exact string equality, so a value such as "6.0.1" fails against "6.0".
      if (pValue.equals(LICENSE_VERS))
        return (true);

      return (false);
    }

    private static final String LICENSE_VERS  ="6.0";

}
