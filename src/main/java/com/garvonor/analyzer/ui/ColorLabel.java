package com.garvonor.analyzer.ui;

import java.awt.Color;

import javax.swing.JLabel;

// a text string with Color support
public class ColorLabel extends JLabel {

    // constructor
    public ColorLabel(Color pColor) {
        // Every constructor routes through Configure, so a subclass overriding it changes the
        // color handling of all three.
        Configure(pColor);
    }

    // constructor
    public ColorLabel(String pText, Color pColor) {
        super(pText);
        Configure(pColor);
    }

    // constructor
    public ColorLabel(String pText, int pAlignment, Color pColor) {
        super(pText, pAlignment);
        Configure(pColor);
    }

    // configure the label to the correct color
    protected void Configure(Color pColor) {
        setForeground(pColor);
    }
}
