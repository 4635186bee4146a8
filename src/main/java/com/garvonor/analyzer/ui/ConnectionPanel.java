/*
 * Gathers logon details for a cluster (cluster name, user name, host address and port) plus an
 * editable list of failover addresses, and converts them to and from an AccessInfo. The
 * constructor builds the whole form through jbInit. getAccessInfo reads the text fields and the
 * list into a new AccessInfo, while setAccessInfo writes one back field by field and appends its
 * alternate addresses to the list. The Add and Remove buttons edit the list's DefaultListModel
 * directly, and a selection listener keeps Remove enabled only while an entry is selected.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AccessInfo;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectionPanel extends JPanel {

    /**
     * Starting text shown until setAccessInfo or a setter replaces it; the port field holds plain
     * text, parsed only when getClusterPort is called.
     */
    private JTextField jClusternameTF = new JTextField("default", 18);
    private JTextField jUsernameTF    = new JTextField("admin", 18);
    private JTextField jClusterTF     = new JTextField("", 18);
    private JTextField jPortTF        = new JTextField("3682", 18);

    // JList with default model
	JList  jAlternateIPList = new JList(new DefaultListModel());
    private JButton    jAddButton = new JButton();
    private JButton    jRemoveButton = new JButton();
    
    // Constructor
    public ConnectionPanel(AnalyzerDesktop pDesktop) {
        // The desktop argument is not kept or used; jbInit builds the whole form from this panel's
        // own fields.
        jbInit();
    }
    
    // All that pointless GUI building and stuff...
    void jbInit() {
        // Stacks the logon box, a 15-pixel spacer and the failover box from top to bottom.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // main panel
        GridBagConstraints c = new GridBagConstraints();
        JPanel vMainPanel = new JPanel();
        vMainPanel.setLayout(new GridBagLayout());
        vMainPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Cluster Logon"),
            BorderFactory.createEmptyBorder(5,5,5,5)));
        
        c.insets = new Insets(1,1,1,1);
        c.ipadx = 5;
        c.ipady = 4;
        c.anchor = GridBagConstraints.WEST;

        // Each row is a label with gridwidth 1 followed by a field with REMAINDER, which ends the
        // row; the shared constraints must be reset to 1 before each label, or the label would end
        // a row and its field would drop to the next.
        c.gridwidth = 1;
        vMainPanel.add(new ColorLabel("Clustername: ", Color.black), c);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        vMainPanel.add(jClusternameTF, c);
        c.gridwidth = 1;
        vMainPanel.add(new ColorLabel("Username: ", Color.black), c);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        vMainPanel.add(jUsernameTF, c);
        c.gridwidth = 1;
        vMainPanel.add(new ColorLabel("IP Address: ", Color.black), c);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        vMainPanel.add(jClusterTF, c);
        c.gridwidth = 1;
        vMainPanel.add(new ColorLabel("Port: ", Color.black), c);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        vMainPanel.add(jPortTF, c);

        add(vMainPanel);
        
        // space
        add(Box.createRigidArea(new Dimension(10,15)));
        
        // add failover ips panel
        JPanel vAlternateIPPanel = new JPanel();
        vAlternateIPPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Failover Access Nodes"),
            BorderFactory.createEmptyBorder(5,5,5,5)));
        
        // Buttons on right hand side of failover IPs panel
        JPanel vButtonPanel = new JPanel();
        vButtonPanel.setLayout(new BoxLayout(vButtonPanel, BoxLayout.Y_AXIS));
        jAddButton.setAlignmentX(0.5f);
        jRemoveButton.setAlignmentX(0.5f);
        vButtonPanel.add(jAddButton);
        vButtonPanel.add(jRemoveButton);
        // Preferred and maximum sizes are both set because BoxLayout stretches children up to
        // their maximum size; this keeps both buttons at 80 by 25.
        Dimension vButtonSize = new Dimension(80, 25);
        jAddButton.setPreferredSize(vButtonSize);
        jAddButton.setMaximumSize(vButtonSize);
        jRemoveButton.setPreferredSize(vButtonSize);
        jRemoveButton.setMaximumSize(vButtonSize);

        // create the panel
        vAlternateIPPanel.setLayout(new BorderLayout(5, 5));
        // Three visible rows set the list's preferred height inside the scroll pane.
        jAlternateIPList.setVisibleRowCount(3);
        JScrollPane vListScroller = new JScrollPane(jAlternateIPList);
        vAlternateIPPanel.add(vListScroller, BorderLayout.CENTER);
        vAlternateIPPanel.add(vButtonPanel, BorderLayout.EAST);

        // space
        vAlternateIPPanel.add(Box.createRigidArea(new Dimension(20, 20)), BorderLayout.WEST);
        vAlternateIPPanel.add(new ColorLabel(" Alternative IP Addresses: ", Color.black), BorderLayout.NORTH);

        // bottom panel
        add(vAlternateIPPanel, c);

        // Action for failover add...
        jAddButton.setAction(new AbstractAction("Add...") {

            public void actionPerformed(ActionEvent pIgnore) {
                // showInputDialog returns null when the dialog is cancelled or closed, which adds
                // nothing; any other text, even an empty string, is appended at the end of the
                // list exactly as entered.
                String vResult = JOptionPane.showInputDialog("IP Address of failover Access Node:");
                if(vResult == null)
                    return;

                // add the entered address
                DefaultListModel vListModel = (DefaultListModel) jAlternateIPList.getModel();
                vListModel.addElement(vResult);
            }
        });
        
        // Action for failover remove...
        jRemoveButton.setAction(new AbstractAction("Remove") {

            public void actionPerformed(ActionEvent pIgnore) {
                // getSelectedIndex gives -1 when nothing is selected; single selection mode, set
                // below, makes this one index the whole selection.
                int vIndex = jAlternateIPList.getSelectedIndex();
                if(vIndex < 0)
                    return;

                // The cast relies on the list keeping the DefaultListModel it was created with;
                // any other model would throw ClassCastException here, in the Add action and in
                // setAccessInfo.
                DefaultListModel vListModel = (DefaultListModel) jAlternateIPList.getModel();
                vListModel.remove(vIndex);
            }
        });

        // determine if about to remove list elements or not
        jAlternateIPList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel vSelectionModel = jAlternateIPList.getSelectionModel();
        vSelectionModel.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // disables the remove button when appropriate
                ListSelectionModel vModel = (ListSelectionModel)e.getSource();
                // The event's source is the list's selection model, so the button follows the
                // selection: enabled while an entry is selected, disabled once the selection is
                // empty.
                jRemoveButton.setEnabled(!vModel.isSelectionEmpty());
            }
        });
        
        // Starts disabled because the list begins with no selection and the listener runs only on
        // a change.
        jRemoveButton.setEnabled(false);
        // A fixed component name lets tooling find the Add button by name.
        jAddButton.setName("AlternateIPAdd");    // automation purposes
    }
    
    // getters...
    
    String getUsername() {
        return jUsernameTF.getText();
    }

    String getClustername() {
        return jClusternameTF.getText();
    }

    String getClusterIP() {
        return jClusterTF.getText();
    }

    int getClusterPort() {
        // Returns -1 when the port text is not a plain integer: "abc", "" or " 3682" with a
        // leading space all make parseInt throw, the exception is logged and -1 is returned.
        int vPort = -1;
        String vStr = jPortTF.getText();
        try {
            vPort = Integer.parseInt(vStr);
        } catch(NumberFormatException ignore) {
            ViewerUtils.Log(ignore);
        }
        return vPort;
    }

    // fully populated access info bundle
    public AccessInfo getAccessInfo() {
        // The port here may be -1 if the field does not parse; alternate addresses are then added
        // in list order.
        AccessInfo vInfo = new AccessInfo(getClustername(),
                                          getClusterIP(),
                                          getClusterPort(),
                                          getUsername());
        
        // would be nicer to have an Iterator (how ugly)
        ListModel vModel = jAlternateIPList.getModel();
        for(int i = 0; i < vModel.getSize(); i++)
            vInfo.addAlternateIP((String)vModel.getElementAt(i));
        
        return vInfo;
    }

    // Setters

    public void setClustername(String pName) {
        // A null name or address becomes empty text, while a null user in setUsername falls back
        // to "admin", matching the field's starting text.
        if(pName == null)
            pName = "";
        jClusternameTF.setText(pName);
    }

    public void setClusterIP(String pIP) {
        if(pIP == null)
            pIP = "";
        jClusterTF.setText(pIP);
    }

    public void setClusterPort(int pPort) {
        jPortTF.setText(Integer.toString(pPort));
    }

    public void setUsername(String pUser) {
        if(pUser == null)
            pUser = "admin";
        jUsernameTF.setText(pUser);
    }

    public void setAccessInfo(AccessInfo pInfo) {
        // set main elements
        setClustername(pInfo.getClustername());
        setClusterIP(pInfo.getHost());
        setClusterPort(pInfo.getPort());
        setUsername(pInfo.getUsername());

        // do the list
        DefaultListModel vModel = (DefaultListModel)jAlternateIPList.getModel();
        // Reads alternate addresses by index until getAlternateIP returns null, taking at most
        // 100; they are appended to whatever the list already holds, since it is not cleared
        // first, so a second call lists each address twice.
        for(int i = 0; i < 100; i++) {
            String s = pInfo.getAlternateIP(i);
            if(s == null)
                break;
            else
                vModel.addElement(s);
        }
    }
}
