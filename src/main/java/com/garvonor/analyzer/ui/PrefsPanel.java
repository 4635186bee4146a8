/*
 * Builds a two-tab Swing preferences panel and keeps it in step with a properties file under the
 * user's home directory. The widgets are the only store for most settings: the PrefsPanel
 * accessors forward to GeneralPrefsPanel and TransactionPrefsPanel, whose getters parse the
 * current field text and fall back to the DEFAULT_ constants when that text is blank or does not
 * parse. LoadPrefs reads each key with its own default and pushes the values into the widgets.
 * SavePrefs reads them back through the same getters and writes them, with the largest long or int
 * written as MAX. Transaction choices travel as a string of transaction elements with prefix and
 * status attributes, built from the checked task rows plus a semicolon-separated list of extra
 * prefixes, and parsed back into those same widgets.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.TemplateLocator;
import com.garvonor.analyzer.ViewerConfiguration;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;

// Collects and sets the preferences which include the templates directory
// and settings such as maximum number of packets, etc. Also manages the
// loading/saving of values to the local file.
public class PrefsPanel extends JPanel
{
    // Where the user's preferences are saved.
    private static final File sCONFIG_FILE = new File(
        new StringBuffer()
        .append(System.getProperty("user.home"))
        .append(File.separator)
        .append("analyzer")
        .append(File.separator)
        .append("prefs.properties")
        .toString());

    // Are the preferences loaded?
    private boolean mPrefsLoaded = false;
    /**
     * Width, in characters, of the text a FileTextField label shows: longer text is cut to '...'
     * plus its last 27 characters, and shorter text is padded with spaces to 30.
     */
    private static final int sTEMPLATES_SIZE = 30;
    private final javax.swing.JTabbedPane mTabbedPane = new javax.swing.JTabbedPane();
    /**
     * Instance fields are initialised in textual order, so both sub-panels are built before
     * mDesktop, mShowRecentChanges, mVersion, mSkin and DEFAULT_TEMPLATES_URL are assigned;
     * anything they run during construction would see those as null or false.
     */
    private final GeneralPrefsPanel mGeneral = new GeneralPrefsPanel(this);
    private final TransactionPrefsPanel mTransactions = new TransactionPrefsPanel(this);

    /**
     * Used to show load and save messages, and reached by FileSelectAction as the parent of the
     * directory chooser.
     */
    private final AnalyzerDesktop mDesktop;

    /**
     * The desktop must be usable by the time LoadPrefs or SavePrefs runs, because both report
     * failures through mDesktop.ShowText.
     */
    public PrefsPanel(AnalyzerDesktop pDesktop)
    {
        super();
        mDesktop = pDesktop;
        InitGUI();
    } // PrefsPanel(AnalyzerDesktop)

    /**
     * Puts the General and Transactions tabs in the centre of a BorderLayout and opens on the
     * General tab.
     */
    private void InitGUI()
    {
        setLayout(new BorderLayout());
        mTabbedPane.addTab("General", null, mGeneral, "General Preferences");
        mTabbedPane.addTab("Transactions", null, mTransactions, "Transactions");
        add(mTabbedPane, BorderLayout.CENTER);
        mTabbedPane.setSelectedIndex(0);
        revalidate();
    } // InitGUI()

    /**
     * Returns the flag that DebugAction flips on each click, not the checkbox's own state.
     */
    public boolean getDebugState()
    {
        return mGeneral.getDebugState();
    } // getDebugState()

    public boolean getLongRecordingSupportState()
    {
        return mGeneral.getLongRecordingSupportState();
    } // getLongRecordingSupportState()

    /**
     * Returns the packet field parsed as a long, or 5000 when the field is blank or not a number.
     */
    public long getNumberOfPackets()
    {
        return mGeneral.getNumberOfPackets();
    } // getNumberOfPackets()

    public void setNumberOfPackets(long pPacketCount)
    {
        mGeneral.setNumberOfPackets(pPacketCount);
    } // setNumberOfPackets(long)

    /**
     * Seconds, as the field's label says; 1 when the field is blank or not a number.
     */
    public long getPollingInterval()
    {
        return mGeneral.getPollingInterval();
    } // getPollingInterval()

    public void setPollingInterval(long pSeconds)
    {
        mGeneral.setPollingInterval(pSeconds);
    } // setPollingInterval(long)

    /**
     * Seconds; 0 when the field is blank or not a number.
     */
    public long getLoggingInterval()
    {
        return mGeneral.getLoggingInterval();
    } // getLoggingInterval()

    public void setLoggingInterval(long pSeconds)
    {
        mGeneral.setLoggingInterval(pSeconds);
    } // setLoggingInterval(long)

    /**
     * Seconds; 5 when the field is blank or not a number.
     */
    public long getRedrawInterval()
    {
        return mGeneral.getRedrawInterval();
    } // getRedrawInterval()

    public void setRedrawInterval(long pSeconds)
    {
        mGeneral.setRedrawInterval(pSeconds);
    } // setRedrawInterval(long)

    /**
     * Samples; 20 when the field is blank or not an int.
     */
    public int getRealTimeBuffer()
    {
        return mGeneral.getRealTimeBuffer();
    } // getRealTimeBuffer()

    public void setRealTimeBuffer(int pSamples)
    {
        mGeneral.setRealTimeBuffer(pSamples);
    } // setRealTimeBuffer(int)

    /**
     * Falls back to DEFAULT_TEMPLATES_URL whenever the stored text does not parse as a URL, so
     * null comes back only when that default is itself null.
     */
    public URL getTemplatesUrl()
    {
        return mGeneral.getTemplatesUrl();
    } // getTemplatesUrl()

    /**
     * A null URL is ignored and leaves the field as it was; a jar URL is shown by its last path
     * segment while the full URL is kept for getTemplatesUrl.
     */
    public void setTemplatesUrl(URL pUrl)
    {
        mGeneral.setTemplatesUrl(pUrl);
    } // setTemplatesUrl(URL)

    /**
     * Returns null when no path is defined, because the field then holds a placeholder whose first
     * character is '<'.
     */
    public String getExtensionsUrl()
    {
        return mGeneral.getExtensionPath();
    } // getExtensionsUrl()

    /**
     * A null or empty path shows the placeholder, which getExtensionsUrl reads back as null.
     */
    public void setExtensionsUrl(String pPath)
    {
        mGeneral.setExtensionPath(pPath);
    } // setExtensionsUrl(String)

    /**
     * Read straight from the recovery checkbox.
     */
    public boolean getRecoveryEnabled()
    {
        return mGeneral.getRecoveryEnabled();
    } // getRecoveryEnabled()

    public void setRecoveryEnabled(boolean pEnabled)
    {
        mGeneral.setRecoveryEnabled(pEnabled);
    } // setRecoveryEnabled(boolean)

    /**
     * Returns 10 when the field is blank or not an int.
     */
    public int getRecoveryAttempts()
    {
        return mGeneral.getRecoveryAttempts();
    } // getRecoveryAttempts()

    public void setRecoveryAttempts(int pAttempts)
    {
        mGeneral.setRecoveryAttempts(pAttempts);
    } // setRecoveryAttempts(int)

    /**
     * Seconds between attempts; 30 when the field is blank or not an int.
     */
    public int getRecoveryTimeout()
    {
        return mGeneral.getRecoveryTimeout();
    } // getRecoveryTimeout()

    public void setRecoveryTimeout(int pTimeout)
    {
        mGeneral.setRecoveryTimeout(pTimeout);
    } // setRecoveryTimeout(int)

    /**
     * Display form: the extra prefixes are included only while the Additional toggle is selected.
     */
    public String getTransactions()
    {
        return getTransactions(false);
    } // getTransactions()

    /**
     * With pSave true the extra prefixes are always included, which SavePrefs relies on so that
     * they persist even while the toggle is off.
     */
    public String getTransactions(boolean pSave)
    {
        return mTransactions.getTransactionIds(pSave);
    } // getTransactions(boolean)

    /**
     * Unchecks every task first and then checks the ones named in pXml; a null or empty string
     * leaves all tasks unchecked and clears the extra prefixes.
     */
    public void setTransactions(String pXml)
    {
        mTransactions.setTransactionIds(pXml);
    } // setTransactions(String)

    /**
     * Kept in a plain field with no widget; LoadPrefs and SavePrefs move it to and from the file.
     */
    public boolean getShowRecentChanges()
    {
        return mShowRecentChanges;
    } // getShowRecentChanges()

    public void setShowRecentChanges(boolean pShow)
    {
        mShowRecentChanges = pShow;
    } // setShowRecentChanges(boolean)

    public String getVersion()
    {
        return mVersion;
    } // getVersion()

    /**
     * Must not be null when SavePrefs runs, because Properties, being a Hashtable, rejects null
     * values.
     */
    public void setVersion(String pVersion)
    {
        mVersion = pVersion;
    } // setVersion(String)

    public String getSkin()
    {
        return mSkin;
    } // getSkin()

    /**
     * Same rule as setVersion: a null skin would make SavePrefs throw when it stores the key.
     */
    public void setSkin(String pSkin)
    {
        mSkin = pSkin;
    } // setSkin(String)

    /**
     * Takes effect at most once: mPrefsLoaded is set only at the very end, so a missing file, or
     * an exception before that point, lets a later call try again. When the file is absent nothing
     * changes and the widgets keep their constructor defaults.
     */
    public void LoadPrefs()
    {
        if (mPrefsLoaded)
        {
            return;
        }

        try
        {
            if (sCONFIG_FILE.exists())
            {
                // If the read below fails, this may be empty or only partly filled; the keys it
                // lacks take their defaults, and loading still completes.
                Properties vProps = new Properties();
                FileInputStream vStream = null;

                try
                {
                    vStream = new FileInputStream(sCONFIG_FILE);
                    vProps.load(vStream);
                }
                catch (Exception exc)
                {
                    mDesktop.ShowText("Could not load preferences: " + exc.getMessage());
                }
                finally
                {
                    if (vStream != null)
                    {
                        // Closed in finally so that a failed load still releases the file.
                        try { vStream.close(); } catch(Exception ignore) { }
                    }
                }

                // Each default is turned into text so the String setters treat it exactly like a
                // stored value; a stored 'max' in any letter case becomes Long.MAX_VALUE.
                String vStr = vProps.getProperty("prefs.maxpackets", Long.toString(DEFAULT_MAX_PACKETS));

                // Text that is not a number still goes into the field as it stands;
                // getNumberOfPackets then returns 5000 for it.
                mGeneral.setNumberOfPackets(vStr);

                vStr = vProps.getProperty("prefs.pollinginterval", Long.toString(DEFAULT_POLLING_INT));
                mGeneral.setPollingInterval(vStr);

                vStr = vProps.getProperty("prefs.logginginterval", Long.toString(DEFAULT_LOGGING_INT));
                mGeneral.setLoggingInterval(vStr);

                vStr = vProps.getProperty("prefs.redrawinterval", Long.toString(DEFAULT_REDRAW_INT));
                mGeneral.setRedrawInterval(vStr);

                vStr = vProps.getProperty("prefs.realtime", Integer.toString(DEFAULT_REALTIME));
                mGeneral.setRealTimeBuffer(vStr);

                // An empty or missing value selects DEFAULT_TEMPLATES_URL; a value that is not a
                // valid URL throws MalformedURLException to the outer catch, which skips every key
                // below and leaves mPrefsLoaded false.
                vStr = vProps.getProperty("prefs.templates", null);
                if ((vStr != null) && (vStr.length() > 0))
                {
                    mGeneral.setTemplatesUrl(new URL(vStr));
                }
                else
                {
                    mGeneral.setTemplatesUrl(DEFAULT_TEMPLATES_URL);
                }

                vStr = vProps.getProperty(RECOVERY_ENABLED_KEY, Boolean.toString(DEFAULT_RECOVERY_ENABLED));
                // Boolean.valueOf is true only for 'true' in any letter case, so any other text
                // turns recovery off.
                mGeneral.setRecoveryEnabled(Boolean.valueOf(vStr).booleanValue());

                vStr = vProps.getProperty(RECOVERY_ATTEMPTS_KEY, Integer.toString(DEFAULT_RECOVERYATTEMPTS));
                // The String setters for the recovery fields copy the text as it stands and have
                // no 'max' keyword.
                mGeneral.setRecoveryAttempts(vStr);

                vStr = vProps.getProperty(RECOVERY_TIMEOUT_KEY, Integer.toString(DEFAULT_RECOVERYTIMEOUT));
                mGeneral.setRecoveryTimeout(vStr);

                // Restores both the checked task rows and the extra prefixes; the default empty
                // string leaves every task unchecked.
                vStr = vProps.getProperty(TRANSACTIONS_KEY, DEFAULT_TRANSACTIONS);
                mTransactions.setTransactionIds(vStr);

                vStr = vProps.getProperty(SHOW_RECENT_CHANGES, "false");
                // Only 'true', in any letter case, turns this on.
                mShowRecentChanges = Boolean.valueOf(vStr).booleanValue();

                vStr = vProps.getProperty(VERSION, "");
                mVersion = vStr;

                vStr = vProps.getProperty(SKIN, DEFAULT_SKIN);
                mSkin = vStr;

                // An empty or missing value goes through setExtensionPath as an empty string,
                // which shows the '<no path defined>' placeholder.
                vStr = vProps.getProperty(EXTENSION_URL_KEY, null);
                if ((vStr != null) && (vStr.length() > 0))
                {
                    mGeneral.setExtensionPath(vStr);
                }
                else
                {
                    mGeneral.setExtensionPath(DEFAULT_EXTENSION_URL);
                }

                mPrefsLoaded = true;
            }
        }
        catch (Exception ignore)
        {
            // Any failure here, including the URL parse above, is only passed to
            // ViewerUtils.Debug; the user sees no message.
            ViewerUtils.Debug(ignore);
        }
    } // LoadPrefs()

    /**
     * Writes every setting from the widgets' current state rather than from what LoadPrefs read,
     * so field text that does not parse is saved as its default. When the parent directory cannot
     * be created, nothing is written and no message is shown.
     */
    public void SavePrefs()
    {
        File vConfig = sCONFIG_FILE.getAbsoluteFile();
        File vParent = vConfig.getParentFile();

        if (!vParent.exists())
        {
            vParent.mkdirs();
        }

        // Checked again because mkdirs may have failed.
        if (vParent.exists())
        {
            Properties vProps = new Properties();

            // Only Long.MAX_VALUE is written as MAX, which setNumberOfPackets(String) turns back
            // into Long.MAX_VALUE on load; for example, a field holding 9223372036854775807 saves
            // as MAX, and 5000 saves as 5000.
            long vMax = getNumberOfPackets();
            if (vMax < Long.MAX_VALUE)
            {
                vProps.setProperty("prefs.maxpackets", Long.toString(vMax));
            }
            else
            {
                vProps.setProperty("prefs.maxpackets", "MAX");
            }

            long vPollingInt = getPollingInterval();
            if (vPollingInt < Long.MAX_VALUE)
            {
                vProps.setProperty("prefs.pollinginterval", Long.toString(vPollingInt));
            }
            else
            {
                vProps.setProperty("prefs.pollinginterval", "MAX");
            }

            long vLoggingInt = getLoggingInterval();
            if (vLoggingInt < Long.MAX_VALUE)
            {
                vProps.setProperty("prefs.logginginterval", Long.toString(vLoggingInt));
            }
            else
            {
                vProps.setProperty("prefs.logginginterval", "MAX");
            }

            long vRedrawInt = getRedrawInterval();
            if (vRedrawInt < Long.MAX_VALUE)
            {
                vProps.setProperty("prefs.redrawinterval", Long.toString(vRedrawInt));
            }
            else
            {
                vProps.setProperty("prefs.redrawinterval", "MAX");
            }

            // Same scheme for an int: only Integer.MAX_VALUE is written as MAX.
            int vSamples = getRealTimeBuffer();
            if (vSamples < Integer.MAX_VALUE)
            {
                vProps.setProperty("prefs.realtime", Integer.toString(vSamples));
            }
            else
            {
                vProps.setProperty("prefs.realtime", "MAX");
            }

            // Recovery values are always saved as plain numbers; a blank attempts field saves 10
            // and a blank timeout field saves 30.
            vProps.setProperty(RECOVERY_ENABLED_KEY, Boolean.toString(getRecoveryEnabled()));
            vProps.setProperty(RECOVERY_ATTEMPTS_KEY, Integer.toString(getRecoveryAttempts()));
            vProps.setProperty(RECOVERY_TIMEOUT_KEY, Integer.toString(getRecoveryTimeout()));

            // getTemplatesUrl already falls back to DEFAULT_TEMPLATES_URL, so the key is left out
            // only when that default is null; a saved default is later reloaded as an explicit
            // URL.
            URL vTemplates = getTemplatesUrl();
            if (vTemplates != null)
            {
                vProps.setProperty("prefs.templates", vTemplates.toString());
            }

            // A null path means the placeholder is showing; it is saved as the empty
            // DEFAULT_EXTENSION_URL, which LoadPrefs turns back into the placeholder.
            String vExtensions = getExtensionsUrl();
            vProps.setProperty("prefs.extension", ((vExtensions != null) ? vExtensions : DEFAULT_EXTENSION_URL));

            // pSave true keeps the extra prefixes even when the Additional toggle is off.
            vProps.setProperty(TRANSACTIONS_KEY, getTransactions(true));
            vProps.setProperty(SHOW_RECENT_CHANGES, String.valueOf(mShowRecentChanges));
            vProps.setProperty(VERSION, mVersion);
            vProps.setProperty(SKIN, mSkin);

            FileOutputStream vStream = null;
            try
            {
                // FileOutputStream replaces any existing file, so every key written above makes up
                // the whole new file.
                vStream = new FileOutputStream(vConfig);
                vProps.store(vStream, "Viewer Preferences");
            }
            catch (Exception exc)
            {
                mDesktop.ShowText(
                    new StringBuffer()
                    .append("WARNING: Could not store the settings")
                    .append(exc.getMessage())
                    .toString());
            }
            finally
            {
                if (vStream != null)
                {
                    try { vStream.close(); } catch(Exception ignore) { }
                }
            }
        }
    } // SavePrefs()

    /**
     * Holds the General tab's widgets, which are the only store for these settings: each getter
     * parses its field's current text and each setter writes text into it. The number fields start
     * with the DEFAULT_ values, and the two path fields start empty.
     */
    final static class GeneralPrefsPanel extends JPanel
    {
        /**
         * Every widget must exist before UiInit lays them out, so UiInit runs last.
         */
        public GeneralPrefsPanel(PrefsPanel prefs)
        {
            this.prefs = prefs;

            jMaxPackets = new JTextField(Long.toString(DEFAULT_MAX_PACKETS), 12);
            jPollingInterval = new JTextField(Long.toString(DEFAULT_POLLING_INT), 12);
            jLoggingInterval = new JTextField(Long.toString(DEFAULT_LOGGING_INT), 12);
            jRedrawInterval = new JTextField(Long.toString(DEFAULT_REDRAW_INT), 12);
            jRealTimeBuffer = new JTextField(Integer.toString(DEFAULT_REALTIME), 12);
            // Only the templates field gets the predefined-template combo (last argument true);
            // the extensions field browses with a directories-only filter.
            jTemplatesUrl = new FileTextField(this, "Templates", 15, new TemplatesFileFilter(), true);
            jExtensionsUrl = new FileTextField(this, "Extensions", 15, new DirectoryFilter(this.prefs), false);
            // The action flips mDebug on each click; mDebug starts false to match the unchecked
            // box.
            jDebug = new JCheckBox(new DebugAction(this));
            mDebug = false;
            jLongRecording = new JCheckBox(new LongRecordingSupportAction(this));
            mLongRecording = false;

            // Starts unchecked; DEFAULT_RECOVERY_ENABLED (true) is applied only when LoadPrefs
            // finds a preferences file that lacks the key.
            jRecoveryEnable = new JCheckBox("Enable connection recovery", false);
            jRecoveryTimeout = new JTextField(Integer.toString(DEFAULT_RECOVERYTIMEOUT), 12);
            jRecoveryAttempts = new JTextField(Integer.toString(DEFAULT_RECOVERYATTEMPTS), 12);

            UiInit();
        } // GeneralPrefsPanel(PrefsPanel)

        /**
         * Stacks three titled GridBag panels vertically with BoxLayout, Recording, User Interface
         * and Connection Recovery, with rigid spacers between them.
         */
        private void UiInit()
        {
            setName("Preferences...");
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            // recording

            JPanel vRecordingPanel = new JPanel();
            vRecordingPanel.setBorder(BorderFactory.createTitledBorder("Recording"));

            GridBagConstraints vConstraints = new GridBagConstraints();
            vRecordingPanel.setLayout(new GridBagLayout());
            vConstraints.ipadx = 4;
            vConstraints.ipady = 4;

            // buffer size:

            vConstraints.gridwidth = 1;
            vConstraints.gridx = 0;
            vConstraints.gridy = 0;
            vConstraints.anchor = GridBagConstraints.EAST;
            // The label sits in column 0. The spacer added next is given no constraints, so it
            // takes GridBagLayout's default constraints rather than vConstraints, while gridx
            // moves on to 2 for the field and 3 for the unit label.
            vRecordingPanel.add(new JLabel("Buffer File Size:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vRecordingPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vRecordingPanel.add(jMaxPackets, vConstraints);

            vConstraints.gridwidth = 1;
            vConstraints.gridx++;
            vConstraints.anchor = GridBagConstraints.WEST;
            vRecordingPanel.add(new JLabel(" packets"), vConstraints);

            // long recording support

            vConstraints.gridwidth = 2;
            vConstraints.anchor = GridBagConstraints.NORTHWEST;

            vConstraints.gridx = 2;
            vConstraints.gridy++;
            // Places the checkbox under the packet field, from column 2 across two columns.
            vRecordingPanel.add(jLongRecording, vConstraints);

            vConstraints.gridx = 0;
            vConstraints.gridy++;

            // Added without constraints, like the other spacers, to leave a vertical gap before
            // the interval rows.
            vRecordingPanel.add(Box.createRigidArea(new Dimension(15,15)));

            // polling interval:

            vConstraints.gridx = 0;
            vConstraints.gridy++;
            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vRecordingPanel.add(new JLabel("Polling Interval:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vRecordingPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vRecordingPanel.add(jPollingInterval, vConstraints);

            vConstraints.gridx++;
            // REMAINDER makes the unit label the last cell of its row.
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vRecordingPanel.add(new JLabel(" seconds"), vConstraints);

            // real time buffer size:

            vConstraints.gridx = 0;
            vConstraints.gridy++;
            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vRecordingPanel.add(new JLabel("Real Time Buffer:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vRecordingPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vRecordingPanel.add(jRealTimeBuffer, vConstraints);

            vConstraints.gridx++;
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vRecordingPanel.add(new JLabel(" samples"), vConstraints);

            // templates:

            vConstraints.gridx = 0;
            vConstraints.gridy++;
            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vRecordingPanel.add(new JLabel("Templates URL:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vRecordingPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;

            // The two-argument setText clears both the label and the stored value without touching
            // the predefined-template combo, so getTemplatesUrl returns the default until
            // LoadPrefs or the user sets a URL.
            jTemplatesUrl.setText("", "");
            vRecordingPanel.add(jTemplatesUrl, vConstraints);

            add(vRecordingPanel);

            // -- spacer --

            add(Box.createRigidArea(new Dimension(15,5)));

            // user interface

            vConstraints = new GridBagConstraints();
            JPanel vUIPanel = new JPanel();
            vUIPanel.setBorder(BorderFactory.createTitledBorder("User Interface"));

            vUIPanel.setLayout(new GridBagLayout());
            vConstraints.ipadx = 4;
            vConstraints.ipady = 4;

            // extensions:

            vConstraints.gridx = 0;
            vConstraints.gridy = 0;
            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vUIPanel.add(new JLabel("Extensions URL:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vUIPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;

            // This field has no combo, so the one-argument setText blanks the label and stores an
            // empty path, which getExtensionPath returns as an empty string rather than null.
            jExtensionsUrl.setText("");
            vUIPanel.add(jExtensionsUrl, vConstraints);

            // redraw interval:

            vConstraints.gridx = 0;
            vConstraints.gridy++;
            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vUIPanel.add(new JLabel("Redraw Interval:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vUIPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vUIPanel.add(jRedrawInterval, vConstraints);

            vConstraints.gridx++;
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vUIPanel.add(new JLabel(" seconds"), vConstraints);

            // logging interval:

            vConstraints.gridx = 0;
            vConstraints.gridy++;
            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vUIPanel.add(new JLabel("Logging Interval:", JLabel.RIGHT), vConstraints);

            vConstraints.gridx++;
            vUIPanel.add(Box.createRigidArea(new Dimension(15,5)));

            vConstraints.gridx++;
            vUIPanel.add(jLoggingInterval, vConstraints);

            vConstraints.gridx++;
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vUIPanel.add(new JLabel(" seconds"), vConstraints);

            // debug window checkbox

            vConstraints.gridx = 0;
            vConstraints.gridy++;
            // The debug checkbox takes a whole row on its own.
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            jDebug.setName("Debug");
            vUIPanel.add(jDebug, vConstraints);

            add(vUIPanel);

            // -- spacer --

            add(Box.createRigidArea(new Dimension(15,5)));

            // connection recovery:

            vConstraints = new GridBagConstraints();

            JPanel vRecoveryPanel = new JPanel();
            vRecoveryPanel.setBorder(BorderFactory.createTitledBorder("Connection Recovery"));
            vRecoveryPanel.setLayout(new GridBagLayout());

            vConstraints.ipadx = 4;
            vConstraints.ipady = 4;

            // enable checkbox

            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vRecoveryPanel.add(jRecoveryEnable, vConstraints);

            // time between attempts

            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vRecoveryPanel.add(new JLabel("Time between attempts:", JLabel.RIGHT), vConstraints);

            vRecoveryPanel.add(Box.createRigidArea(new Dimension(15,5)));
            vRecoveryPanel.add(jRecoveryTimeout, vConstraints);

            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vRecoveryPanel.add(new JLabel(" seconds"), vConstraints);

            // number of attempts

            vConstraints.gridwidth = 1;
            vConstraints.anchor = GridBagConstraints.EAST;
            vRecoveryPanel.add(new JLabel("Number of recovery attempts:", JLabel.RIGHT), vConstraints);

            vRecoveryPanel.add(Box.createRigidArea(new Dimension(15,5)));
            vRecoveryPanel.add(jRecoveryAttempts, vConstraints);

            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.anchor = GridBagConstraints.WEST;
            vRecoveryPanel.add(new JLabel(" attempts"), vConstraints);

            add(vRecoveryPanel);

            revalidate();
        } // UiInit()

        public boolean getDebugState()
        {
            return mDebug;
        } // getDebugState()

        public boolean getLongRecordingSupportState()
        {
            return mLongRecording;
        } // getLongRecordingSupportState()

        /**
         * pPacketCount must not be null. 'max' in any letter case maps to Long.MAX_VALUE; any
         * other text is stored unchecked and is parsed only when read.
         */
        public void setNumberOfPackets(String pPacketCount)
        {
            if (pPacketCount.equalsIgnoreCase("max"))
            {
                setNumberOfPackets(Long.MAX_VALUE);
            }
            else
            {
                jMaxPackets.setText(pPacketCount);
            }
        } // setNumberOfPackets(String)

        public void setNumberOfPackets(long pPacketCount)
        {
            jMaxPackets.setText(Long.toString(pPacketCount));
        } // setNumberOfPackets(long)

        /**
         * Parses the trimmed text; empty or unparseable text gives 5000. A negative number parses
         * and is returned unchanged.
         */
        public long getNumberOfPackets()
        {
            String vText = jMaxPackets.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Long.parseLong(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_MAX_PACKETS;
        } // getNumberOfPackets()

        /**
         * Same rules as setNumberOfPackets(String): non-null text, with 'max' meaning
         * Long.MAX_VALUE.
         */
        public void setPollingInterval(String pPollingInterval)
        {
            if (pPollingInterval.equalsIgnoreCase("max"))
            {
                setPollingInterval(Long.MAX_VALUE);
            }
            else
            {
                jPollingInterval.setText(pPollingInterval);
            }
        } // setPollingInterval(String)

        public void setPollingInterval(long pPollingInterval)
        {
            jPollingInterval.setText(Long.toString(pPollingInterval));
        } // setPollingInterval(long)

        /**
         * Trimmed text parsed as a long, or 1 when it is empty or not a number.
         */
        public long getPollingInterval()
        {
            String vText = jPollingInterval.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Long.parseLong(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_POLLING_INT;
        } // getPollingInterval()

        /**
         * Non-null text, with 'max' meaning Long.MAX_VALUE.
         */
        public void setLoggingInterval(String pLoggingInterval)
        {
            if (pLoggingInterval.equalsIgnoreCase("max"))
            {
                setLoggingInterval(Long.MAX_VALUE);
            }
            else
            {
                jLoggingInterval.setText(pLoggingInterval);
            }
        } // setLoggingInterval(String)

        public void setLoggingInterval(long pLoggingInterval)
        {
            jLoggingInterval.setText(Long.toString(pLoggingInterval));
        } // setLoggingInterval(long)

        /**
         * Trimmed text parsed as a long, or 0 when it is empty or not a number.
         */
        public long getLoggingInterval()
        {
            String vText = jLoggingInterval.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Long.parseLong(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_LOGGING_INT;
        } // getLoggingInterval()

        /**
         * Non-null text, with 'max' meaning Long.MAX_VALUE.
         */
        public void setRedrawInterval(String pRedrawInterval)
        {
            if (pRedrawInterval.equalsIgnoreCase("max"))
            {
                setRedrawInterval(Long.MAX_VALUE);
            }
            else
            {
                jRedrawInterval.setText(pRedrawInterval);
            }
        } // setRedrawInterval(String)

        public void setRedrawInterval(long pRedrawInterval)
        {
            jRedrawInterval.setText(Long.toString(pRedrawInterval));
        } // setRedrawInterval(long)

        /**
         * Trimmed text parsed as a long, or 5 when it is empty or not a number.
         */
        public long getRedrawInterval()
        {
            String vText = jRedrawInterval.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Long.parseLong(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_REDRAW_INT;
        } // getRedrawInterval()

        /**
         * 'max' maps to Integer.MAX_VALUE, which SavePrefs writes back as MAX.
         */
        public void setRealTimeBuffer(String pRealTimeBuffer)
        {
            if (pRealTimeBuffer.equalsIgnoreCase("max"))
            {
                setRealTimeBuffer(Integer.MAX_VALUE);
            }
            else
            {
                jRealTimeBuffer.setText(pRealTimeBuffer);
            }
        } // setRealTimeBuffer(String)

        public void setRealTimeBuffer(int pRealTimeBuffer)
        {
            jRealTimeBuffer.setText(Integer.toString(pRealTimeBuffer));
        } // setRealTimeBuffer(int)

        /**
         * A number above Integer.MAX_VALUE fails parseInt and reads as 20, just like text that is
         * not a number.
         */
        public int getRealTimeBuffer()
        {
            String vText = jRealTimeBuffer.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Integer.parseInt(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_REALTIME;
        } // getRealTimeBuffer()

        public boolean getRecoveryEnabled()
        {
            return jRecoveryEnable.isSelected();
        } // getRecoveryEnabled()

        public void setRecoveryEnabled(boolean pEnabled)
        {
            jRecoveryEnable.setSelected(pEnabled);
        } // setRecoveryEnabled(boolean)

        /**
         * Trimmed text parsed as an int, or 10 when it is empty or not a number.
         */
        public int getRecoveryAttempts()
        {
            String vText = jRecoveryAttempts.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Integer.parseInt(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_RECOVERYATTEMPTS;
        } // getRecoveryAttempts()

        /**
         * Copies the text as it stands; unlike the interval setters there is no 'max' keyword, so
         * a stored MAX would read back as 10.
         */
        public void setRecoveryAttempts(String pText)
        {
            jRecoveryAttempts.setText(pText);
        } // setRecoveryAttempts(String)

        public void setRecoveryAttempts(int pAttempts)
        {
            jRecoveryAttempts.setText(Integer.toString(pAttempts));
        } // setRecoveryAttempts(int)

        /**
         * Trimmed text parsed as an int, or 30 when it is empty or not a number.
         */
        public int getRecoveryTimeout()
        {
            String vText = jRecoveryTimeout.getText().trim();

            if (vText.length() > 0)
            {
                try
                {
                    return Integer.parseInt(vText);
                }
                catch (Exception ignore) { }
            }

            return DEFAULT_RECOVERYTIMEOUT;
        } // getRecoveryTimeout()

        /**
         * Copies the text as it stands; a stored MAX would read back as 30.
         */
        public void setRecoveryTimeout(String pText)
        {
            jRecoveryTimeout.setText(pText);
        } // setRecoveryTimeout(String)

        public void setRecoveryTimeout(int pTimeout)
        {
            jRecoveryTimeout.setText(Integer.toString(pTimeout));
        } // setRecoveryTimeout(int)

        /**
         * jTemplatesUrl.getText returns the stored full URL, not the shortened label; empty text
         * does not parse and gives DEFAULT_TEMPLATES_URL.
         */
        public URL getTemplatesUrl()
        {
            try
            {
                return new URL(jTemplatesUrl.getText());
            }
            catch (MalformedURLException ignore)
            {
                return prefs.DEFAULT_TEMPLATES_URL;
            }
        } // getTemplatesUrl()

        /**
         * For a jar URL such as jar:file:/opt/a.jar!/tpl/std, the label shows 'std' while the full
         * URL stays the value returned by getText; any other URL is shown in full, subject to the
         * 30-character cut in setLabelText.
         */
        public void setTemplatesUrl(URL pUrl)
        {
            if (pUrl != null)
            {
                String vUrlContents = pUrl.toString();
                String vShortName = vUrlContents;

                if (pUrl.getProtocol().equalsIgnoreCase("jar"))
                {
                    // for jar URLs only the part after the final '/' is displayed

                    int vFinalSlash = vUrlContents.lastIndexOf('/');
                    if (vFinalSlash != -1)
                    {
                        vShortName = vUrlContents.substring(vFinalSlash+1);
                    }
                }

                jTemplatesUrl.setText(vShortName, vUrlContents);
            }
        } // setTemplatesUrl(URL)

        /**
         * Any path text whose first character is '<' is read as the placeholder and returned as
         * null; a blank field returns an empty string.
         */
        public String getExtensionPath()
        {
            String vPath = jExtensionsUrl.getText();

            if ((vPath != null) && (vPath.length() > 0) && (vPath.charAt(0) == '<'))
            {
                // skip text we display for an empty-string path
                return null;
            }
            else
            {
                return vPath;
            }
        } // getExtensionPath()

        /**
         * The placeholder text begins with '<' so that getExtensionPath can recognise it.
         */
        public void setExtensionPath(String pPath)
        {
            jExtensionsUrl.setText(
                ((pPath != null) && (pPath.length() != 0)) ? pPath : "<no path defined>");
        } // setExtensionPath(String)


        private JTextField jMaxPackets;
        private JTextField jPollingInterval;
        private JTextField jLoggingInterval;
        private JTextField jRedrawInterval;
        private JTextField jRealTimeBuffer;
        private FileTextField jTemplatesUrl;
        private FileTextField jExtensionsUrl;
        private JCheckBox jDebug;
        /**
         * Changed only by DebugAction; getDebugState reads this flag rather than jDebug.
         */
        private boolean mDebug;
        private JCheckBox jLongRecording;
        /**
         * Changed only by LongRecordingSupportAction; getLongRecordingSupportState reads this flag
         * rather than jLongRecording.
         */
        private boolean mLongRecording;

        private JCheckBox jRecoveryEnable;
        private JTextField jRecoveryTimeout;
        private JTextField jRecoveryAttempts;
        /**
         * The outer panel, used to reach mDesktop for the chooser and DEFAULT_TEMPLATES_URL for
         * the fallback.
         */
        private final PrefsPanel prefs;

        /**
         * Names the debug checkbox and flips general.mDebug on each action event without reading
         * the box, so the flag matches the box only because both start off and change together on
         * user clicks.
         */
        static class DebugAction extends AbstractAction
        {
            private final GeneralPrefsPanel general;

            DebugAction(final GeneralPrefsPanel general) {
                super("Use debug window");
                this.general = general;
            }

            public void actionPerformed(ActionEvent pEvent)
            {
                general.mDebug = !general.mDebug;
            } // actionPerformed(ActionEvent)
        } // DebugAction


        /**
         * Names the long-recording checkbox and flips general.mLongRecording on each click, under
         * the same starting-state rule as DebugAction.
         */
        static class LongRecordingSupportAction extends AbstractAction
        {
            private final GeneralPrefsPanel general;

            LongRecordingSupportAction(final GeneralPrefsPanel general) {
                super("Do not use circular file");
                this.general = general;

            }

            public void actionPerformed(ActionEvent pEvent)
            {
                general.mLongRecording = !general.mLongRecording;
            } // actionPerformed(ActionEvent)
        } // LongRecordingSupportAction

        /**
         * A fixed-width label, a browse button and, for templates, an optional combo of predefined
         * templates. The label text and the value returned by getText are kept separately, so a
         * short name can be shown for a long URL.
         */
        static class FileTextField extends JPanel
        {
            private JLabel mFileName;
            private String mReturnText;
            private JComboBox mPreCannedChoices;
            private final GeneralPrefsPanel general;

            public FileTextField(final GeneralPrefsPanel general, String pName, int pColumns,
                                 FileFilter pFileFilter, boolean pUseTemplates)
            {
                super(new FlowLayout(FlowLayout.LEFT, 0, 0));
                this.general = general;
                mReturnText = null;
                mPreCannedChoices = null;

                String vEmpty = "";
                // Builds pColumns spaces (15 for both fields here) as the initial label text, so
                // the label is blank but sized before any value is set.
                for (int i = 0; i < pColumns; i++)
                {
                    vEmpty = new StringBuffer().append(vEmpty).append(" ").toString();
                }

                mFileName = new JLabel(vEmpty);
                mFileName.setName(
                    new StringBuffer().append("lbl-").append(pName).toString());
                mFileName.setFont(new Font("Courier", Font.BOLD, 9));

                // Fixing minimum, maximum and preferred size to 180 by 20 pixels stops the row
                // from reflowing when the label text changes.
                final int kMaxWidth = 180;

                mFileName.setMinimumSize(new Dimension(kMaxWidth, 20));
                mFileName.setMaximumSize(new Dimension(kMaxWidth, 20));
                mFileName.setPreferredSize(new Dimension(kMaxWidth, 20));
                add(mFileName);
                add(Box.createRigidArea(new Dimension(5,10)));

                JButton vFileSelectButton = new JButton(new FileSelectAction(this, pName, pFileFilter));
                vFileSelectButton.setName(
                    new StringBuffer().append("btn-").append(pName).toString());
                add(vFileSelectButton);
                add(Box.createRigidArea(new Dimension(5,10)));

                // see if there are any predefined templates

                TemplateLocator[] vTemplateArray = TemplateLocator.getNames();
                // When pUseTemplates is false or getNames returns null, no combo is added, and
                // setText then never defers to one.
                if (pUseTemplates && (vTemplateArray != null))
                {
                    mPreCannedChoices = new JComboBox(vTemplateArray);
                    mPreCannedChoices.setName("definedtemplates");

                    add(mPreCannedChoices);

                    // Combo selections are handled by PrefsPanelTemplateChoiceListener, which is
                    // given both this field and the General panel.
                    mPreCannedChoices.addActionListener(new PrefsPanelTemplateChoiceListener(this, general));
                }
            } // FileTextField(GeneralPrefsPanel, String, int, FileFilter, boolean)

            /**
             * Null or empty text with a non-empty combo only selects its first entry and returns,
             * leaving the label and stored value as they were; otherwise the label and the stored
             * value both become the text, or both become empty.
             */
            public void setText(String pText)
            {
                if ((pText == null) || (pText.length() == 0))
                {
                    if (mPreCannedChoices != null)
                    {
                        if (mPreCannedChoices.getItemCount() > 0)
                        {
                            mPreCannedChoices.setSelectedIndex(0);
                            return;
                        }
                    }

                    setLabelText("");
                    mReturnText = "";
                }
                else
                {
                    setLabelText(pText);
                    mReturnText = pText;
                }
            } // setText(String)

            /**
             * Lets the shown text differ from the value getText returns, as setTemplatesUrl does
             * for jar URLs.
             */
            public void setText(String pDisplayText, String pText)
            {
                setLabelText(pDisplayText);
                mReturnText = pText;
            } // setText(String, String)

            /**
             * For a 40-character URL the label becomes '...' plus its last 27 characters, 30 in
             * all; 'abc' is padded with 27 spaces, and null counts as empty and becomes 30 spaces.
             */
            private void setLabelText(String pDisplay)
            {
                String vDisplay = pDisplay;
                if (pDisplay == null)
                {
                    vDisplay = "";
                }

                if (vDisplay.length() > sTEMPLATES_SIZE)
                {
                    // show '...' followed by the trailing characters.
                    vDisplay =
                        new StringBuffer()
                        .append("...")
                        .append(vDisplay.substring(vDisplay.length() - (sTEMPLATES_SIZE-3)))
                        .toString();
                }
                else
                {
                    for (int i = vDisplay.length(); i < sTEMPLATES_SIZE; i++)
                    {
                        vDisplay = new StringBuffer().append(vDisplay).append(" ").toString();
                    }
                }

                mFileName.setText(vDisplay);
            } // setLabelText(String)

            /**
             * Returns the stored value, which is null until some setText call and is never the
             * shortened label.
             */
            public String getText()
            {
                return mReturnText;
            } // getText()

            /**
             * Action for the browse button: opens the directory chooser with the field's filter
             * and stores the chosen directory as a file URL.
             */
            static class FileSelectAction extends AbstractAction
            {
                private FileFilter mFileFilter;
                private final FileTextField textField;

                public FileSelectAction(FileTextField textField, String pName, FileFilter pFileFilter)
                {
                    this.textField = textField;
                    mFileFilter = null;

                    mFileFilter = pFileFilter;

                    // The icon is used only when the image resource is found.
                    URL vUrl = ViewerUtils.getResource("images/browse.gif");
                    if (vUrl != null)
                    {
                        putValue(SMALL_ICON, new ImageIcon(vUrl));
                    }
                    else
                    {
                        textField.setText("...");
                    }
                } // FileSelectAction(FileTextField, String, FileFilter)

                /**
                 * A null result from the chooser leaves the field unchanged. Otherwise a directory
                 * such as /data/templates becomes file:/data/templates/ through File.toURL and is
                 * stored by the one-argument setText, so the label shows it in full, or as '...'
                 * plus its last 27 characters when longer than 30.
                 */
                public void actionPerformed(ActionEvent pEvent)
                {
                    String vTemplateDirectory = ViewerUtils.getDirectoryChooser(
                            textField.general.prefs.mDesktop, mFileFilter);
                    if (vTemplateDirectory != null)
                    {
                        File vFile = new File(vTemplateDirectory);
                        try
                        {
                            URL vFileAsURL = vFile.toURL();
                            if (vFileAsURL != null)
                            {
                                textField.setText(vFileAsURL.toExternalForm());
                            }
                        }
                        catch (MalformedURLException ignore)
                        {
                            // A path that cannot become a URL is only logged, and the field keeps
                            // its old value.
                            ViewerUtils.Log(ignore);
                        }
                    }
                } // actionPerformed(ActionEvent)
            } // FileSelectAction
        } // FileTextField
    } // GeneralPrefsPanel

    /**
     * Accepts directories only; it is the chooser filter for the extensions path.
     */
    public static class DirectoryFilter extends FileFilter
    {
        private final PrefsPanel prefs;
        public DirectoryFilter(PrefsPanel prefs)
        {
            this.prefs = prefs;
        }
        public boolean accept(File pFile)
        {
            return pFile.isDirectory();
        } // accept(File)

        public String getDescription()
        {
            return "Directories";
        } // getDescription()
    } // DirectoryFilter

    /**
     * Accepts a directory only when it lists watches.cml and logging.cml, plus either exclude.cml
     * or statistics.cml, with names compared ignoring case; plain files are always rejected.
     */
    public static class TemplatesFileFilter extends FileFilter
    {
        public boolean accept(File pFile)
        {
            if (pFile.isDirectory())
            {
                String[] vFilesAndDirs = pFile.list();
                // list returns null when the directory cannot be read, and such a directory is
                // rejected.
                if (vFilesAndDirs == null)
                {
                    return false;
                }
                else
                {
                    // check for the minimum number of files

                    boolean vNecessaryFiles = true;
                    // && stops the checks at the first missing file.
                    vNecessaryFiles = vNecessaryFiles && containsFile(vFilesAndDirs, "watches.cml");
                    vNecessaryFiles = vNecessaryFiles && containsFile(vFilesAndDirs, "logging.cml");

                    // either an exclude or a statistics file is required.
                    vNecessaryFiles = vNecessaryFiles &&
                        (containsFile(vFilesAndDirs, "exclude.cml") ||
                         containsFile(vFilesAndDirs, "statistics.cml"));

                    return vNecessaryFiles;
                }
            }

            return false;
        } // accept(File)

        public String getDescription()
        {
            return "Template directories";
        } // getDescription()

        /**
         * Linear, case-insensitive match on bare names; a null array or a null name gives false.
         */
        private boolean containsFile(String[] pArray, String pFile)
        {
            if (pFile != null)
            {
                if (pArray != null)
                {
                    for (int i = 0; i < pArray.length; i++)
                    {
                        if (pFile.equalsIgnoreCase(pArray[i]))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        } // containsFile(String[], String)
    } // TemplatesFileFilter


    /**
     * Pairs a checkbox, titled with the transaction's title, with a status combo for one
     * transaction id; the combo is enabled only while the box is checked.
     */
    private static class TransactionUi
    {
        public TransactionUi(final PrefsPanel prefs, String pTitle, String pId)
        {
            this.prefs = prefs;
            mTitle = null;
            mId = null;
            mCheckBox = null;
            mComboBox = null;

            mTitle = pTitle;
            mId = pId;

            InitUi();
        } // TransactionUi(PrefsPanel, String, String)

        protected void InitUi()
        {
            String[] vOptions = null;
            // DEBUG is offered only when ViewerConfiguration enables transaction debugging;
            // otherwise STATUS is the only choice.
            if (ViewerConfiguration.IsTransactionDebugEnabled())
            {
                vOptions = new String[] { "STATUS", "DEBUG"};
            }
            else
            {
                vOptions = new String[] { "STATUS"};
            }

            // The action keeps the combo's enabled state in step with the user's clicks.
            mCheckBox = new JCheckBox(new TransactionAction(this, mTitle, mId));
            mComboBox = new JComboBox(vOptions);

            mComboBox.setEditable(false);
            // Starts disabled to match the unchecked box.
            mComboBox.setEnabled(false);
            mComboBox.setName(mTitle);
        } // InitUi()

        protected JCheckBox getCheckBox()
        {
            return mCheckBox;
        } // getCheckBox()

        protected JComboBox getComboBox()
        {
            return mComboBox;
        } // getComboBox()

        public String getId()
        {
            return mId;
        } // getId()

        public boolean isChecked()
        {
            if (mCheckBox != null)
            {
                return mCheckBox.isSelected();
            }
            else
            {
                return false;
            }
        } // isChecked()

        /**
         * setSelected fires no ActionEvent, so TransactionAction does not run here and the combo's
         * enabled state is set directly instead.
         */
        public void setChecked(boolean pState) // WITHOUT computational side effects
        {
            if (mCheckBox != null)
            {
                mCheckBox.setSelected(pState);

                if (mComboBox != null)
                {
                    mComboBox.setEnabled(pState);
                }
            }
        } // setChecked(boolean)

        /**
         * Returns the selected option, or null when nothing is selected; getTransactionIds then
         * uses STATUS.
         */
        public String getStatus()
        {
            if (mComboBox != null)
            {
                return (String) mComboBox.getSelectedItem();
            }
            else
            {
                return null;
            }
        } // getStatus()

        /**
         * On this non-editable combo a status that is not among its options, such as DEBUG while
         * transaction debugging is off, leaves the selection unchanged.
         */
        public void setStatus(String pStatus)
        {
            if (mComboBox != null)
            {
                mComboBox.setSelectedItem(pStatus);
            }
        } // setStatus(String)

        public Action getAction()
        {
            if (mCheckBox != null)
            {
                return mCheckBox.getAction();
            }
            else
            {
                return null;
            }
        } // getAction()

        private static class TransactionAction extends AbstractAction
        {
            public TransactionAction(final TransactionUi ui, String pTitle, String pId)
            {
                super(pTitle);
                this.ui = ui;
                mTransId = null;

                mTransId = pId;
            } // TransactionAction(TransactionUi, String, String)

            public String getId()
            {
                return mTransId;
            } // getId()

            /**
             * Runs after the click has already toggled the box, so isSelected gives the new state.
             */
            public void actionPerformed(ActionEvent pAction)
            {
                if ((ui.mCheckBox != null) && (ui.mComboBox != null))
                {
                    boolean vSelected = ui.mCheckBox.isSelected();

                    ui.mComboBox.setEnabled(vSelected);
                }
            } // actionPerformed(ActionEvent)

            private String mTransId;
            private final TransactionUi ui;
        } // TransactionAction

        private String mTitle;
        private String mId;
        private JCheckBox mCheckBox;
        private JComboBox mComboBox;
        private final PrefsPanel prefs;
    } // TransactionUi

    /**
     * Transactions tab: one row for each known transaction from ViewerUtils.getTransactionList,
     * plus an Additional toggle, a status combo and a text field of semicolon-separated extra
     * prefixes; it turns these into transaction XML and back.
     */
    final static class TransactionPrefsPanel extends JPanel
    {
        public TransactionPrefsPanel(PrefsPanel prefs)
        {
            this.prefs = prefs;
            mTasks = new TreeMap();
            // Extra prefixes get PROFILE, plus DEBUG when transaction debugging is enabled.
            mAdditionalStatus = new JComboBox(new String[] {"PROFILE"});
            mAdditionalIds = new JTextField(12);
            mShowAdditionalIds = new JToggleButton(new PrefsPanelAdditionalToggleAction(this, "Additional"));

            mTransactionList = new ArrayList();

            mShowAdditionalIds.setName("AdditionalToggle");
            mAdditionalIds.setName("AdditionalText");
            mAdditionalStatus.setName("AdditionalCombo");
            if (ViewerConfiguration.IsTransactionDebugEnabled())
            {
                mAdditionalStatus.addItem("DEBUG");
            }

            // Each entry is read as a pair of title then id, matching the TransactionUi
            // constructor arguments.
            String[][] vTransactions = ViewerUtils.getTransactionList();

            for (int i = 0; i < vTransactions.length; i++)
            {
                mTransactionList.add(new TransactionUi(prefs, vTransactions[i][0], vTransactions[i][1]));
            }

            UiInit();
        } // TransactionPrefsPanel(PrefsPanel)

        /**
         * Adds the checkbox and then the combo so the two fill one row of the two-column grid, and
         * indexes the row by id. A repeated id replaces the earlier entry in mTasks while both
         * rows stay on screen; a null parent or task is skipped.
         */
        private void AddTask(JPanel pParent, TransactionUi pTask)
        {
            if (pParent == null)
            {
                return;
            }

            if (pTask == null)
            {
                return;
            }
            else
            {
                pParent.add(pTask.getCheckBox());
                pParent.add(pTask.getComboBox());
                mTasks.put(pTask.getId(), pTask);
            }
        } // AddTask(JPanel, TransactionUi)

        private void UiInit()
        {
            setLayout(new GridBagLayout());

            mAdditionalStatus.setEditable(false);

            // Zero rows means any number of rows, always two columns wide.
            JPanel vTasksPanel = new JPanel(new GridLayout(0, 2));
            vTasksPanel.setBorder(
                BorderFactory.createTitledBorder("Tasks"));

            // add in each transaction task

            for (int i = 0; i < mTransactionList.size(); i++)
            {
                // Screen order follows the transaction list, whereas the XML order follows the
                // sorted ids in mTasks.
                AddTask(vTasksPanel, (TransactionUi) mTransactionList.get(i));
            }

            GridBagConstraints vConstraints = new GridBagConstraints();
            vConstraints.anchor = GridBagConstraints.NORTHWEST;
            vConstraints.gridx = 0;
            vConstraints.gridy = 0;
            // The tasks panel spans all three columns and takes every bit of extra space; the
            // Additional row below keeps its natural size.
            vConstraints.gridwidth = 3;
            vConstraints.weightx = 1.0;
            vConstraints.weighty = 1.0;
            vConstraints.fill = GridBagConstraints.BOTH;

            add(vTasksPanel, vConstraints);

            // Additional Transactions

            vConstraints.anchor = GridBagConstraints.WEST;
            vConstraints.gridx = 0;
            vConstraints.gridy = 1;
            vConstraints.gridwidth = 1;
            vConstraints.weightx = 0.0;
            vConstraints.weighty = 0.0;
            vConstraints.fill = GridBagConstraints.NONE;

            add(mShowAdditionalIds, vConstraints);

            vConstraints.gridx = 1;
            add(mAdditionalStatus, vConstraints);

            vConstraints.gridx = 2;
            vConstraints.gridwidth = GridBagConstraints.REMAINDER;
            vConstraints.fill = GridBagConstraints.HORIZONTAL;

            add(mAdditionalIds, vConstraints);

            // All three Additional controls start unselected and disabled.
            mShowAdditionalIds.setSelected(false);
            mAdditionalStatus.setEnabled(false);
            mAdditionalIds.setEnabled(false);

            revalidate();
        } // UiInit()

        /**
         * Example: with tasks A (STATUS) and B (DEBUG) checked, and extra prefixes 'x;y' under
         * PROFILE, the result is the A and B elements each ending in a newline, followed by the x
         * and y elements with no newlines between them.
         */
        public String getTransactionIds(boolean pSave)
        {
            String vReturn = "";

            // mTasks is a TreeMap, so the elements come out in id order, not screen order.
            Set vIds = mTasks.keySet();

            if (vIds != null)
            {
                for (Iterator vLoop = vIds.iterator(); vLoop.hasNext(); )
                {
                    String vId = (String) vLoop.next();
                    TransactionUi vBox = (TransactionUi) mTasks.get(vId);

                    if (vBox != null)
                    {
                        if (vBox.isChecked())
                        {
                            String vStatus = vBox.getStatus();
                            // A combo with no selection still produces a valid element, with
                            // status STATUS.
                            if (vStatus == null)
                            {
                                vStatus = "STATUS";
                            }

                            vReturn =
                                new StringBuffer()
                                .append(vReturn)
                                .append("<transaction prefix=\"")
                                .append(vId)
                                .append("\" status=\"")
                                .append(vStatus)
                                .append("\"/>\n")
                                .toString();
                        }
                    }
                }
            }

            // The extra prefixes are included while the toggle is on, or always when saving.
            if (mShowAdditionalIds.isSelected() || pSave)
            {
                String vStatus = (String) mAdditionalStatus.getSelectedItem();
                String vSeek = mAdditionalIds.getText();

                // Walks the text from semicolon to semicolon: for 'x;y', the semicolon at index 1
                // gives 'x', then vFrom becomes 2, no further semicolon is found, and the tail 'y'
                // is handled after the loop.
                int vFrom = 0;
                int vMax = vSeek.length();
                int vIndex = vSeek.indexOf(";", vFrom);

                while ((vIndex >= 0) && (vFrom < vMax))
                {
                    // Segments are used untrimmed and unfiltered, so 'x;;y' yields the prefixes
                    // 'x', '' and 'y', and ' x' keeps its leading space.
                    String vPrefix = vSeek.substring(vFrom, vIndex);

                    if (vPrefix != null)
                    {
                        vReturn =
                            new StringBuffer()
                            .append(vReturn)
                            .append("<transaction prefix=\"")
                            .append(vPrefix)
                            .append("\" status=\"")
                            .append(vStatus)
                            .append("\"/>")
                            .toString();
                    }

                    vFrom = vIndex + 1;
                    vIndex = vSeek.indexOf(";", vFrom);
                }

                // For 'x;' the loop ends with vFrom equal to the length, so nothing follows; a
                // blank tail such as 'x; ' is dropped by the check below.
                if (vFrom < vMax)
                {
                    // include last prefix

                    String vPrefix = vSeek.substring(vFrom);
                    if (vPrefix != null)
                    {
                        if ((vPrefix.trim().length() > 0) && !vPrefix.trim().equalsIgnoreCase(";"))
                        {
                            vReturn =
                                new StringBuffer()
                                .append(vReturn)
                                .append("<transaction prefix=\"")
                                .append(vPrefix)
                                .append("\" status=\"")
                                .append(vStatus)
                                .append("\"/>")
                                .toString();
                        }
                    }
                }
            }

            return vReturn;
        } // getTransactionIds(boolean)

        /**
         * Resets every task row, then applies each transaction element: a known prefix checks its
         * row and sets its status, and an unknown one goes into the extra-prefix field.
         */
        public void setTransactionIds(String vSelected)
        {
            String vAdditional = "";
            // Turn everything off

            Set vIds = mTasks.keySet();
            if (vIds != null)
            {
                for (Iterator vLoop = vIds.iterator(); vLoop.hasNext(); )
                {
                    String vId = (String) vLoop.next();
                    TransactionUi vBox = (TransactionUi) mTasks.get(vId);

                    if (vBox != null)
                    {
                        vBox.setChecked(false);
                    }
                }
            }

            if ((vSelected != null) && (vSelected.length() > 0))
            {
                try
                {
                    // Turn everything on in parameter vSelected

                    XmlReader vXmlReader = new XmlReader(null, new StringReader(vSelected));
                    for (XmlTag vTag = vXmlReader.Start(); vTag != null; vTag = vXmlReader.Fetch())
                    {
                        String vTagName = vTag.getName();

                        if (vTagName.equalsIgnoreCase("transaction"))
                        {
                            // look at the id and set it
                            // skip an element if prefix == null

                            String vPrefix = vTag.getString("prefix", null);
                            String vStatus = vTag.getString("status", null);

                            // An element with no prefix attribute is ignored.
                            if (vPrefix != null)
                            {
                                if (mTasks.containsKey(vPrefix))
                                {
                                    TransactionUi vBox = (TransactionUi) mTasks.get(vPrefix);

                                    if (vBox != null)
                                    {
                                        // Check the prefix

                                        vBox.setChecked(true);

                                        // A missing status leaves the row's combo on whatever it
                                        // already showed.
                                        if (vStatus != null)
                                        {
                                            vBox.setStatus(vStatus);
                                        }
                                    }
                                }
                                else
                                {
                                    // use the prefix as an 'additional' one to be added to end of list

                                    if ((vPrefix.trim().length() > 0) && !vPrefix.trim().equalsIgnoreCase(";"))
                                    {
                                        vAdditional =
                                            new StringBuffer()
                                            .append(vAdditional)
                                            .append(vPrefix)
                                            .append(";")
                                            .toString();
                                    }
                                }
                            }
                        }
                    }

                    vXmlReader.Close();
                }
                catch (XmlException ignore)
                {
                    ViewerUtils.Log(ignore);
                }
            }

            // Replaces any earlier extra prefixes; the toggle and the enabled state of the
            // Additional controls are left as they are.
            mAdditionalIds.setText(vAdditional);
        } // setTransactionIds(String)

        /**
         * Maps each transaction id to its row; as a TreeMap it keeps the ids sorted.
         */
        private Map mTasks;
        /**
         * Package-private, unlike the other fields, so other code in this package can reach these
         * two controls.
         */
        JComboBox mAdditionalStatus;
        JTextField mAdditionalIds;
        private JToggleButton mShowAdditionalIds;
        private final PrefsPanel prefs;
        /**
         * The rows in the order the transaction list supplied them, which is also the screen
         * order.
         */
        private List mTransactionList;
    } // TransactionPrefsPanel


    /**
     * Settings with no widget live in these fields; they are declared after the sub-panel fields
     * and so are assigned after those panels are built.
     */
    private boolean mShowRecentChanges = false;
    private String mVersion = "";
    private String mSkin = DEFAULT_SKIN;
    /**
     * Resolved against the location of the Analyzer class's package; getResource returns null when
     * that cannot be found, in which case getTemplatesUrl can return null and SavePrefs leaves out
     * the templates key. It is an instance field, read by GeneralPrefsPanel through prefs.
     */
    private final URL DEFAULT_TEMPLATES_URL = Analyzer.class.getResource(".");

    /**
     * Each DEFAULT_ value serves both as a field's starting text and as its getter's fallback when
     * the text is blank or does not parse.
     */
    private static final long DEFAULT_MAX_PACKETS = 5000L;
    /**
     * LoadPrefs and SavePrefs spell several keys as literals, matching these named constants, so a
     * key must be changed in every place it appears.
     */
    private static final String MAX_PACKETS_KEY = "prefs.maxpackets";
    private static final long DEFAULT_POLLING_INT = 1L;
    private static final String POLLING_INT = "prefs.pollinginterval";
    private static final long DEFAULT_LOGGING_INT = 0L;
    private static final String LOGGING_INT = "prefs.logginginterval";
    private static final long DEFAULT_REDRAW_INT = 5L;
    private static final String REDRAW_INT = "prefs.redrawinterval";
    private static final int DEFAULT_REALTIME = 20;
    private static final String REALTIME = "prefs.realtime";
    private static final String TEMPLATES_URL_KEY = "prefs.templates";
    /**
     * An empty transactions value leaves every task unchecked and clears the extra prefixes.
     */
    private static final String DEFAULT_TRANSACTIONS = "";
    private static final String TRANSACTIONS_KEY = "prefs.transactions";
    private static final String SHOW_RECENT_CHANGES = "prefs.recentchanges";
    private static final String VERSION = "prefs.version";
    private static final String DEFAULT_SKIN = "default:theme/skinlf-themepack.xml";
    private static final String SKIN = "prefs.skin";
    /**
     * Applied only when a preferences file exists but lacks this key; without a file the recovery
     * checkbox stays unchecked.
     */
    private static final boolean DEFAULT_RECOVERY_ENABLED = true;
    private static final String RECOVERY_ENABLED_KEY = "recovery.enabled";
    private static final int DEFAULT_RECOVERYTIMEOUT = 30;
    private static final String RECOVERY_TIMEOUT_KEY = "recovery.timeout";
    private static final int DEFAULT_RECOVERYATTEMPTS = 10;
    private static final String RECOVERY_ATTEMPTS_KEY = "recovery.numattempts";
    /**
     * An empty extension path shows the '<no path defined>' placeholder and reads back as null.
     */
    private static final String DEFAULT_EXTENSION_URL = "";
    private static final String EXTENSION_URL_KEY = "prefs.extension";

} // PrefsPanel
