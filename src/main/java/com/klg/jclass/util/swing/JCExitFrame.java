package com.klg.jclass.util.swing;

import javax.swing.JFrame;

/**
 * A frame that ends the program when it is closed, for small test and demo programs.
 */
public class JCExitFrame extends JFrame {

    public JCExitFrame(String title) {
        // EXIT_ON_CLOSE calls System.exit, so closing this frame ends the whole program, including
        // any other windows.
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
