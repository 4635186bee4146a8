package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * The purpose of this class is to help maintain the pair of values,
 * template name and template URL, without having to explicitly have
 * an array of each type of information.  It is more convenient to have
 * the internal structures and information stored in one single array.
 * 
 * Template locators are compared and ordered by name.
 * 
 * The class also keeps the list of registered template jars and caches
 * the locators found in them.
 * 
 */

public class TemplateLocator implements Comparable {

    private String mName;
    private URL mResourceURL;
    
    private TemplateLocator(String pInternalName, URL pURL) {

        mName = pInternalName;
        mResourceURL = pURL;
    }

    public URL getURL() {

        return mResourceURL;
    }

    public String getName() {

        return mName;
    }

    public String toString() {

        return mName;
    }

    /**
     * Ordering and equality go by name only, so a TreeSet keeps one locator per name and the URL
     * of the first one added.
     */
    public int compareTo(Object o) {

        return this.getName().compareTo(((TemplateLocator) o).getName());
    }

    public boolean equals(Object o) {

        if (o instanceof TemplateLocator) {
            return this.getName().equals(((TemplateLocator) o).getName());
        }

        return false;
    }

    private static ArrayList sTemplateJars = new ArrayList();
    private static TemplateLocator[] sNames = null;
    private static TemplateLocator[] sCmpdStatChoices = null;

    public static void RegisterTemplateJar(URL pJarURL, String pPackageName) {

        // A null URL is ignored without error.
        if (pJarURL == null) {
            return;
        }

        try {
            String vProtocol = pJarURL.getProtocol();
            String vLocation = URLDecoder.decode(pJarURL.getFile(), "UTF-8");

            // Only jar URLs are kept; other protocols are silently dropped.
            if (vProtocol.equalsIgnoreCase("jar")) {
                // The path skips a five-character prefix and stops before "!", the jar URL
                // separator; a jar URL without "!" makes indexOf return -1 and substring throw.
                String vJarFile = vLocation.substring(5, vLocation.indexOf("!"));

                String[] vJarInfo = { vJarFile, pPackageName };

                sTemplateJars.add(vJarInfo);
            }
        } catch (UnsupportedEncodingException ignore) {
            ViewerUtils.Log(ignore);
        }
    }

    /*
     * This method returns a list of all resource names that are in the resource package. This currently
     * only supports searches in jar/zip files, not directories.
     */
    public static TemplateLocator[] getNames() {

        // The result is computed once and cached; jars registered afterwards are not seen, and an
        // empty or failed lookup is retried each call.
        if (sNames != null) {
            return sNames;
        }

        try {
            TreeSet vTemplates = getFilesInJars("rsrc", false);

            if (vTemplates.size() == 0) {
                return null;
            }

            TemplateLocator[] vTemplateArray = new TemplateLocator[vTemplates.size()];
            Iterator vIterator = vTemplates.iterator();

            int i = 0;
            while (vIterator.hasNext()) {
                vTemplateArray[i] = (TemplateLocator) vIterator.next();
                i++;
            }

            sNames = vTemplateArray;

            return vTemplateArray;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static TemplateLocator[] getCmpdStatChoices() {

        if (sCmpdStatChoices != null) {
            return sCmpdStatChoices;
        }

        try {
            TreeSet vCmpdStatNames = getFilesInJars("cmpd_stats", true);

            if (vCmpdStatNames.size() == 0) {
                return null;
            }

            TemplateLocator[] vTemplateArray = new TemplateLocator[vCmpdStatNames.size()];
            Iterator vIterator = vCmpdStatNames.iterator();

            int i = 0;
            while (vIterator.hasNext()) {
                vTemplateArray[i] = (TemplateLocator) vIterator.next();
                // The name changes after the locator is in the TreeSet; the array keeps the sorted
                // order of the names with suffix.
                vTemplateArray[i].setName(FormatUtils.ReplaceSuffix(vTemplateArray[i].getName(), ".cml", ""));
                i++;
            }

            sCmpdStatChoices = vTemplateArray;

            return vTemplateArray;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void setName(String pName) {
        mName = pName;
    }

    /**
     * When pGetFile = true, this method returns all jar file entries whose path begins with the package path
     * followed by the supplied pPrefix. The result set may be 0 length.
     * 
     * When pGetFile = false, this method returns the parent directories of those entries. The result set
     * may be 0 length.
     */
    private static TreeSet getFilesInJars(String pPrefix, boolean pGetFile) throws IOException {

        // Create a TreeSet so that the template files to be returned are
        // sorted by name (the order in which they are stored in the set)
        TreeSet vTemplates = new TreeSet();

        // For each jar file in the list of template jars ...
        for (int i = 0; i < sTemplateJars.size(); i++) {
            try {
                String[] vTemplateJar = (String[]) sTemplateJars.get(i);

                // Each registered entry holds the jar path and then the package name.
                getFilesInJar(vTemplates, vTemplateJar[0], vTemplateJar[1], pPrefix, pGetFile);
            } catch (ClassCastException vCCE) {
                ViewerUtils.Log(vCCE);
            }
        }

        return vTemplates;
    }

    private static void getFilesInJar(TreeSet pTemplates, String pJarFile, String pPackageName, String pPrefix,
            boolean pGetFile) throws IOException {

        JarFile vJar = new JarFile(pJarFile);
        try {
            Enumeration vJarEntries = vJar.entries();
            // Example: package "a.b" with prefix "rsrc" matches entry paths starting with
            // "a/b/rsrc".
            String vTemplatePrefix = pPackageName.replace('.', '/') + "/" + pPrefix;

            while (vJarEntries.hasMoreElements()) {
                ZipEntry vZipFileInJar = (ZipEntry) vJarEntries.nextElement();

                if (vZipFileInJar.getName().startsWith(vTemplatePrefix) && !vZipFileInJar.isDirectory()) {
                    String vURLString = "jar:file:" + pJarFile + "!/";

                    if (pGetFile) {
                        String vShortName = new File(vZipFileInJar.getName()).getName();
                        String vLongName = vURLString + vZipFileInJar.getName().replace('\\', '/');

                        pTemplates.add(new TemplateLocator(vShortName, new URL(vLongName)));
                    } else {
                        // Many entries share a parent directory; the TreeSet keeps one locator per
                        // directory name.
                        File vParentDir = new File(vZipFileInJar.getName()).getParentFile();
                        String vDirName = vParentDir.getName();
                        String vLongName = vURLString + vParentDir.getPath().replace('\\', '/');

                        pTemplates.add(new TemplateLocator(vDirName, new URL(vLongName)));
                    }
                }
            }
        } finally {
            try {
                // Close failures are ignored so they do not hide a result or an earlier error.
                vJar.close();
            } catch (IOException ignore) {
            }
        }
    }
}
