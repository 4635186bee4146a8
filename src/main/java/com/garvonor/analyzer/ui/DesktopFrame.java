package com.garvonor.analyzer.ui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JInternalFrame;

// A Frame which contains a DesktopModule component.
public class DesktopFrame extends JInternalFrame {

    private DesktopModule   mModule;

    // Constructor
    public DesktopFrame(DesktopModule pModule)
    {
        // Resizable, closable, maximizable and iconifiable, titled from the module.
        super(pModule.getTitle(), true, true, true, true);

        mModule = pModule;

        // set the frame object on the module object
        pModule.setFrame(this);

        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        Container vContainer = getContentPane();
        vContainer.setLayout(new BorderLayout());
        vContainer.add(pModule.getComponent(), BorderLayout.CENTER);
    }

    // get the module object
    public DesktopModule getModule() {
        return mModule;
    }

    // prepare for shutdown
    public void Close() {
        if(mModule != null) {
            mModule.Close();
            // Clearing the reference makes repeated Close or dispose calls close the module only
            // once.
            mModule = null;
        }
    }

    // clean up the module
    public void dispose() {
        Close();
        // Module cleanup runs first, then Swing releases the frame itself.
        super.dispose();    // this is important
    }
}
