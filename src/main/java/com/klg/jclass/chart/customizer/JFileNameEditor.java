package com.klg.jclass.chart.customizer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a file name: a text field, a button to open a file and one to pick a file to save to.
 * Fires a "value" property change with the full path when it changes.
 */
public class JFileNameEditor extends JPanel implements ActionListener
{
    protected JTextField field;
    public JButton openButton;
    public JButton saveButton;
    protected String directory = "";
    protected String file = "";

    /**
     * The controls exist only after init(); before it setValue only splits the path.
     */
    public void init()
    {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        field = new JTextField(15);
        field.addActionListener(this);
        openButton = new JButton(JCustomizerBundle.string("file.open"));
        openButton.addActionListener(this);
        saveButton = new JButton(JCustomizerBundle.string("file.save"));
        saveButton.addActionListener(this);
        add(field);
        add(openButton);
        add(saveButton);
    }

    /** Show a path without firing a change. */
    public void setValue(String v)
    {
        // The path is kept as directory and file so that getValue rebuilds it.
        split(v == null ? "" : v);
        if (field != null)
            field.setText(v == null ? "" : v);
    }

    public String getValue()
    { return directory + file; }

    /** The directory part of the path, with its trailing separator. */
    public String getDirectory()
    { return directory; }

    /** The file name part of the path. */
    public String getFile()
    { return file; }

    void split(String v)
    {
        // Whichever of '/' and the platform separator comes last splits the path: "data/sub/a.txt"
        // gives "data/sub/" and "a.txt"; with no separator the directory is "" and the whole text
        // is the file.
        int i = Math.max(v.lastIndexOf('/'), v.lastIndexOf(File.separatorChar));
        directory = i < 0 ? "" : v.substring(0, i + 1);
        file = i < 0 ? v : v.substring(i + 1);
    }

    /** Change the path as the user would. */
    public void changeValue(String v)
    {
        String old = getValue();
        setValue(v);
        // A change fires only when the rebuilt path differs from the one before.
        firePropertyChange("value", old, getValue());
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == field)
            {
            changeValue(field.getText());
            return;
            }
        // An empty directory opens the chooser at its default directory.
        JFileChooser fc = new JFileChooser(directory.length() > 0 ? directory : null);
        // Any source other than the field and the save button, that is the open button, opens the
        // open dialog.
        int r = e.getSource() == saveButton ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
        if (r == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null)
            changeValue(fc.getSelectedFile().getPath());
    }
}
