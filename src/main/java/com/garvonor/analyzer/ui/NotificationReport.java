/*
 * Builds a form panel that collects a reporter's name, telephone number and a free-text activity
 * report, and hands each back as plain text. The constructor lays out the components once. The
 * getters read the components' current text on every call, so they return whatever the user has
 * typed so far, or an empty string for fields left untouched.
 */
package com.garvonor.analyzer.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Notification pane used to gather information from the user 
 */
public class NotificationReport extends JPanel
{
    /** name of the reporter */
    protected JTextField mFrom = new JTextField("", 32);
    /** telephone number of the reporter */
    protected JTextField mContact = new JTextField("", 32);
    /** textual description of the notification */
    protected JTextArea mReportDescription = new JTextArea();

    /** 
     * constructor for NotificationReport
     */
    public NotificationReport()
    {
        initUi();
    }

    /** 
     * Initialize the user interface
     */
    protected void initUi()
    {
        setBorder(BorderFactory.createEtchedBorder());
        setLayout(new BorderLayout());

        JPanel infoPanel = new JPanel(new GridBagLayout());

        // One constraints object is reused for every cell; only gridy and gridwidth change between
        // rows, so the weight, the insets and the west anchor apply to all of them.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1.0;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridy = 1;
        
        constraints.gridwidth = 1;
        infoPanel.add(new JLabel("Name:"), constraints);
        // REMAINDER makes the field the last cell of its row, so the next label starts a new row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        infoPanel.add(mFrom, constraints);
        
        ++constraints.gridy;
        constraints.gridwidth = 1;
        infoPanel.add(new JLabel("Telephone number:"), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        infoPanel.add(mContact, constraints);

        ++constraints.gridy;
        constraints.gridwidth = 1;
        infoPanel.add(new JLabel("Activity report:"), constraints);
        // The scroll pane goes into the outer panel's center region rather than into the grid, so
        // the text area takes the space left below the info panel when the panel grows.
        JScrollPane areaScrollPane = new JScrollPane(mReportDescription);
        areaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        areaScrollPane.setPreferredSize(new Dimension(300, 100));

        add(infoPanel, BorderLayout.NORTH);
        add(areaScrollPane, BorderLayout.CENTER);
    }

    /**
     * Returns the description of the report 
     */
    public String getReportDescription()
    {
        return mReportDescription.getText();
    }

    /**
     * Returns the name of the reporter
     */
    public String getFrom()
    {
        return mFrom.getText();
    }

    /**
     * Returns the telephone number of the reporter
     */
    public String getContact()
    {
        return mContact.getText();
    }
}
