package com.garvonor.analyzer.ui;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * An extension that adds its own menus and tool bar buttons to the main window. Extensions are
 * registered with AnalyzerFrame.RegisterMenuListener before the window builds its menus; they are
 * called in ascending getOrder(), lowest first.
 */
public interface ExtensionMenuListener {

    /**
     * The position among the extensions; 0 is called first, negative orders are never called.
     */
    public int getOrder();

    /**
     * Called once the window's own menus are in pMenuBar.
     */
    public void MenuCreation(AnalyzerFrame pFrame, JMenuBar pMenuBar);

    /**
     * Called once the window's own buttons are in pToolBar.
     */
    public void ToolBarCreation(AnalyzerFrame pFrame, JToolBar pToolBar);
}
