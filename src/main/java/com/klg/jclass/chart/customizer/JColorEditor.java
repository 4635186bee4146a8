package com.klg.jclass.chart.customizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits a colour: a swatch with the colour's values and a button that opens a colour chooser.
 * Fires a "value" property change with the new Color.
 */
public class JColorEditor extends JPanel implements ActionListener
{
    protected Color value = null;
    protected JLabel swatch = new JLabel();
    protected JButton button = new JButton("...");

    public JColorEditor()
    {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        swatch.setOpaque(true);
        swatch.setPreferredSize(new Dimension(80, 18));
        swatch.setBorder(BorderFactory.createLineBorder(Color.black));
        swatch.setHorizontalAlignment(JLabel.CENTER);
        add(swatch);
        button.addActionListener(this);
        add(button);
        // Starts at the default colour: the panel's background and the default text.
        show(null);
    }

    /** Show a colour without firing a change. */
    public void setValue(Color c)
    {
        value = c;
        show(c);
    }

    void show(Color c)
    {
        swatch.setBackground(c == null ? getBackground() : c);
        swatch.setText(c == null ? JCustomizerBundle.string("color.default") : (c.getRed() + "," + c.getGreen() + "," + c.getBlue()));
        // White text on dark colours, where red+green+blue is under 300: 100,100,90 sums to 290
        // and gets white, 100,100,100 gets black.
        swatch.setForeground(c != null && (c.getRed() + c.getGreen() + c.getBlue()) < 300 ? Color.white : Color.black);
    }

    /** Change the colour as the user would, firing the change. */
    public void changeValue(Color c)
    {
        Color old = value;
        setValue(c);
        // PropertyChangeSupport fires nothing when old and new are equal and not null, so picking
        // the same colour again sends no event.
        firePropertyChange("value", old, c);
    }

    public void actionPerformed(ActionEvent e)
    {
        Color c = JColorChooser.showDialog(this, JCustomizerBundle.string("color.choose"), value);
        // Cancelling the chooser gives null and keeps the colour.
        if (c != null)
            changeValue(c);
    }
}
