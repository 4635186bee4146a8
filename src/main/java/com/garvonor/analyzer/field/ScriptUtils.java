package com.garvonor.analyzer.field;

import com.garvonor.analyzer.SoftwareVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the field tools the expert account used to upload the upgrade scripts to a cluster. The
 * account is not part of the program: it is read, already Base64 encoded as the callers expect,
 * from &lt;user.home&gt;/analyzer/expert.properties, first under the keys for the cluster's
 * version ("expert.4.0.user", "expert.4.0.password"), then under "expert.user" and
 * "expert.password". Without a setting null is returned.
 */
public class ScriptUtils {

    /**
     * The path is fixed once, from user.home as it is when the class loads.
     */
    private static final File sCONFIG_FILE = new File(System.getProperty("user.home")
        + File.separator + "analyzer" + File.separator + "expert.properties");

    public static String getCurrentExpert(SoftwareVersion pVersion) {
        return getSetting(pVersion, "user");
    }

    public static String getCurrentExpertPassword(SoftwareVersion pVersion) {
        return getSetting(pVersion, "password");
    }

    /**
     * The file is read again on every call, so edits apply without a restart; with no file every
     * lookup returns null.
     */
    private static String getSetting(SoftwareVersion pVersion, String pKey) {
        Properties vProps = new Properties();
        if (sCONFIG_FILE.exists()) {
            try {
                InputStream vInput = new FileInputStream(sCONFIG_FILE);
                try {
                    vProps.load(vInput);
                } finally {
                    vInput.close();
                }
            } catch (Exception ignore) {
                // A file that exists but can't be read gives null even for the generic key.
                return null;
            }
        }
        String vValue = null;
        // With a null version only the generic "expert.<key>" entry is tried.
        if (pVersion != null) {
            vValue = vProps.getProperty("expert." + pVersion.getMajor() + "." + pVersion.getMinor() + "." + pKey);
        }
        if (vValue == null) {
            vValue = vProps.getProperty("expert." + pKey);
        }
        return vValue;
    }
}
