/*
 * On each combo-box selection, shows the chosen TemplateLocator's name and URL in the linked file
 * text field.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.TemplateLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Listener for the TemplateLocator combo box.
 */
class PrefsPanelTemplateChoiceListener implements ActionListener {
    private final PrefsPanel.GeneralPrefsPanel mGeneralPanel;
    final PrefsPanel.GeneralPrefsPanel.FileTextField mFileTextField;

    PrefsPanelTemplateChoiceListener(
        PrefsPanel.GeneralPrefsPanel.FileTextField theFileTextField, PrefsPanel.GeneralPrefsPanel theGeneralPanel) {
        mFileTextField = theFileTextField;
        mGeneralPanel = theGeneralPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // Assumes the event source is a JComboBox holding TemplateLocator items; any other source
        // fails the cast.
        JComboBox vComboBox = (JComboBox) e.getSource();
        final TemplateLocator vChoice
            = (TemplateLocator)vComboBox.getSelectedItem();

        // The text update is queued on the Swing event thread and runs after this handler returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Show the chosen template's name and location
                mFileTextField.setText(
                    vChoice.getName(), vChoice.getURL().toString());
            }
        });
    }
}
