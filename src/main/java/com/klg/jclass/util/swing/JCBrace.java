package com.klg.jclass.util.swing;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An invisible component of fixed size that keeps a gap between its neighbours in a layout.
 */
public class JCBrace extends JComponent {

    public JCBrace(Dimension size) {
        setMinimumSize(size);
        // Minimum, preferred and maximum are equal, so a layout that honours them keeps the brace
        // at this exact size.
        setPreferredSize(size);
        setMaximumSize(size);
    }

    /**
     * Creates a brace <code>width</code> pixels wide and 0 high, for a horizontal layout.
     */
    public static JCBrace createHorizontalBrace(int width) {
        // Zero height, so the brace adds width to a row but no height.
        return new JCBrace(new Dimension(width, 0));
    }
}
