package com.garvonor.remote.api;

import com.emc.centera.logging.MessageMap;
import com.emc.centera.logging.MessageMapUtils;
import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * This class provides utility functions for the Java API
 */
public class ApiUtils {
    /**
     * Unit suffixes for FormatElapsedTime come from this map, singular when a count is exactly 1.
     */
    private static final MessageMap MESSAGEMAP = MessageMapUtils
                .getMessageMap("com.garvonor.remote.api.ApiMessageMap");

    /** Prefix marking a resource reference. */
    public static final String RESOURCE_PREFIX = ":resource:";

    /** Complete cluster mask, everything is allowed. */
    public static final String FULL_CLUSTER_MASK_30 = "rdqeDcwpmP";

    /**
     * Same letters as FULL_CLUSTER_MASK_30 except 'h' in place of 'm'.
     */
    public static final String FULL_CLUSTER_MASK = "rdqeDcwpPh";

    /** Complete pool mask, everything is allowed. */
    public static final String FULL_CLUSTER_POOL_MASK = "rdqeDcph";

    /** Complete pool mask, everything is allowed. */
    public static final String FULL_APPLICATION_POOL_MASK = "rdqeDcwh";

    /**
     * Default cluster mask, all functions are allowed except profile metadata.
     */
    public static final String DEFAULT_CLUSTER_MASK_30 = "rdqeDcwpm";

    /**
     * '-' matches no capability letter, so the format-driven methods in ApiProfileUtils skip it.
     */
    public static final String DEFAULT_CLUSTER_MASK = "rdqeDcwp-";

    /**
     * Default pool mask, all functions are allowed except retention hold.
     */
    public static final String DEFAULT_CLUSTER_POOL_MASK = "rdqeDcp-";

    /**
     * Default pool mask, all functions are allowed except retention hold.
     */
    public static final String DEFAULT_APPLICATION_POOL_MASK = "rdqeDcw-";

    /**
     * Values for pGranularity of FormatElapsedTime. A value n keeps the first n units counted from
     * years, so 1 stops at years and 7 reaches milliseconds.
     */
    public static final int GRANULARITY_MILLIS = 7;
    public static final int GRANULARITY_SECS = 6;
    public static final int GRANULARITY_MINS = 5;
    public static final int GRANULARITY_HOURS = 4;
    public static final int GRANULARITY_DAYS = 3;
    public static final int GRANULARITY_MONTHS = 2;
    public static final int GRANULARITY_YEARS = 1;

    public static Map getParameters(ManageabilityCommandReply pReply)
                throws ManageabilityClientException {
        return getNodeNameValuePairs(pReply, "parameter");
    }

    /**
     * Collects the name and value attributes of every tag named pNode, matched case-insensitively
     * anywhere in the reply. A missing value becomes "unknown". When names repeat, the later tag
     * overwrites the earlier one.
     */
    public static Map getNodeNameValuePairs(ManageabilityCommandReply pReply,
                String pNode) throws ManageabilityClientException {
        Map vResult = new HashMap();

        try {
            StringReader vInputStream = new StringReader(pReply.getXML());
            XmlReader vXmlReader = new XmlReader(null, vInputStream);
            XmlTag vTag = vXmlReader.Start();

            while (vTag != null) {
                String vTagName = vTag.getName();

                if (vTagName.equalsIgnoreCase(pNode)) {
                    String pName = vTag.getStringRaw("name");
                    String vValue = vTag.getStringRaw("value", "unknown");

                    vResult.put(pName, vValue);
                }

                vTag = vXmlReader.Fetch();
            }

            vXmlReader.Close();
            vInputStream.close();

            return vResult;
        }
        catch (XmlException e) {
            // Parse errors are wrapped so callers deal with a single exception type.
            throw new ManageabilityClientException(e,
                        "Could not parse Reply XML");
        }
    }

    /** Print string to console and start on a new line. */
    public static void debug(String pText) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; only the
        // local time of day is printed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        System.out.println(dateFormat.format(new Date()) + " " + pText);
    }

    /**
     * Returns a string containing an elapsed time in years, months, days,
     * hours, minutes, seconds, and/or milliseconds. The string is
     * human-readable and multi-lingual.
     * 
     * @param pAccuracy Specifies the number of parts the time string must
     *        contain: e.g. 2 results in '1 year 2 months', not in
     *        '1 year 2 months 3 days'. Must be 1 or greater.
     * @param pGranularity Specifies at which time unit the output string must
     *        stop precision wise: e.g. 3 results in '1 year 2 months 3 days',
     *        not in '... 4 hours'. Must be 1 or greater. The Granularity and
     *        Accuracy can differ from each other: e.g. accuracy 2 granularity 5
     *        gives '4 hours 5 minutes' rather than '4 hours 5 minutes 6
     *        seconds'.
     * @param pWhen A time as unsigned (!) number of milliseconds. The number
     *        should be >0, but can be equal to zero.
     */
    public static String FormatElapsedTime(int pAccuracy, int pGranularity,
                long pWhen) throws IllegalArgumentException {
        // These two values return "infinite" and are checked before the negative-time rule.
        if (pWhen == -1 || pWhen == -1000) {
            return "infinite";
        }

        // -2 yields null instead of a string; any other negative value throws below.
        if (pWhen == -2) {
            return null;
        }

        if (pWhen < 0) {
            throw new IllegalArgumentException(
                        "Cannot format negative times: " + pWhen);
        }

        if (pAccuracy < 1) {
            throw new IllegalArgumentException(
                        "Accuracy must be at least 1");
        }

        if (pGranularity < 1) {
            throw new IllegalArgumentException(
                        "Granularity must be at least 1");
        }

        StringBuffer vDuration = new StringBuffer();

        long vMillis = pWhen;
        long vYears = 0; // 0..infinite
        long vMonths = 0; // 0..12 (a year has 365 days, a month 30)
        long vDays = 0; // 0..29
        long vHours = 0; // 0..23
        long vMins = 0; // 0..59
        long vSeconds = 0; // 0..59
        long vMilliSeconds = 0; // 0..999

        boolean vHaveSth = false;

        // copy the accuracy parameter so we can decrease it
        int vAccuracy = pAccuracy;

        // Calculate the parts

        most_significant_section:
        {
            // Years are 365 days and months 30 days, so up to 12 months plus a few days can remain
            // after the years. For example, 400 days formats as 1 year 1 month 5 days.
            vYears = vMillis / (1000 * 60 * 60 * 24 * (long) 365);
            vMillis %= (1000 * 60 * 60 * 24 * (long) 365);

            // A zero unit is printed only when it is the last unit allowed and nothing precedes
            // it, so 0 with granularity 3 gives "0 days". For granularity 1 to 7 the result is
            // never empty.
            if ((vYears > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                vDuration.append(vYears);
                vDuration.append(" ");

                if (vYears == 1) {
                    vDuration.append(MESSAGEMAP.getMessage("YEARSUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP.getMessage("YEARSSUFFIX"));
                }

                vHaveSth = true;
            }

            // -------
            if (vHaveSth) {
                // Accuracy is used up by every unit after the first printed one, even units that
                // are zero and skipped. With accuracy 2, one year and five days gives "1 year",
                // because the empty month takes the second slot.
                vAccuracy--;
            }

            // Granularity counts every unit from years down, printed or not, so GRANULARITY_DAYS
            // stops after days.
            pGranularity--;

            if ((vAccuracy <= 0) || (pGranularity <= 0)) {
                break most_significant_section;
            }

            // The (long) casts matter: a 30-day month is 2,592,000,000 ms, past the int maximum,
            // and a 365-day year is 31,536,000,000 ms.
            vMonths = vMillis / (1000 * 60 * 60 * 24 * (long) 30);
            vMillis %= (1000 * 60 * 60 * 24 * (long) 30);

            if ((vMonths > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                if (vHaveSth) {
                    vDuration.append(" ");
                }

                vDuration.append(vMonths);
                vDuration.append(" ");

                if (vMonths == 1) {
                    vDuration.append(MESSAGEMAP.getMessage("MONTHSUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP.getMessage("MONTHSSUFFIX"));
                }

                vHaveSth = true;
            }

            // -------
            if (vHaveSth) {
                vAccuracy--;
            }

            pGranularity--;

            if ((vAccuracy <= 0) || (pGranularity <= 0)) {
                break most_significant_section;
            }

            vDays = vMillis / (1000 * 60 * 60 * 24);
            vMillis %= (1000 * 60 * 60 * 24);

            if ((vDays > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                if (vHaveSth) {
                    vDuration.append(" ");
                }

                vDuration.append(vDays);
                vDuration.append(" ");

                if (vDays == 1) {
                    vDuration.append(MESSAGEMAP.getMessage("DAYSUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP.getMessage("DAYSSUFFIX"));
                }

                vHaveSth = true;
            }

            // -------
            if (vHaveSth) {
                vAccuracy--;
            }

            pGranularity--;

            if ((vAccuracy <= 0) || (pGranularity <= 0)) {
                break most_significant_section;
            }

            vHours = vMillis / (1000 * 60 * 60);
            vMillis %= (1000 * 60 * 60);

            if ((vHours > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                if (vHaveSth) {
                    vDuration.append(" ");
                }

                vDuration.append(vHours);
                vDuration.append(" ");

                if (vHours == 1) {
                    vDuration.append(MESSAGEMAP.getMessage("HOURSUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP.getMessage("HOURSSUFFIX"));
                }

                vHaveSth = true;
            }

            // -------
            if (vHaveSth) {
                vAccuracy--;
            }

            pGranularity--;

            if ((vAccuracy <= 0) || (pGranularity <= 0)) {
                break most_significant_section;
            }

            vMins = vMillis / (1000 * 60);
            vMillis %= (1000 * 60);

            if ((vMins > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                if (vHaveSth) {
                    vDuration.append(" ");
                }

                vDuration.append(vMins);
                vDuration.append(" ");

                if (vMins == 1) {
                    vDuration.append(MESSAGEMAP.getMessage("MINUTESUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP.getMessage("MINUTESSUFFIX"));
                }

                vHaveSth = true;
            }

            // -------
            if (vHaveSth) {
                vAccuracy--;
            }

            pGranularity--;

            if ((vAccuracy <= 0) || (pGranularity <= 0)) {
                break most_significant_section;
            }

            vSeconds = vMillis / (1000);
            vMillis %= (1000);

            if ((vSeconds > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                if (vHaveSth) {
                    vDuration.append(" ");
                }

                vDuration.append(vSeconds);
                vDuration.append(" ");

                if (vSeconds == 1) {
                    vDuration.append(MESSAGEMAP.getMessage("SECONDSUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP.getMessage("SECONDSSUFFIX"));
                }

                vHaveSth = true;
            }

            // -------
            if (vHaveSth) {
                vAccuracy--;
            }

            pGranularity--;

            if ((vAccuracy <= 0) || (pGranularity <= 0)) {
                break most_significant_section;
            }

            // After the seconds step vMillis is already below 1000, so the remainder is the plain
            // millisecond count.
            vMilliSeconds = vMillis %= (1000);

            if ((vMilliSeconds > 0) || ((pGranularity == 1) && (!vHaveSth))) {
                if (vHaveSth) {
                    vDuration.append(" ");
                }

                vDuration.append(vMilliSeconds);
                vDuration.append(" ");

                if (vMilliSeconds == 1) {
                    vDuration.append(MESSAGEMAP
                                .getMessage("MILLISECONDSUFFIX"));
                }
                else {
                    vDuration.append(MESSAGEMAP
                                .getMessage("MILLISECONDSSUFFIX"));
                }

                vHaveSth = true;
            }
        }

        return vDuration.toString();
    }

    /**
     * Codes 1 to 7 map to level names; any other value gives "UNKNOWN".
     */
    public static String getTypeName(int pType) {
        switch (pType) {
        case 1:
            return "DEBUG";

        case 2:
            return "VERBOSE";

        case 3:
            return "PROFILE";

        case 4:
            return "STATUS";

        case 5:
            return "WARNING";

        case 6:
            return "ERROR";

        case 7:
            return "BUG";

        default:
            return "UNKNOWN";
        }
    }

    /**
     * Delimit the host string in to the actual host and port (if defined).
     * Format is host[:port].
     * 
     * @param pHost host string in definition host[:port].
     * @return array with host at [0] and port at [1] or null if host string was
     *         <code>null</code>.
     */
    public static String[] getHostAndPort(String pHost) {
        if (pHost != null) {
            // Splits at every colon: "a:1" gives {"a", "1"}, but "a" gives a single-element array.
            // Callers must check the length before reading the port.
            return pHost.split(":");
        }
        else {
            return null;
        }
    }

    /**
     * Reads all content from the URL provided in the urlToRead parameter,
     * encodes it in Base64 format
     * 
     * @param urlToRead A URL object that points to an external resource to be
     *        encoded
     * @return a Base64 encoded string representing the resource pointed to by
     *         the urlToRead parameter
     */

    public static String ReadAndEncodeFile(URL urlToRead) {
        return ReadAndEncodeFile(urlToRead, null);
    }

    /**
     * Reads all content from the URL provided in the urlToRead parameter,
     * prepends any additional information contained in the prepend parameter,
     * and encodes it in Base64 format
     * 
     * @param urlToRead A URL object that points to an external resource to be
     *        encoded
     * @param prepend A string to be added to the encoding before file contents
     * @return the Base64 encoded string, or <code>null</code> on failure
     */

    public static String ReadAndEncodeFile(URL urlToRead, String prepend) {
        String fileContents = null;

        if (urlToRead != null) {
            try {
                fileContents = GetUrlContents(urlToRead);

                if (fileContents == null) {
                    return null;
                }

                if (prepend != null) {
                    fileContents = prepend + fileContents;
                }

                // The prefix is encoded together with the contents, using the platform default
                // charset for the bytes.
                fileContents = FormatUtils.EncodeBase64(fileContents
                            .getBytes());
            }
            catch (Exception e) {
                // Any failure during reading or encoding gives null, the same result as a null
                // URL.
                fileContents = null;
            }
        }

        return fileContents;
    }

    public static String GetUrlContents(URL urlAddress) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();

        try {
            inputStream = urlAddress.openConnection().getInputStream();
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;

                // readLine strips line terminators and each line is re-ended with "\n", so CRLF
                // becomes LF and a final line without a newline gains one. Bytes are decoded with
                // the platform default charset.
                while ((inputLine = reader.readLine()) != null) {
                    buffer.append(inputLine).append("\n");
                }
            }
        }
        catch (Exception exc) {
            // Any failure gives null, which differs from the empty string returned for an empty
            // resource.
            return null;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception ign) {
                }
            }
        }

        return buffer.toString();
    }
}
