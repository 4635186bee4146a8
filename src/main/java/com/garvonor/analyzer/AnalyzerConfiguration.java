package com.garvonor.analyzer;

import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.ui.JarProgressPanel;
import com.garvonor.analyzer.ui.ProgressInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The settings of one recording and the jar file it lives in. A recording jar holds the
 * configuration files (TYPE, statistics.cml, transactions.cml, watches.cml, nodes.cml,
 * initial_node_list.cml), the raw packets (sRECORDING, an IndexedCircularStorage) and, once the
 * packets were sorted per node, the packet file store under DATA/.
 */
public class AnalyzerConfiguration {

    //! Directory for the unpacked and sorted data of the analyzer.
    public static final String sTEMP_DIRECTORY = System.getProperty("java.io.tmpdir")
        + File.separator + ".centeraviewer";

    static {
        // Runs once when the class loads; an existing directory is left as it is and a failure is
        // not reported.
        new File(sTEMP_DIRECTORY).mkdirs();
    }

    //! Entry of the raw packet recording in the jar.
    public static final String sRECORDING = "RECORDING";

    //! Top entry of the packet file store in the jar.
    public static final String sDATA = "DATA";

    //! Value of the TYPE entry of a recording.
    public static final String sRECORDED_TYPE = "RECORDED";

    private File mFile;
    private long mMaxPackets;
    private long mPollingInterval;
    private int mRealTimeBuffer;
    private boolean mLongRecording;
    private URL mTemplates;
    private String mTransactions;

    //! Files to put in the jar, by entry name, in order.
    private Map mFilesToBeAdded = new LinkedHashMap();

    //! Files made or unpacked for this configuration.
    private Vector mTemporaryFiles = new Vector();

    private UnpackJarTask mUnpackTask = null;
    private IndexedCircularStorage mRecording = null;
    private FileStructureCreator mFileStructure = null;

    public AnalyzerConfiguration(String pFile, long pMaxPackets, long pPollingInterval, int pRealTimeBuffer,
            boolean pLongRecording, URL pTemplates, String pTransactions) {
        mFile = new File(pFile);
        mMaxPackets = pMaxPackets;
        mPollingInterval = pPollingInterval;
        mRealTimeBuffer = pRealTimeBuffer;
        mLongRecording = pLongRecording;
        mTemplates = pTemplates;
        mTransactions = pTransactions;
    }

    public File getJarFile() {
        return mFile;
    }

    public long getPollingInterval() {
        return mPollingInterval;
    }

    public URL getTemplates() {
        return mTemplates;
    }

    public String getTransactions() {
        return mTransactions;
    }

    /**
     * True when the jar already holds the packet file store (entries under DATA/).
     */
    public boolean FileStructureAvailable() {
        // A jar not written yet has no store.
        if (!mFile.exists()) {
            return false;
        }
        JarFile vJar = null;
        try {
            vJar = new JarFile(mFile);
            for (Enumeration e = vJar.entries(); e.hasMoreElements(); ) {
                String vName = ((JarEntry) e.nextElement()).getName();
                // Jar entry names use '/', so a prefix of "DATA/" finds any entry of the store.
                if (vName.startsWith(sDATA + "/")) {
                    return true;
                }
            }
        } catch (IOException e) {
            // An unreadable jar counts as having no store.
            ViewerUtils.Debug(e);
        } finally {
            if (vJar != null) {
                try {
                    vJar.close();
                } catch (IOException ignore) {
                }
            }
        }
        return false;
    }

    /**
     * Forgets the files collected for the next CreateJarFile.
     */
    public void ClearFilesToBeAdded() {
        mFilesToBeAdded.clear();
    }

    /**
     * Unpacks the jar behind a progress panel for a dialog: the panel starts the task and closes
     * its dialog when the task is done.
     */
    public ProgressInterface UnpackJarFile(boolean pIsThereData, boolean pConversion) {
        return new JarProgressPanel(NewUnpackTask(pIsThereData));
    }

    /**
     * Unpacks the jar without a window: with pStart the task starts at once in the background
     * (dots on the console until done), otherwise the caller runs it (getTask().go(false)).
     */
    public ProgressInterface UnpackJarFile(boolean pIsThereData, boolean pConversion, boolean pStart) {
        return new JarProgress(NewUnpackTask(pIsThereData), pStart);
    }

    /**
     * The task unpacking the jar into temporary files; the packet file store is read from the jar
     * itself and not unpacked, and with pIsThereData the raw recording is not needed either. Each
     * unpacked entry is also collected to go into the next jar.
     */
    private UnpackJarTask NewUnpackTask(boolean pIsThereData) {
        ArrayList vExclude = new ArrayList();
        vExclude.add(sDATA.toLowerCase());
        if (pIsThereData) {
            // With pIsThereData the raw recording is left packed in the jar.
            vExclude.add(sRECORDING.toLowerCase());
        }
        mUnpackTask = new UnpackJarTask(mFile, vExclude) {
            public void go(boolean pThread) {
                super.go(pThread);
                // A run in the caller's thread is finished on return, so its files are collected
                // at once; a background run is collected once IsDone reports true.
                if (!pThread) {
                    CollectUnpacked();
                }
            }
            public boolean IsDone() {
                boolean vDone = super.IsDone();
                if (vDone) {
                    CollectUnpacked();
                }
                return vDone;
            }
        };
        return mUnpackTask;
    }

    /**
     * Reached from IsDone and from getFile and getTemporaryFiles, hence synchronized; the contains
     * check makes repeated calls add each file once.
     */
    private synchronized void CollectUnpacked() {
        if (mUnpackTask == null) {
            return;
        }
        Vector vNames = mUnpackTask.getNames();
        Vector vFiles = mUnpackTask.getTemporaryFiles();
        // Names and files are parallel lists, matched by index.
        for (int i = 0; i < vNames.size(); i++) {
            File vFile = (File) vFiles.get(i);
            if (!mTemporaryFiles.contains(vFile)) {
                mTemporaryFiles.add(vFile);
                mFilesToBeAdded.put(vNames.get(i), vFile);
            }
        }
    }

    /**
     * An unpacked file by entry name, or null.
     */
    public File getFile(String pName) {
        // Collects first, so files of a finished unpack are found.
        CollectUnpacked();
        for (Iterator i = mFilesToBeAdded.keySet().iterator(); i.hasNext(); ) {
            String vName = (String) i.next();
            // Names match ignoring case, so "recording" finds "RECORDING".
            if (vName.equalsIgnoreCase(pName)) {
                return (File) mFilesToBeAdded.get(vName);
            }
        }
        return null;
    }

    /**
     * The text of a configuration file (set or unpacked), or null.
     */
    public String getConfig(String pName) {
        File vFile = getFile(pName);
        if ((vFile == null) || !vFile.exists()) {
            return null;
        }
        try {
            // Decoded with the platform default charset.
            return new String(ViewerUtils.ReadFile(vFile.getAbsolutePath()));
        } catch (IOException e) {
            ViewerUtils.Debug(e);
            return null;
        }
    }

    /**
     * Sets the text of a configuration file that goes into the jar.
     */
    public void setConfig(String pName, String pContents) {
        File vFile = ViewerUtils.createTempFile("EMC", ".cml");
        // When no temporary file can be made, the setting is dropped without notice.
        if (vFile == null) {
            return;
        }
        try {
            FileOutputStream vOut = new FileOutputStream(vFile);
            try {
                // Null contents give an empty file; text is written in the platform default
                // charset.
                vOut.write((pContents != null) ? pContents.getBytes() : new byte[0]);
            } finally {
                vOut.close();
            }
            // Entries with the same name in any case are removed, so the jar gets one entry per
            // name.
            File vOld = getFile(pName);
            if (vOld != null) {
                mFilesToBeAdded.remove(pName);
                for (Iterator i = mFilesToBeAdded.keySet().iterator(); i.hasNext(); ) {
                    if (((String) i.next()).equalsIgnoreCase(pName)) {
                        i.remove();
                    }
                }
            }
            // The old entry was removed, so the new one goes to the end of the ordered map.
            mFilesToBeAdded.put(pName, vFile);
            mTemporaryFiles.add(vFile);
        } catch (IOException e) {
            ViewerUtils.Log(e);
        }
    }

    /**
     * The raw packet recording: the unpacked one of a loaded jar, else a new storage of
     * getMaxPackets() records for recording into.
     */
    public synchronized IndexedCircularStorage getRecording() {
        // Built once and then reused.
        if (mRecording != null) {
            return mRecording;
        }
        try {
            File vFile = getFile(sRECORDING);
            if (vFile != null) {
                mRecording = new IndexedCircularStorage(vFile.getAbsolutePath(), 0);
            } else {
                vFile = ViewerUtils.createTempFile("EMC", ".dat");
                if (vFile == null) {
                    return null;
                }
                // Only the unique name is kept; the empty file is removed before the storage opens
                // the path.
                vFile.delete();
                mRecording = new IndexedCircularStorage(vFile.getAbsolutePath(),
                    (mMaxPackets > 0) ? mMaxPackets : 100000, mLongRecording);
                mFilesToBeAdded.put(sRECORDING, vFile);
                mTemporaryFiles.add(vFile);
            }
        } catch (Exception e) {
            ViewerUtils.Log(e);
            // After a failure nothing is cached, so the next call tries again.
            mRecording = null;
        }
        return mRecording;
    }

    /**
     * The packet file store: the one set, or the one inside the jar when it has one.
     */
    public FileStructureCreator getFileStructure() {
        // Looked up in the jar only while none is set.
        if ((mFileStructure == null) && FileStructureAvailable()) {
            mFileStructure = new FileStructureCreator(mFile);
        }
        return mFileStructure;
    }

    /**
     * Sets the packet file store written into the jar; the raw recording is then left out.
     */
    public void setFileStructure(FileStructureCreator pFileStructure) {
        mFileStructure = pFileStructure;
        if (pFileStructure != null) {
            // The store holds the sorted packets, so the raw recording is not written again.
            mFilesToBeAdded.remove(sRECORDING);
        }
    }

    public Vector getTemporaryFiles() {
        // Collects first, so files of a finished unpack are in the list.
        CollectUnpacked();
        return mTemporaryFiles;
    }

    /**
     * Writes the jar behind a progress panel for a dialog (pUi), which starts the task and closes
     * its dialog when done; without pUi as CreateJarFile(false, false).
     */
    public ProgressInterface CreateJarFile(boolean pUi) {
        if (pUi) {
            return new JarProgressPanel(NewCreateTask());
        }
        // Without a window the task is returned unstarted.
        return CreateJarFile(false, false);
    }

    /**
     * Writes the jar without a window: with pStart the task starts at once in the background,
     * otherwise the caller runs it (getTask().go(false)).
     */
    public ProgressInterface CreateJarFile(boolean pUi, boolean pStart) {
        if (pUi) {
            // Asking for a window ignores pStart, since the panel starts the task.
            return CreateJarFile(true);
        }
        return new JarProgress(NewCreateTask(), pStart);
    }

    /**
     * The task writing the jar from the collected files and the packet file store.
     */
    private CreateJarTask NewCreateTask() {
        // Taken now, so files collected or set after this call do not go into the jar.
        String[] vNames = (String[]) mFilesToBeAdded.keySet().toArray(new String[0]);
        File[] vFiles = new File[vNames.length];
        for (int i = 0; i < vNames.length; i++) {
            vFiles[i] = (File) mFilesToBeAdded.get(vNames[i]);
        }
        // A store without a current directory is left out of the jar.
        FileStructureCreator vCreator = (mFileStructure != null) && (mFileStructure.getCurrentDirectory() != null)
            && (mFileStructure.getCurrentDirectory().length() > 0) ? mFileStructure : null;
        return new CreateJarTask(mFile, vNames, vFiles, vCreator);
    }
}
