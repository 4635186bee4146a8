/*
 * Shows load progress, six per-category record counters, an optional filtered log of important
 * events and a one-line message, stacked top to bottom in a vertical box. The constructor keeps
 * the desktop, calls setStorage to size the progress bar from the storage's record count, then
 * builds the layout, so the event panel gets that same storage. The public setters can be called
 * from any thread: each goes through a safeSet helper that updates directly on the Swing event
 * dispatch thread and otherwise queues the change with invokeLater.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.FilterLogLevels;
import com.garvonor.analyzer.data.IndexedCircularStorage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class StatusPanel extends JPanel
{
    /**
     * Handed to the event log panel when it is built.
     */
    private final AnalyzerDesktop mDesktop;
    /**
     * May be null, in which case the progress bar maximum stays 0.
     */
    private IndexedCircularStorage mStorage;

    /**
     * Value labels start at "0"; the client counter is yellow, the skipped counter red, the rest
     * blue.
     */
    private final JLabel jStats = new ColorLabel("0", Color.blue);
    private final JLabel jWatch = new ColorLabel("0", Color.blue);
    private final JLabel jStatus = new ColorLabel("0", Color.blue);
    private final JLabel jLog = new ColorLabel("0", Color.blue);
    private final JLabel jClient = new ColorLabel("0", Color.yellow);
    private final JLabel jUnknown = new ColorLabel("0", Color.red);
    private final JLabel jProgressLabel = new JLabel("--");
    /**
     * Maximum comes from setStorage; value comes from setTotalCount.
     */
    private final JProgressBar mProgressBar = new JProgressBar(JProgressBar.HORIZONTAL);
    private final JLabel jMessage = new ColorLabel("", Color.blue);

    /**
     * Stays null unless the panel is built with pShowEvents set.
     */
    private FilteredLogPanel jLogPanel;

 // Constructor.
    public StatusPanel(AnalyzerDesktop pDesktop, IndexedCircularStorage pStorage,boolean pShowProgress,boolean pShowEvents)
    {
        mDesktop = pDesktop;
        // Must run before jbInit so that mStorage is set when the event panel receives it.
        setStorage(pStorage);
        jbInit(pShowProgress,pShowEvents);
    }

 // Initialize the panel.
    private void jbInit(boolean pShowProgress,boolean pShowEvents)
    {
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

        if (pShowProgress) {
            JPanel vProgressLabelPanel = new JPanel();
            // Every child uses LEFT_ALIGNMENT, because BoxLayout offsets children whose X
            // alignments differ.
            vProgressLabelPanel.setAlignmentX(LEFT_ALIGNMENT);
            vProgressLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            vProgressLabelPanel.add(new JLabel("Loading File:"));
            vProgressLabelPanel.add(jProgressLabel);
            this.add(vProgressLabelPanel);
            this.add(Box.createRigidArea(new Dimension(0,4)));

            mProgressBar.setMinimum(0);
            mProgressBar.setAlignmentX(LEFT_ALIGNMENT);
            mProgressBar.setValue(0);
            mProgressBar.setStringPainted(true);
            this.add(mProgressBar);
            this.add(Box.createRigidArea(new Dimension(0,20)));
        }

        jStats.setName("statistics");
        jLog.setName("log");
        jWatch.setName("watches");
        jClient.setName("client");
        jStatus.setName("status");
        jUnknown.setName("skipped");

        JPanel vStatsPanel = new JPanel();
        vStatsPanel.setAlignmentX(LEFT_ALIGNMENT);
        vStatsPanel.setBorder(BorderFactory.createTitledBorder("Records"));

        JPanel vGridPanel = new JPanel();
        // Zero rows lets the grid add rows as needed; with four columns the six caption/value
        // pairs fill three rows.
        vGridPanel.setLayout(new GridLayout(0,4));
        vGridPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        vGridPanel.add(new ColorLabel("Statistics:  ",Color.black));
        vGridPanel.add(jStats);
        vGridPanel.add(new ColorLabel("Log:  ",Color.black));
        vGridPanel.add(jLog);
        vGridPanel.add(new ColorLabel("Watches:  ",Color.black));
        vGridPanel.add(jWatch);
        vGridPanel.add(new ColorLabel("Client:  ",Color.black));
        vGridPanel.add(jClient);
        vGridPanel.add(new ColorLabel("Status:  ",Color.black));
        vGridPanel.add(jStatus);
        vGridPanel.add(new ColorLabel("Skipped:  ",Color.black));
        vGridPanel.add(jUnknown);

        vStatsPanel.add(vGridPanel);
        this.add(vStatsPanel);
        this.add(Box.createRigidArea(new Dimension(0,6)));

        if (pShowEvents) {
            jLogPanel = new FilteredLogPanel(mDesktop,1);
            jLogPanel.setAlignmentX(LEFT_ALIGNMENT);
            jLogPanel.setBorder(BorderFactory.createTitledBorder("Important Events"));
            // The filter arguments are passed as they stand and their meaning lives in
            // FilterLogLevels.
            FilterLogLevels vFilter = new FilterLogLevels(5,null,null,true);

            jLogPanel.setLogFilter(vFilter);
            // Only set here, so a later setStorage call does not reach the event panel.
            jLogPanel.setLogStorage(mStorage);

         // Try to ensure a minimum size for the panel.
            jLogPanel.setPreferredSize(new Dimension(500,200));
            this.add(jLogPanel);
        }

        if (jMessage != null) {
            JPanel vMessagePanel = new JPanel();
            vMessagePanel.setAlignmentX(LEFT_ALIGNMENT);
            vMessagePanel.add(jMessage);
            this.add(vMessagePanel);
        }

        setBorder(BorderFactory.createEmptyBorder(0,0,10,10));
    }

 // We have to be very careful about access to Swing objects which are not
 // thread-safe, so we will always try to do any update to calls which are
 // synchronized with the Swing AWT event queue.
    private void safeSetText(JLabel pLabel,final String pText)
    {
        // Off the dispatch thread the queued update also clears opacity and sets gray background
        // and black foreground, which undoes the styling from safeSetFatalText; on the dispatch
        // thread only the text changes.
        if (SwingUtilities.isEventDispatchThread()) {
            pLabel.setText(pText);
        } else {
            final JLabel vLabel = pLabel;

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    vLabel.setOpaque(false);
                    vLabel.setBackground(Color.gray);
                    vLabel.setForeground(Color.black);
                    vLabel.setText(pText);
                }
            });
        }
    }

 // We have to be very careful about access to Swing objects which are not
 // thread-safe, so we will always try to do any update to calls which are
 // synchronized with the Swing AWT event queue.
    private void safeSetFatalText(JLabel pLabel,final String pText)
    {
        if (SwingUtilities.isEventDispatchThread()) {
            pLabel.setText(pText);
        } else {
            final JLabel vLabel = pLabel;

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Opaque is required for the red background to be painted at all.
                    vLabel.setOpaque(true);
                    vLabel.setBackground(Color.red);
                    vLabel.setForeground(Color.white);
                    vLabel.setText(pText);
                }
            });
        }
    }

 // We have to be very careful about access to Swing objects which are not
 // thread-safe, so we will always try to do any update to calls which are
 // synchronized with the Swing AWT event queue.
    private void safeSetProgress(final int pValue)
    {
        // pValue is final so the anonymous Runnable can read it once it runs later on the event
        // queue.
        if (SwingUtilities.isEventDispatchThread()) {
            mProgressBar.setValue(pValue);
        } else {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    mProgressBar.setValue(pValue);
                }
            });
        }
    }

    public void setTotalCount(long pCount)
    {
        // The long is cast to int; with a storage of 1000 records, setTotalCount(250) fills the
        // bar to 25 percent, shown as text because string painting is on.
        safeSetProgress((int) pCount);
    }

// Information accessor methods.
    public void setLogCount(long pCount)
    {
        safeSetText(jLog,Long.toString(pCount));
    }

    public void setWatchCount(long pCount)
    {
        safeSetText(jWatch,Long.toString(pCount));
    }

    public void setStatusCount(long pCount)
    {
        safeSetText(jStatus,Long.toString(pCount));
    }

    public void setStatisticsCount(long pCount)
    {
        safeSetText(jStats,Long.toString(pCount));
    }

    public void setClientCount(long pCount)
    {
        safeSetText(jClient,Long.toString(pCount));
    }

    public void setUnknownCount(long pCount)
    {
        safeSetText(jUnknown,Long.toString(pCount));
    }

    public void setMessage(String pMsg)
    {
        // A null message is ignored and the previous text stays.
        if (pMsg != null) {
            safeSetText(jMessage,pMsg);
        }
    }

    public void setFatalMessage(String pMsg)
    {
        if (pMsg != null) {
            safeSetFatalText(jMessage,pMsg);
        }
    }

    public void setStorage(IndexedCircularStorage pStorage)
    {
        int vMax = 0;

        mStorage = pStorage;

        if (mStorage != null) {
            // Record count is narrowed to int for the progress bar maximum.
            vMax = (int) mStorage.NumberOfRecords();
        }

        mProgressBar.setMaximum(vMax);
    }

    public void setProgressLabel(String pText)
    {
        safeSetText(jProgressLabel,pText);
    }
}
