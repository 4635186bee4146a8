package com.klg.jclass.util.swing;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Shows messages to the user: in a dialog, or on System.err when there is no screen.
 */
public class JCMessageHelper {

    /**
     * Shows an error message with the given title.
     */
    public static void showError(String title, String message) {
        // Without a display JOptionPane throws HeadlessException, so the message goes to
        // System.err instead.
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message);
            return;
        }
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
