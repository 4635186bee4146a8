package com.garvonor.analyzer.ui;

import javax.swing.JInternalFrame;

/**
 * The base of the analyzer's own windows on the desktop (statistics, CLI, diagnostics, log
 * filter): a titled internal frame that can be resized, closed, maximized and iconified.
 * Subclasses turn off what they don't allow.
 */
public class AnalyzerInternalFrame extends JInternalFrame {

    public AnalyzerInternalFrame(String pTitle) {
        // The four flags are resizable, closable, maximizable and iconifiable, in JInternalFrame's
        // parameter order.
        super(pTitle, true, true, true, true);
    }
}
