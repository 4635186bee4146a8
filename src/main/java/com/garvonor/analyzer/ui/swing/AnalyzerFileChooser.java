/*
 * Swing file chooser that registers itself as its own listener for approve and cancel actions;
 * each constructor finishes with initFileChooser, so overriding it covers both.
 */
package com.garvonor.analyzer.ui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class AnalyzerFileChooser extends JFileChooser implements ActionListener {

    public AnalyzerFileChooser() {
        super();
        initFileChooser();
    }

    public AnalyzerFileChooser(FileSystemView pView) {
        super(pView);
        initFileChooser();
    }

    protected void initFileChooser() {
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent pEvent) {
    }

}
