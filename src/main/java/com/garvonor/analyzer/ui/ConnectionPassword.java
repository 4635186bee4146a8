/*
 * Prompts for a user name and password for a named cluster, showing the cluster name as a fixed
 * label above editable user and password fields. The constructor stores both names and builds the
 * form; getUserName and getPassword read the fields back as strings. Focus is pushed into the
 * password field when the form is built and, once the panel is registered as a window's
 * WindowListener, whenever that window opens, is activated or is deiconified.
 */
package com.garvonor.analyzer.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// A panel that prompts for connection information
public class ConnectionPassword extends JPanel implements WindowListener {

    private String mClusterName = "";
    private String mUserName = "";  // initial value
    private JTextField mUser = null;
    private JPasswordField mPassword = null;

    // Constructor
    public ConnectionPassword(String pClusterName, String pUserName) {
        mClusterName = pClusterName;
        mUserName = pUserName;
        CreateUi();
    }

    // build the user interface
    private void CreateUi() {
        setBorder(BorderFactory.createEtchedBorder());
        setLayout(new GridBagLayout());

        // layout the gui
        GridBagConstraints vConstraints = new GridBagConstraints();
        vConstraints.weightx = 1.0;
        vConstraints.insets = new Insets(5,5,5,5);
        vConstraints.anchor = GridBagConstraints.WEST;
        
        vConstraints.gridwidth = 1;
        add(new ColorLabel("Clustername: ", Color.blue), vConstraints);
        vConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        add(new ColorLabel(mClusterName, Color.blue), vConstraints);
        vConstraints.gridwidth = 1;
        add(new ColorLabel("Username: ", Color.black), vConstraints);
        vConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row

        // Both field references are still null when CreateUi runs from the constructor, so the
        // fields are always created here, with the user field prefilled with the given name.
        if(mUser == null) {
            mUser = new JTextField("", 16);
            mUser.setText(mUserName);
        }
        add(mUser, vConstraints);
        vConstraints.gridwidth = 1;
        add(new ColorLabel("Password: ", Color.black), vConstraints);
        vConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row

        if(mPassword == null)
            mPassword = new JPasswordField("", 16);
        add(mPassword, vConstraints);

        // set the window up for user input
        RequestFocus();
    }

    public String getUserName() {
        if(mUser != null)
            return String.valueOf(mUser.getText());
        else
            return null;
    }

    /**
     * Turns the field's char array into a new String; returns null only if the field was never
     * created.
     */
    public String getPassword() {
        if(mPassword != null)
            return String.valueOf(mPassword.getPassword());
        else
            return null;
    }
    
    /**
     * A null password leaves the field's current text unchanged.
     */
    public void setPassword(String pPassword) {
        if(pPassword != null)
            mPassword.setText(pPassword);
    }

    // Set the focus into the password widget
    private void RequestFocus() {
        if(mPassword != null) {
            // grabFocus is queued on the event thread, so it runs after the code now running
            // there, such as the layout or the window event that triggered it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mPassword.grabFocus();
                }
            });
        }
    }

    //----------------------- implements WindowsListener ---------------

    public void windowActivated(WindowEvent pEvent) {
        RequestFocus();
    }

    public void windowClosed(WindowEvent pEvent) {
    }

    public void windowClosing(WindowEvent pEvent) {
    }

    public void windowDeactivated(WindowEvent pEvent) {
    }

    public void windowDeiconified(WindowEvent pEvent) {
        RequestFocus();
    }

    public void windowIconified(WindowEvent pEvent) {
    }

    public void windowOpened(WindowEvent pEvent) {
        RequestFocus();
    }
}
