/*
 * Swing panel that lets the user choose which log levels and watches a log view shows, plus
 * optional transaction and source text criteria, and converts those choices to and from a
 * FilterLogLevels object. setLogFilter pushes a filter into the check boxes and text fields, and
 * getLogFilter builds a new filter from them. Both rely on the numeric level held in mLogLevel,
 * which setLogLevel uses to enable or disable the level boxes. saveLogSettings and loadLogSettings
 * persist the same controls as a properties file under the user's home directory, keyed by the
 * static string constants.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.FilterLogLevels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LogFilterPanel extends JPanel
{
    /**
     * Every check box starts selected and has empty text. Its caption is a separate JLabel added
     * in jbInit, so the box and the caption can be anchored to opposite sides of their grid cells.
     */
    private final JCheckBox jDebugFlag = new JCheckBox("", true);
    private final JCheckBox jVerboseFlag = new JCheckBox("", true);
    private final JCheckBox jProfileFlag = new JCheckBox("", true);
    private final JCheckBox jStatusFlag = new JCheckBox("", true);
    private final JCheckBox jWarningFlag = new JCheckBox("", true);
    private final JCheckBox jErrorFlag = new JCheckBox("", true);
    private final JCheckBox jWatchesFlag = new JCheckBox("", true);
    /**
     * Both fields are 12 columns wide. jNodeTF is captioned "Source" on screen, holds the filter's
     * cluster node, and is saved under the SOURCE key.
     */
    private final JTextField jTransactionTF = new JTextField("", 12);
    private final JTextField jNodeTF = new JTextField("", 12);
    /**
     * This is the last value passed to setLogLevel, and it is copied unchanged into every filter
     * that getLogFilter builds. Any int is accepted.
     */
    private int mLogLevel;

    /**
     * The panel uses a 6 pixel gap between its regions. The call setLogLevel(1) lands in the
     * default branch, so all six level boxes start enabled.
     */
    public LogFilterPanel(final AnalyzerDesktop pDesktop)
    {
        super(new BorderLayout(6, 6));
        jbInit();
        setLogLevel(1);
    }

    /**
     * Builds three titled sub-panels and places them north, center and south in the BorderLayout.
     * In each grid row, the last cell sets gridwidth to REMAINDER to end the row, and the next row
     * resets it to 1. Without that reset, every later component would take a whole row to itself.
     */
    void jbInit()
    {
        JPanel vLevelPanel = new JPanel(new GridBagLayout());
        vLevelPanel.setBorder(BorderFactory.createTitledBorder(
                "Logging Level"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 1;
        c.ipadx = 0;
        c.ipady = 4;
        c.anchor = GridBagConstraints.EAST;
        vLevelPanel.add(jDebugFlag, c);
        c.anchor = GridBagConstraints.WEST;
        vLevelPanel.add(new JLabel("Debug", SwingConstants.LEFT), c);
        // This 15 pixel spacer separates the two check box columns. The Warning/Error row uses a 5
        // pixel spacer instead, so that row's second column sits slightly further left.
        vLevelPanel.add(Box.createRigidArea(new Dimension(15, 5)), c);
        c.anchor = GridBagConstraints.EAST;
        vLevelPanel.add(jVerboseFlag, c);
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        vLevelPanel.add(new JLabel("Verbose", SwingConstants.LEFT), c);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        vLevelPanel.add(jProfileFlag, c);
        c.anchor = GridBagConstraints.WEST;
        vLevelPanel.add(new JLabel("Profile", SwingConstants.LEFT), c);
        vLevelPanel.add(Box.createRigidArea(new Dimension(15, 5)), c);
        c.anchor = GridBagConstraints.EAST;
        vLevelPanel.add(jStatusFlag, c);
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        vLevelPanel.add(new JLabel("Status", SwingConstants.LEFT), c);

        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        vLevelPanel.add(jWarningFlag, c);
        c.anchor = GridBagConstraints.WEST;
        vLevelPanel.add(new JLabel("Warning", SwingConstants.LEFT), c);
        vLevelPanel.add(Box.createRigidArea(new Dimension(5, 5)), c);
        c.anchor = GridBagConstraints.EAST;
        vLevelPanel.add(jErrorFlag, c);
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        vLevelPanel.add(new JLabel("Error", SwingConstants.LEFT), c);
        this.add(vLevelPanel, BorderLayout.NORTH);

        JPanel vWatchPanel = new JPanel(new GridBagLayout());
        vWatchPanel.setBorder(BorderFactory.createTitledBorder("Watches"));
        c = new GridBagConstraints();
        c.ipadx = 0;
        c.ipady = 4;
        c.gridwidth = 1;
        // The single Watches row is laid out as spacer, box, caption, then a trailing spacer that
        // ends the row.
        vWatchPanel.add(Box.createRigidArea(new Dimension(5, 5)), c);
        vWatchPanel.add(jWatchesFlag, c);
        c.anchor = GridBagConstraints.WEST;
        vWatchPanel.add(new JLabel("Show Watches ", SwingConstants.LEFT), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        vWatchPanel.add(Box.createRigidArea(new Dimension(5, 5)), c);
        this.add(vWatchPanel, BorderLayout.CENTER);

        JPanel vMatchPanel = new JPanel(new GridBagLayout());
        vMatchPanel.setBorder(BorderFactory.createTitledBorder(
                "Additional Criteria"));
        c = new GridBagConstraints();
        c.ipadx = 5;
        c.ipady = 4;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        // Each criteria row is a right-aligned caption, a spacer, and a field anchored east that
        // ends the row.
        vMatchPanel.add(new JLabel("Transaction:", SwingConstants.RIGHT), c);
        vMatchPanel.add(Box.createRigidArea(new Dimension(5, 5)), c);
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        vMatchPanel.add(jTransactionTF, c);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        vMatchPanel.add(new JLabel("Source:", SwingConstants.RIGHT), c);
        vMatchPanel.add(Box.createRigidArea(new Dimension(5, 5)), c);
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        vMatchPanel.add(jNodeTF, c);
        c.gridwidth = 1;
        this.add(vMatchPanel, BorderLayout.SOUTH);

        // Only the six level boxes receive component names. jWatchesFlag is left unnamed.
        jErrorFlag.setName("error");
        jWarningFlag.setName("warning");
        jStatusFlag.setName("status");
        jProfileFlag.setName("profile");
        jVerboseFlag.setName("verbose");
        jDebugFlag.setName("debug");
    }

    /*---------------------------------------------------------------
      * Non-Static Methods
      *-------------------------------------------------------------*/
    /** Enables only the level check boxes at or above the given log level. */
    public void setLogLevel(final int pLevel)
    {
        // Each case disables the boxes for levels below the threshold, in the order debug,
        // verbose, profile, status, warning, error. For example, 4 keeps error, warning and status
        // enabled and disables the other three. The default case covers 1 and every value outside
        // 2 to 6, including 0 and negatives, and enables all six boxes. Disabling a box does not
        // change whether it is selected, so getLogFilter still reports a disabled box that is
        // ticked.
        switch (pLevel)
        {
            case 2:
                jErrorFlag.setEnabled(true);
                jWarningFlag.setEnabled(true);
                jStatusFlag.setEnabled(true);
                jProfileFlag.setEnabled(true);
                jVerboseFlag.setEnabled(true);
                jDebugFlag.setEnabled(false);
                break;
            case 3:
                jErrorFlag.setEnabled(true);
                jWarningFlag.setEnabled(true);
                jStatusFlag.setEnabled(true);
                jProfileFlag.setEnabled(true);
                jVerboseFlag.setEnabled(false);
                jDebugFlag.setEnabled(false);
                break;
            case 4:
                jErrorFlag.setEnabled(true);
                jWarningFlag.setEnabled(true);
                jStatusFlag.setEnabled(true);
                jProfileFlag.setEnabled(false);
                jVerboseFlag.setEnabled(false);
                jDebugFlag.setEnabled(false);
                break;
            case 5:
                jErrorFlag.setEnabled(true);
                jWarningFlag.setEnabled(true);
                jStatusFlag.setEnabled(false);
                jProfileFlag.setEnabled(false);
                jVerboseFlag.setEnabled(false);
                jDebugFlag.setEnabled(false);
                break;
            case 6:
                jErrorFlag.setEnabled(true);
                jWarningFlag.setEnabled(false);
                jStatusFlag.setEnabled(false);
                jProfileFlag.setEnabled(false);
                jVerboseFlag.setEnabled(false);
                jDebugFlag.setEnabled(false);
                break;
            default:
                jErrorFlag.setEnabled(true);
                jWarningFlag.setEnabled(true);
                jStatusFlag.setEnabled(true);
                jProfileFlag.setEnabled(true);
                jVerboseFlag.setEnabled(true);
                jDebugFlag.setEnabled(true);
                break;
        }
        // The value is stored even when it falls to the default branch, so getLogLevel returns for
        // example 9, while the boxes behave as they would for level 1.
        mLogLevel = pLevel;
    }

    public int getLogLevel()
    {   return mLogLevel;
    }
    
    /**
     * pFilter must not be null. Selections are set before setLogLevel runs, which is harmless
     * because setLogLevel only touches the enabled state. A null node or transaction ID is shown
     * as an empty field.
     */
    public void setLogFilter(final FilterLogLevels pFilter)
    {
        jDebugFlag.setSelected(pFilter.IsDebugLevel());
        jVerboseFlag.setSelected(pFilter.IsVerboseLevel());
        jProfileFlag.setSelected(pFilter.IsProfileLevel());
        jStatusFlag.setSelected(pFilter.IsStatusLevel());
        jWarningFlag.setSelected(pFilter.IsWarningLevel());
        jErrorFlag.setSelected(pFilter.IsErrorLevel());
        jWatchesFlag.setSelected(pFilter.IsWatches());
        setLogLevel(pFilter.GetLogLevel());

        String vStr = pFilter.GetClusterNode();
        if (vStr == null)
        {   vStr = "";
        }
        jNodeTF.setText(vStr);
        
        vStr = pFilter.GetTransID();
        if (vStr == null)
        {   vStr = "";
        }
        jTransactionTF.setText(vStr);
    }

    /**
     * Returns a new filter on each call, built only from the current state of the controls. Blank
     * fields become null, mirroring setLogFilter. For example, a Source field holding "  " trims
     * to "" and is stored as null, so a round trip through setLogFilter and getLogFilter keeps a
     * null as null.
     */
    public FilterLogLevels getLogFilter()
    {
        FilterLogLevels vFilter = new FilterLogLevels();
        vFilter.SetDebugLevel(jDebugFlag.isSelected());
        vFilter.SetVerboseLevel(jVerboseFlag.isSelected());
        vFilter.SetProfileLevel(jProfileFlag.isSelected());
        vFilter.SetStatusLevel(jStatusFlag.isSelected());
        vFilter.SetWarningLevel(jWarningFlag.isSelected());
        vFilter.SetErrorLevel(jErrorFlag.isSelected());
        vFilter.SetWatches(jWatchesFlag.isSelected());

        String vStr = jNodeTF.getText().trim();
        if (vStr.length() == 0)
        {   vStr = null;
        }
        vFilter.SetClusterNode(vStr);
        
        vStr = jTransactionTF.getText().trim();
        if (vStr.length() == 0)
        {   vStr = null;
        }
        vFilter.SetTransID(vStr);

        // The level comes from mLogLevel and is not derived from which boxes are ticked or
        // enabled.
        vFilter.SetLogLevel(mLogLevel);
        
        return vFilter;
    }

    /** Name of this module, used for the settings file name */
    private static String MODULE_NAME = "LogFilter";

    /** Keys in the settings file */
    private static String DEBUG_FLAG = "DebugFlag";
    private static String VERBOSE_FLAG = "VerboseFlag";
    private static String PROFILE_FLAG = "ProfileFlag";
    private static String STATUS_FLAG = "StatusFlag";
    private static String WARNING_FLAG = "WarningFlag";
    private static String ERROR_FLAG = "ErrorFlag";
    private static String WATCHES_FLAG = "WatchesFlag";
    /**
     * These two keys store the raw field text, untrimmed, and an empty field is saved as an empty
     * string, unlike getLogFilter's null.
     */
    private static String TRANSACTION = "Transaction";
    private static String SOURCE = "Source";

    /**
     * Writes each flag as "true" or "false" and each field as raw text, replacing any earlier
     * file. The analyzer directory is not created here. If that directory is missing,
     * FileOutputStream throws FileNotFoundException, an IOException, which the empty catch
     * swallows, so nothing is saved and nothing is reported.
     */
    protected void saveLogSettings()
    {
        Properties props = new Properties();
        props.setProperty(DEBUG_FLAG, Boolean.toString(jDebugFlag.isSelected()));
        props.setProperty(VERBOSE_FLAG, Boolean.toString(jVerboseFlag.isSelected()));
        props.setProperty(PROFILE_FLAG, Boolean.toString(jProfileFlag.isSelected()));
        props.setProperty(STATUS_FLAG, Boolean.toString(jStatusFlag.isSelected()));
        props.setProperty(WARNING_FLAG, Boolean.toString(jWarningFlag.isSelected()));
        props.setProperty(ERROR_FLAG, Boolean.toString(jErrorFlag.isSelected()));
        props.setProperty(WATCHES_FLAG, Boolean.toString(jWatchesFlag.isSelected()));
        props.setProperty(TRANSACTION, jTransactionTF.getText());
        props.setProperty(SOURCE, jNodeTF.getText());

        // With a home directory of /home/u on a Unix-like system, this gives
        // /home/u/analyzer/LogFilter.properties. loadLogSettings builds the same path, and the two
        // must stay in step.
        String vFilename = System.getProperty("user.home") + File.separator + "analyzer" + File.separator + MODULE_NAME + ".properties";
        try
        {
            OutputStream vOutput = new FileOutputStream(vFilename);
            props.store(vOutput, MODULE_NAME + " properties");
            vOutput.flush();
            vOutput.close();
        }
        catch (IOException ioe)
        {
        }
    }

    /**
     * Returns without changing anything if the file does not exist. Boolean.valueOf yields true
     * only for "true", ignoring case, so a missing or misspelled flag key clears that box. This
     * method does not call setLogLevel, so the enabled state of the boxes stays as it was.
     */
    protected void loadLogSettings()
    {
        Properties props = new Properties();
        String vFilename = System.getProperty("user.home") + File.separator + "analyzer" + File.separator + MODULE_NAME + ".properties";
        if (!(new File(vFilename)).exists())
        {   return;
        }

        try
        {
            InputStream vInput = new FileInputStream(vFilename);
            props.load(vInput);
            jDebugFlag.setSelected(Boolean.valueOf(props.getProperty(DEBUG_FLAG)).booleanValue());
            jVerboseFlag.setSelected(Boolean.valueOf(props.getProperty(VERBOSE_FLAG)).booleanValue());
            jProfileFlag.setSelected(Boolean.valueOf(props.getProperty(PROFILE_FLAG)).booleanValue());
            jStatusFlag.setSelected(Boolean.valueOf(props.getProperty(STATUS_FLAG)).booleanValue());
            jWarningFlag.setSelected(Boolean.valueOf(props.getProperty(WARNING_FLAG)).booleanValue());
            jErrorFlag.setSelected(Boolean.valueOf(props.getProperty(ERROR_FLAG)).booleanValue());
            jWatchesFlag.setSelected(Boolean.valueOf(props.getProperty(WATCHES_FLAG)).booleanValue());

            // If either key is absent, getProperty returns null and that null is passed straight
            // to setText.
            jTransactionTF.setText(props.getProperty(TRANSACTION));
            jNodeTF.setText(props.getProperty(SOURCE));
            vInput.close();
        }
        catch (IOException ioe)
        {
            // A read failure is only printed to standard error. Any boxes set before the failure
            // keep their new values, and the rest keep their old ones.
            ioe.printStackTrace();
        }
    }
}
