package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.analyzer.data.DispatchRemotePacketHandler;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.data.RemotePacketDAO;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandReply;

import java.awt.Component;
import java.awt.Cursor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

/**
 * Static helpers shared by the analyzer: the command line arguments and the edition they select,
 * debug and log output, the single Analyzer instance and its client, resources, file choosers,
 * temporary objects removed at shutdown, generic commands and file transfers on the nodes, and the
 * load and save of generated statistic definitions.
 */
public class ViewerUtils {

    //! Size in bytes of one split when a node file is read part by part.
    public static final int sSPLIT_SIZE = 65536;

    //! Directory listed and preprocessed for the FilePool logs of a node.
    public static final String sFILEPOOL_LOG_DIRECTORY = "/home/filepool/FP/Logfiles";

    //! The command line arguments given to the application.
    private static String[] sArguments = new String[0];

    //! The one Analyzer of this process.
    private static Analyzer sAnalyzer = null;

    //! Loader used for the resources and the extension classes.
    private static ClassLoader sResourceLoaderTop = null;

    //! Objects (files, storages) removed at shutdown unless deleted before.
    private static List sTemporaryObjects = new ArrayList();

    //! The shutdown hook, installed once.
    private static Thread sShutdownHook = null;

    //! Dispatcher for packets made inside the analyzer (consolidation).
    private static DispatchRemotePacketHandler sDispatcher = null;

    //! Last directory used in a file chooser.
    private static File sLastDirectory = null;

    //////////////////////////////////////////////////////////////////////////
    // Arguments and edition
    //////////////////////////////////////////////////////////////////////////

    public static void setArguments(String[] pArgs) {
        // A null array becomes an empty one so getArgument can loop without a check; the given
        // array is kept, not copied.
        sArguments = (pArgs == null) ? new String[0] : pArgs;
    }

    /**
     * An argument is given as "name", "name=value", "-name" or "-name=value"; the name is matched
     * ignoring case. A bare name gives "", a missing one null.
     */
    public static String getArgument(String pName) {
        if (pName == null) {
            return null;
        }
        for (int i = 0; i < sArguments.length; i++) {
            String vArg = sArguments[i];
            if (vArg == null) {
                continue;
            }
            // Every leading dash is dropped, so "--debug" and "-debug" match like "debug".
            while (vArg.startsWith("-")) {
                vArg = vArg.substring(1);
            }
            // Only the first '=' splits, so "key=a=b" gives "a=b"; when a name repeats, the first
            // matching argument wins.
            int vEquals = vArg.indexOf('=');
            String vName = (vEquals >= 0) ? vArg.substring(0, vEquals) : vArg;
            if (vName.equalsIgnoreCase(pName)) {
                return (vEquals >= 0) ? vArg.substring(vEquals + 1) : "";
            }
        }
        return null;
    }

    /**
     * The edition is named by an argument: "l3", "development" (or "dev"), "service", "field";
     * with none of them the system operator edition runs.
     */
    public static int getMode() {
        // The checks run in this order, so with both "dev" and "l3" given, the l3 edition is
        // chosen.
        if (getArgument("l3") != null) {
            return Analyzer.sL3;
        }
        if ((getArgument("development") != null) || (getArgument("dev") != null)) {
            return Analyzer.sDEVELOPMENT;
        }
        if (getArgument("service") != null) {
            return Analyzer.sSERVICE;
        }
        if (getArgument("field") != null) {
            return Analyzer.sFIELD;
        }
        return Analyzer.sSYSOP;
    }

    /**
     * Every edition above the system operator one is a field edition.
     */
    public static boolean isFieldVersion() {
        return getMode() >= Analyzer.sFIELD;
    }

    public static boolean isDevelopmentVersion() {
        return getMode() >= Analyzer.sDEVELOPMENT;
    }

    /**
     * Name, version and edition of the application; the version comes from the jar manifest.
     */
    public static String[] getApplicationInfo() {
        Package vPackage = Analyzer.class.getPackage();
        String vTitle = (vPackage != null) ? vPackage.getImplementationTitle() : null;
        String vVersion = (vPackage != null) ? vPackage.getImplementationVersion() : null;
        // The edition name is picked by the number getMode returns, so this order has to follow
        // the values of the Analyzer edition constants.
        String[] vEditions = { "sysop", "field", "service", "development", "l3" };
        return new String[] { (vTitle != null) ? vTitle : "Analyzer",
                              (vVersion != null) ? vVersion : "",
                              vEditions[getMode()] };
    }

    //////////////////////////////////////////////////////////////////////////
    // Output
    //////////////////////////////////////////////////////////////////////////

    /**
     * Debug output is written only when the "debug" argument was given.
     */
    public static void Debug(String pMessage) {
        // The arguments are searched on every call, so a later setArguments changes whether output
        // appears.
        if (getArgument("debug") != null) {
            System.out.println("DEBUG: " + pMessage);
        }
    }

    public static void Debug(Throwable pThrowable) {
        if (getArgument("debug") != null) {
            System.out.println("DEBUG: " + pThrowable);
            pThrowable.printStackTrace(System.out);
        }
    }

    public static void Log(String pMessage) {
        System.err.println(new Date() + ": " + pMessage);
    }

    public static void Log(Throwable pThrowable) {
        System.err.println(new Date() + ": " + pThrowable);
        // A null throwable prints "null" after the date, with no stack trace.
        if (pThrowable != null) {
            pThrowable.printStackTrace(System.err);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // The analyzer and its client
    //////////////////////////////////////////////////////////////////////////

    public static synchronized boolean existsAnalyzer() {
        return sAnalyzer != null;
    }

    /**
     * Returns the analyzer, creating it (with its window shown) when there is none yet.
     */
    public static Analyzer getAnalyzer() {
        return getAnalyzer(true);
    }

    /**
     * Returns the analyzer, creating it when there is none yet; pVisible decides whether a new
     * analyzer shows its window.
     */
    public static synchronized Analyzer getAnalyzer(boolean pVisible) {
        // Only the first call creates the analyzer, so pVisible of later calls has no effect.
        if (sAnalyzer == null) {
            sAnalyzer = new Analyzer(pVisible);
        }
        return sAnalyzer;
    }

    /**
     * The client of the analyzer's connection, or null without an analyzer.
     */
    public static ManageabilityClient getClient() {
        Analyzer vAnalyzer = null;
        // Only the read of the field is locked; the frame and connection manager are asked outside
        // the lock, so the class lock is not held while calling into the analyzer.
        synchronized (ViewerUtils.class) {
            vAnalyzer = sAnalyzer;
        }
        if ((vAnalyzer != null) && (vAnalyzer.getFrame() != null)
                && (vAnalyzer.getFrame().getConnectionManager() != null)) {
            return vAnalyzer.getFrame().getConnectionManager().getClient();
        }
        return null;
    }

    public static synchronized DispatchRemotePacketHandler getDispatcher() {
        if (sDispatcher == null) {
            sDispatcher = new DispatchRemotePacketHandler("ViewerUtils");
        }
        return sDispatcher;
    }

    //////////////////////////////////////////////////////////////////////////
    // Resources and classes
    //////////////////////////////////////////////////////////////////////////

    public static synchronized void setResourceLoaderTop(ClassLoader pLoader) {
        sResourceLoaderTop = pLoader;
    }

    public static synchronized ClassLoader getResourceLoaderTop() {
        if (sResourceLoaderTop == null) {
            // Defaults to the loader of this class on first use; setResourceLoaderTop can replace
            // it at any time.
            sResourceLoaderTop = ViewerUtils.class.getClassLoader();
        }
        return sResourceLoaderTop;
    }

    /**
     * A resource is looked up next to the analyzer classes (com/garvonor/analyzer/NAME) and then
     * from the top of the class path.
     */
    public static URL getResource(String pName) {
        if (pName == null) {
            return null;
        }
        ClassLoader vLoader = getResourceLoaderTop();
        // ClassLoader resource names take no leading slash, so "/icons/x.gif" is looked up as
        // "icons/x.gif".
        String vName = pName.startsWith("/") ? pName.substring(1) : pName;
        URL vURL = vLoader.getResource("com/garvonor/analyzer/" + vName);
        if (vURL == null) {
            vURL = vLoader.getResource(vName);
        }
        return vURL;
    }

    /**
     * Turns a class file path ("com/x/Y" or "com\x\Y") into a class name ("com.x.Y").
     */
    public static String getClassName(String pPath) {
        if (pPath == null) {
            return null;
        }
        // Example: "com/x/Y.class" gives "com.x.Y"; the suffix check runs after the replacement,
        // which leaves ".class" unchanged.
        String vName = pPath.replace('/', '.').replace('\\', '.');
        if (vName.endsWith(".class")) {
            vName = vName.substring(0, vName.length() - ".class".length());
        }
        return vName;
    }

    /**
     * The class name of the object without its package.
     */
    public static String getShortClassName(Object pObject) {
        String vName = pObject.getClass().getName();
        // A nested class keeps its outer name: "a.b.Outer$Inner" gives "Outer$Inner".
        return FinalPartOfString(vName, ".");
    }

    //////////////////////////////////////////////////////////////////////////
    // Strings and files
    //////////////////////////////////////////////////////////////////////////

    /**
     * The part of the string after the last separator, the whole string without one.
     */
    public static String FinalPartOfString(String pString, String pSeparator) {
        if (pString == null) {
            return null;
        }
        int vIndex = pString.lastIndexOf(pSeparator);
        if (vIndex < 0) {
            return pString;
        }
        // The whole separator is skipped, so a separator of several characters is not left at the
        // start of the result.
        return pString.substring(vIndex + pSeparator.length());
    }

    /**
     * Shortens a long string (a path) to about pLength characters by keeping its end.
     */
    public static String getStringOfLength(String pString, int pLength) {
        if ((pString == null) || (pString.length() <= pLength)) {
            return pString;
        }
        // The result is pLength + 3 characters: "/a/b/c/d.txt" with 5 gives "...d.txt".
        return "..." + pString.substring(pString.length() - pLength);
    }

    /**
     * Formats a number of bytes per second with a binary unit, e.g. 1536 gives "1.5 KB/s".
     */
    public static String toBytesPerSecond(long pBytes, int pDecimals) {
        String[] vUnits = { "B/s", "KB/s", "MB/s", "GB/s", "TB/s" };
        double vValue = pBytes;
        int vUnit = 0;
        // Math.abs keeps negative rates on the same scale; the unit stops at TB, so larger values
        // stay in TB with a larger number.
        while ((Math.abs(vValue) >= 1024.0) && (vUnit < vUnits.length - 1)) {
            vValue = vValue / 1024.0;
            vUnit++;
        }
        // "0.##" for two decimals drops trailing zeros: 1048576 gives "1 MB/s". With no decimals,
        // 1536 rounds half-even to "2 KB/s". The decimal separator follows the default locale.
        StringBuffer vPattern = new StringBuffer("0");
        if (pDecimals > 0) {
            vPattern.append('.');
            for (int i = 0; i < pDecimals; i++) {
                vPattern.append('#');
            }
        }
        return new DecimalFormat(vPattern.toString()).format(vValue) + " " + vUnits[vUnit];
    }

    /**
     * Adds the extension when the file name does not end with it.
     */
    public static File CheckFileExtension(File pFile, String pExtension) {
        if ((pFile == null) || (pExtension == null)) {
            return pFile;
        }
        // Compared ignoring case, so "report.CML" is kept; pExtension is appended as given and
        // needs its dot: "report" with ".cml" gives "report.cml".
        if (pFile.getName().toLowerCase().endsWith(pExtension.toLowerCase())) {
            return pFile;
        }
        return new File(pFile.getPath() + pExtension);
    }

    /**
     * Deletes a directory and everything in it.
     */
    public static boolean DeleteDirectory(String pDirectory) {
        if (pDirectory == null) {
            return false;
        }
        return DeleteFile(new File(pDirectory));
    }

    private static boolean DeleteFile(File pFile) {
        // Children go first because File.delete fails on a non-empty directory; only the result
        // for pFile itself is returned. listFiles gives null for a plain file, which is then
        // deleted directly.
        File[] vChildren = pFile.listFiles();
        if (vChildren != null) {
            for (int i = 0; i < vChildren.length; i++) {
                DeleteFile(vChildren[i]);
            }
        }
        return pFile.delete();
    }

    /**
     * A new empty temporary file, registered to be removed at shutdown; null when it cannot be
     * made.
     */
    public static File createTempFile(String pPrefix, String pSuffix) {
        try {
            File vFile = File.createTempFile(pPrefix, pSuffix);
            // The shutdown hook removes it only once InitializeShutdown has run.
            registerTemporaryObject(vFile);
            return vFile;
        } catch (IOException e) {
            Log(e);
            return null;
        }
    }

    public static void registerTemporaryObject(Object pObject) {
        if (pObject == null) {
            return;
        }
        synchronized (sTemporaryObjects) {
            // Membership uses equals, so registering the same file or path twice keeps one entry.
            if (!sTemporaryObjects.contains(pObject)) {
                sTemporaryObjects.add(pObject);
            }
        }
    }

    /**
     * Removes a temporary object now: a storage is closed and its file deleted, a file or
     * directory is deleted.
     */
    public static void deleteTemporaryObject(Object pObject) {
        if (pObject == null) {
            return;
        }
        synchronized (sTemporaryObjects) {
            // Taken off the list before deleting, so the shutdown hook will not try it again even
            // when the deletion fails.
            sTemporaryObjects.remove(pObject);
        }
        if (pObject instanceof IndexedCircularStorage) {
            IndexedCircularStorage vStorage = (IndexedCircularStorage) pObject;
            try {
                // The storage is closed before its content file is deleted, so the file is not
                // held open while being deleted.
                if (!vStorage.IsClosed()) {
                    vStorage.Close();
                }
            } catch (IOException ignore) {
                Debug(ignore);
            }
            if (vStorage.getContentFileName() != null) {
                new File(vStorage.getContentFileName()).delete();
            }
        } else if (pObject instanceof File) {
            DeleteFile((File) pObject);
        } else if (pObject instanceof String) {
            // A string is taken as a path.
            DeleteFile(new File((String) pObject));
        }
    }

    /**
     * Installs, once, the shutdown hook that removes the temporary objects still registered.
     */
    public static synchronized void InitializeShutdown() {
        // The check under the class lock keeps the hook single; Runtime throws when the same hook
        // is added twice.
        if (sShutdownHook != null) {
            return;
        }
        sShutdownHook = new Thread("ViewerUtils shutdown") {
            public void run() {
                Object[] vObjects;
                // A copy is taken under the lock because deleteTemporaryObject removes entries
                // from the same list while the loop runs.
                synchronized (sTemporaryObjects) {
                    vObjects = sTemporaryObjects.toArray();
                }
                for (int i = 0; i < vObjects.length; i++) {
                    try {
                        // Each failure is swallowed so one object that cannot be deleted does not
                        // stop the rest.
                        deleteTemporaryObject(vObjects[i]);
                    } catch (Exception ignore) {
                    }
                }
            }
        };
        Runtime.getRuntime().addShutdownHook(sShutdownHook);
    }

    /**
     * Reads a file, or a resource named ":resource:NAME", and returns its bytes.
     */
    public static byte[] ReadFile(String pFileName) throws IOException {
        InputStream vInput = null;
        try {
            // Resources go through getResource, so the package directory is tried before the class
            // path root.
            if (pFileName.startsWith(":resource:")) {
                URL vURL = getResource(pFileName.substring(":resource:".length()));
                if (vURL == null) {
                    throw new IOException("No resource " + pFileName);
                }
                vInput = vURL.openStream();
            } else {
                vInput = new FileInputStream(pFileName);
            }
            // Reads to the end of the stream; finally closes it even when reading fails.
            return vInput.readAllBytes();
        } finally {
            if (vInput != null) {
                vInput.close();
            }
        }
    }

    public static String ReadAndEncodeFile(String pFileName) {
        return ReadAndEncodeFile(pFileName, null);
    }

    /**
     * Base64 of pPrefix followed by the contents of the file (or ":resource:" resource), as sent
     * in a generic command; null when the file cannot be read.
     */
    public static String ReadAndEncodeFile(String pFileName, String pPrefix) {
        if (pFileName == null) {
            return null;
        }
        try {
            byte[] vContents = ReadFile(pFileName);
            ByteArrayOutputStream vOut = new ByteArrayOutputStream();
            if (pPrefix != null) {
                // The prefix uses the platform default charset; the file bytes follow it
                // unchanged.
                vOut.write(pPrefix.getBytes());
            }
            vOut.write(vContents);
            return FormatUtils.EncodeBase64(vOut.toByteArray());
        } catch (IOException e) {
            Log("Cannot read " + pFileName + ": " + e.getMessage());
            return null;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Choosers and Swing helpers
    //////////////////////////////////////////////////////////////////////////

    /**
     * A file chooser for a kind of file: 1 open / 2 save statistic or report definitions (.cml),
     * 3 open / 4 save recorded data (.jar), 5 open a text file, 6 save a text file, 10 a theme pack
     * (.zip), 11 an upgrade image to upload (.tgz).
     */
    public static JFileChooser getFileChooser(int pType, String pTitle) {
        // Opens in the directory last visited in any chooser; the listener below keeps that
        // current while browsing, even when the dialog is then cancelled.
        JFileChooser vChooser = new JFileChooser(sLastDirectory);
        vChooser.setDialogTitle(pTitle);
        FileFilter vFilter = null;
        switch (pType) {
            case 1:
            case 2:
                vFilter = new CmlFileFilter();
                break;
            case 3:
            case 4:
                vFilter = new ExtensionFileFilter("Jar files (*.jar)", ".jar");
                break;
            case 5:
            case 6:
                vFilter = new ExtensionFileFilter("Text files (*.txt)", ".txt");
                break;
            case 10:
                vFilter = new ExtensionFileFilter("Theme packs (*.zip)", ".zip");
                break;
            case 11:
                vFilter = new ExtensionFileFilter("Upgrade images (*.tgz)", ".tgz");
                break;
            // Other types get no filter and show all files.
            default:
                break;
        }
        if (vFilter != null) {
            vChooser.addChoosableFileFilter(vFilter);
            // The filter is both added and selected so it is active when the dialog opens.
            vChooser.setFileFilter(vFilter);
        }
        vChooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY,
            new java.beans.PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent pEvent) {
                    if (pEvent.getNewValue() instanceof File) {
                        sLastDirectory = (File) pEvent.getNewValue();
                    }
                }
            });
        return vChooser;
    }

    public static String getDirectoryChooser(AnalyzerDesktop pDesktop) {
        return getDirectoryChooser(pDesktop, null);
    }

    /**
     * Asks for a directory; returns its path or null when cancelled.
     */
    public static String getDirectoryChooser(AnalyzerDesktop pDesktop, FileFilter pFilter) {
        JFileChooser vChooser = new JFileChooser(sLastDirectory);
        vChooser.setDialogTitle("Select a directory...");
        vChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (pFilter != null) {
            vChooser.setFileFilter(pFilter);
        }
        Component vParent = (pDesktop != null) ? pDesktop.getDesktopComponent() : null;
        // Unlike getFileChooser, this remembers the directory only when the choice is approved.
        if (vChooser.showOpenDialog(vParent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File vDirectory = vChooser.getSelectedFile();
        if (vDirectory == null) {
            return null;
        }
        sLastDirectory = vDirectory;
        return vDirectory.getAbsolutePath();
    }

    /**
     * Asks for a Perl script; returns its path or null when cancelled.
     */
    public static String getPerlScript(Component pParent) {
        JFileChooser vChooser = new JFileChooser(sLastDirectory);
        vChooser.setDialogTitle("Select a Perl script...");
        FileFilter vFilter = new ExtensionFileFilter("Perl scripts (*.pl)", ".pl");
        vChooser.addChoosableFileFilter(vFilter);
        vChooser.setFileFilter(vFilter);
        if (vChooser.showOpenDialog(pParent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File vFile = vChooser.getSelectedFile();
        return (vFile != null) ? vFile.getAbsolutePath() : null;
    }

    public static void setMnemonic(JMenuItem pItem, char pMnemonic) {
        setMnemonic(pItem, false, pMnemonic);
    }

    /**
     * Sets the mnemonic; with pLast the displayed underline is put on the last occurrence of the
     * character in the text.
     */
    public static void setMnemonic(JMenuItem pItem, boolean pLast, char pMnemonic) {
        if (pItem == null) {
            return;
        }
        pItem.setMnemonic(pMnemonic);
        String vText = pItem.getText();
        if (pLast && (vText != null)) {
            // Both sides are lower-cased so the mnemonic matches either case: "Save As" with 'a'
            // underlines index 5.
            int vIndex = vText.toLowerCase().lastIndexOf(Character.toLowerCase(pMnemonic));
            if (vIndex >= 0) {
                pItem.setDisplayedMnemonicIndex(vIndex);
            }
        }
    }

    public static void setWaitCursor(Component pComponent, boolean pWait) {
        if (pComponent != null) {
            pComponent.setCursor(pWait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
                                       : Cursor.getDefaultCursor());
        }
    }

    /**
     * The transactions offered in the preferences: pairs of (title, transaction id).
     */
    public static String[][] getTransactionList() {
        // A new array on each call, so callers may change it.
        return new String[][] {
            { "Write", "#WRITE" },
            { "Read", "#READ" },
            { "Exist", "#EXIST" },
            { "Delete", "#DELETE" },
            { "Purge", "#PURGE" },
            { "Query", "#QUERY" },
            { "Replication", "#REPLICATION" },
            { "Restore", "#RESTORE" },
            { "Garbage Collection", "#GC" },
            { "Regeneration", "#REGENERATION" }
        };
    }

    //////////////////////////////////////////////////////////////////////////
    // Commands on the nodes
    //////////////////////////////////////////////////////////////////////////

    /**
     * Issues a generic (shell or Perl) command through the connection's client; null without a
     * client.
     */
    public static ManageabilityCommandResult IssueGenericCommand(ConnectionManager pManager,
            String pScopeName, String pScopeValue, String pType, String pContents)
            throws ManageabilityClientException {
        if ((pManager == null) || (pManager.getClient() == null)) {
            return null;
        }
        // Client exceptions reach the caller; only a missing manager or client gives null.
        return pManager.getClient().IssueGenericCommand(pScopeName, pScopeValue, pType, pContents);
    }

    /**
     * The text a shell command printed on the first node that replied, or null.
     */
    private static String RunShell(AnalyzerDesktop pDesktop, String pScopeName, String pScopeValue,
            String pCommand) {
        if ((pDesktop == null) || (pDesktop.getConnectionManager() == null)) {
            return null;
        }
        try {
            // The command is sent Base64-encoded, its text taken in the platform default charset.
            ManageabilityCommandResult vResult = IssueGenericCommand(pDesktop.getConnectionManager(),
                pScopeName, pScopeValue, ManageabilityClient.GENERIC_SHELL_COMMAND,
                FormatUtils.EncodeBase64(pCommand.getBytes()));
            if ((vResult == null) || (vResult.getNumberOfReplies() < 1)) {
                return null;
            }
            // Only the first reply is read, so with several nodes in scope the output of the
            // others is dropped.
            ShellCommandReply vReply = new ShellCommandReply(vResult.getReply(0));
            if (vReply.getNumberOfResults() < 1) {
                return null;
            }
            StringBuffer vText = new StringBuffer();
            // The outputs are joined with newlines, none added after the last.
            for (int i = 0; i < vReply.getNumberOfResults(); i++) {
                if (i > 0) {
                    vText.append('\n');
                }
                vText.append(vReply.getResult(i).getResult());
            }
            return vText.toString();
        } catch (ManageabilityClientException e) {
            Debug(e);
            return null;
        }
    }

    private static String Quote(String pText) {
        // Wraps in single quotes for the shell; an embedded quote closes, escapes and reopens:
        // it's becomes 'it'\''s'.
        return "'" + pText.replace("'", "'\\''") + "'";
    }

    public static int getNumberOfSplits(AnalyzerDesktop pDesktop, String pNodeName, String pFile) {
        return getNumberOfSplits(pDesktop, "systemname", pNodeName, pFile);
    }

    /**
     * The number of parts of sSPLIT_SIZE bytes a node file is read in (at least one for an
     * existing file); 0 when the file cannot be found.
     */
    public static int getNumberOfSplits(AnalyzerDesktop pDesktop, String pScopeName,
            String pScopeValue, String pFile) {
        // "test -f" makes a missing or non-regular file print nothing, which gives 0 below.
        String vOutput = RunShell(pDesktop, pScopeName, pScopeValue,
            "test -f " + Quote(pFile) + " && wc -c < " + Quote(pFile));
        if (vOutput == null) {
            return 0;
        }
        try {
            long vSize = Long.parseLong(vOutput.trim());
            // Rounds up: 65536 bytes give 1 split, 65537 give 2, and an empty file still gives 1.
            return (int) Math.max(1, (vSize + sSPLIT_SIZE - 1) / sSPLIT_SIZE);
        } catch (NumberFormatException e) {
            // Empty or non-numeric output also gives 0.
            return 0;
        }
    }

    public static byte[] getPartOfFile(AnalyzerDesktop pDesktop, String pNodeName, String pFile,
            int pSplit) {
        return getPartOfFile(pDesktop, "systemname", pNodeName, pFile, pSplit);
    }

    /**
     * The bytes of split pSplit (numbered from 1) of a node file, or null.
     */
    public static byte[] getPartOfFile(AnalyzerDesktop pDesktop, String pScopeName,
            String pScopeValue, String pFile, int pSplit) {
        // The block size equals the split size, so skip = pSplit - 1 starts split 1 at byte 0 and
        // split 3 at byte 131072. dd errors are discarded, so a split past the end gives empty
        // output.
        String vOutput = RunShell(pDesktop, pScopeName, pScopeValue,
            "dd if=" + Quote(pFile) + " bs=" + sSPLIT_SIZE + " skip=" + (pSplit - 1)
            + " count=1 2>/dev/null | base64");
        if (vOutput == null) {
            return null;
        }
        try {
            // base64 wraps its output in lines; all whitespace is removed before decoding.
            return FormatUtils.DecodeBase64(vOutput.replaceAll("\\s", ""));
        } catch (Exception e) {
            Debug(e);
            return null;
        }
    }

    /**
     * Full paths of the files under a node directory whose names match the regular expression
     * pMask; null when the listing fails.
     */
    public static List getDirectoryListing(AnalyzerDesktop pDesktop, String pNodeName,
            String pDirectory, String pMask, boolean pRecursive) {
        // Without recursion find stays at depth 1; only regular files are listed.
        String vOutput = RunShell(pDesktop, "systemname", pNodeName,
            "find " + Quote(pDirectory) + (pRecursive ? "" : " -maxdepth 1") + " -type f");
        if (vOutput == null) {
            return null;
        }
        // A null mask matches every name; an invalid mask throws PatternSyntaxException to the
        // caller.
        Pattern vPattern = Pattern.compile((pMask != null) ? pMask : ".*");
        List vFiles = new ArrayList();
        String[] vLines = vOutput.split("\n");
        for (int i = 0; i < vLines.length; i++) {
            String vLine = vLines[i].trim();
            // The mask must match the whole file name, not the path: "log.*" matches "/x/log.1"
            // but not "/x/old.log".
            if ((vLine.length() > 0) && vPattern.matcher(FinalPartOfString(vLine, "/")).matches()) {
                vFiles.add(vLine);
            }
        }
        // Sorted as strings by full path.
        java.util.Collections.sort(vFiles);
        return vFiles;
    }

    /**
     * Unpacks the FilePool logs of a node into a new directory on that node (the .gz files
     * uncompressed, the others copied). Returns { system id, directory }, or null.
     */
    public static String[] PreprocessFilePoolLogs(AnalyzerDesktop pDesktop, String pSystemId) {
        // mktemp makes a unique directory; a .gz file loses its suffix ("a.log.gz" becomes
        // "a.log"), other regular files are copied and subdirectories skipped. If mktemp fails the
        // loop is skipped, but echo still prints an empty line.
        String vOutput = RunShell(pDesktop, "systemid", pSystemId,
            "D=$(mktemp -d /tmp/preprocessed.XXXXXX) && for F in " + sFILEPOOL_LOG_DIRECTORY + "/*; do "
            + "case \"$F\" in *.gz) gunzip -c \"$F\" > \"$D/$(basename \"$F\" .gz)\";; "
            + "*) [ -f \"$F\" ] && cp \"$F\" \"$D/\";; esac; done; echo \"$D\"");
        // An empty line from a failed mktemp ends here as null.
        if ((vOutput == null) || (vOutput.trim().length() == 0)) {
            return null;
        }
        // The directory is echoed last, so the last line is taken even if other output comes
        // before it.
        String[] vLines = vOutput.trim().split("\n");
        return new String[] { pSystemId, vLines[vLines.length - 1].trim() };
    }

    /**
     * One line per node that did not receive the command, with the reason.
     */
    public static String checkNonRepliesAndCreateErrorMessage(ManageabilityCommandResult pResult) {
        StringBuffer vMessage = new StringBuffer();
        // Otherwise empty when every node received the command.
        if (pResult == null) {
            return "No result";
        }
        for (int i = 0; i < pResult.getNumberOfNonRecipients(); i++) {
            ManageabilityCommandNonRecipient vNonRecipient = pResult.getNonRecipient(i);
            String vReason;
            // Only reasons 1 and 2 are named; any other code reads as unknown.
            if (vNonRecipient.getReason() == 1) {
                vReason = "Target offline";
            } else if (vNonRecipient.getReason() == 2) {
                vReason = "Target unreachable";
            } else {
                vReason = "Unknown reason";
            }
            vMessage.append(vNonRecipient.getTarget()).append(": ").append(vReason).append('\n');
        }
        return vMessage.toString();
    }

    //////////////////////////////////////////////////////////////////////////
    // Generated statistic definitions
    //////////////////////////////////////////////////////////////////////////

    private static final String[] sSTATISTIC_TYPES = {
        "Sum", "Subtraction", "Product", "Quotient", "Rate", "Aggregate", null, "Average", "Reset" };

    /**
     * The statistic type number for a type name ("Rate") or number ("4"); -1 when unknown.
     */
    public static int getStatisticType(String pType) {
        if (pType == null) {
            return -1;
        }
        // The index in sSTATISTIC_TYPES is the type number; the null slot 6 has no name and is
        // reached only as "6", since equalsIgnoreCase(null) is false.
        for (int i = 0; i < sSTATISTIC_TYPES.length; i++) {
            if (pType.trim().equalsIgnoreCase(sSTATISTIC_TYPES[i])) {
                return i;
            }
        }
        try {
            // Any other number is returned as is, without checking it against the table; a
            // negative one is then treated as unknown by the loader.
            return Integer.parseInt(pType.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean DoLoadStatistics(File pFile, RemotePacketDAO pDAO) {
        try {
            InputStream vInput = new FileInputStream(pFile);
            try {
                // The stream is closed even when parsing throws; an open or read error gives
                // false.
                return DoLoadStatistics(vInput, pDAO);
            } finally {
                vInput.close();
            }
        } catch (IOException e) {
            Log(e);
            return false;
        }
    }

    /**
     * Reads statistic definitions (&lt;statistic name type argument [argument2]/&gt; under any
     * root) and creates each in the DAO. False when one of them could not be created.
     */
    public static boolean DoLoadStatistics(InputStream pInput, RemotePacketDAO pDAO) {
        boolean vAllCreated = true;
        try {
            XmlParams vParams = new XmlParams();
            // The bytes are decoded with the platform default charset.
            vParams.fromString(new String(pInput.readAllBytes()));
            XmlTag[] vTags = vParams.getTags("statistic");
            // Without statistic tags at the top, the tags under the context tag's child are tried,
            // so one wrapping root like <statistics> is accepted.
            if ((vTags.length == 0) && (vParams.getContextTag().getChild() != null)) {
                vTags = vParams.getTags(vParams.getContextTag().getChild(), "statistic");
            }
            for (int i = 0; (vTags != null) && (i < vTags.length); i++) {
                String vName = vTags[i].getString("name", null);
                int vType = getStatisticType(vTags[i].getString("type", null));
                String vArgument = vTags[i].getString("argument", null);
                String vArgument2 = vTags[i].getString("argument2", null);
                // A definition without a known type or an argument is skipped but makes the result
                // false; the rest are still created.
                if ((vType < 0) || (vArgument == null)) {
                    vAllCreated = false;
                    continue;
                }
                // Two arguments are joined with a comma: "a" and "b" give "a,b".
                String vStatNames = (vArgument2 != null) ? vArgument + "," + vArgument2 : vArgument;
                if (!pDAO.CreateNewStatistic(vName, vType, vStatNames)) {
                    vAllCreated = false;
                }
            }
        } catch (Exception e) {
            // Statistics created before the exception stay in the DAO.
            Log(e);
            return false;
        }
        return vAllCreated;
    }

    /**
     * Writes the generated statistics as &lt;statistics&gt; with one &lt;statistic&gt; each, the
     * form DoLoadStatistics reads.
     */
    public static boolean DoSaveStatistics(File pFile, RemotePacketDAO.GeneratedStatistic[] pStatistics) {
        PrintWriter vWriter = null;
        try {
            // An existing file is overwritten.
            vWriter = new PrintWriter(new FileOutputStream(pFile));
            vWriter.println("<statistics>");
            for (int i = 0; (pStatistics != null) && (i < pStatistics.length); i++) {
                // Null entries are skipped.
                if (pStatistics[i] != null) {
                    vWriter.println(XmlUtils.RecursiveToString(pStatistics[i].getXml()));
                }
            }
            vWriter.println("</statistics>");
            return true;
        } catch (IOException e) {
            Log(e);
            return false;
        } finally {
            if (vWriter != null) {
                vWriter.close();
            }
        }
    }
}
