/*
 * Property editor for a table's data source, switching between an editable in-memory source
 * ("table") and a source read from a named file ("file"). tableSource holds the in-memory source
 * so it can be restored when switching back, and the editor listens for data events on the current
 * source to refit column widths and fire a "dataSource" property change. In table mode, buttons
 * clear every cell or edit row and column labels in a modal TextDialog with one label per line.
 * Whenever the source is replaced, the listener is first taken off the old source and then
 * attached again, so the old source stops reporting.
 */
package com.klg.jclass.table.beans;

import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.data.JCBeanFileDataSource;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * An editor component for the JCTable dataSource object.
 */
public class DataEditor extends TablePropertyEditor implements ActionListener, ItemListener, FocusListener, JCTableDataListener {

    private JRadioButton chbxTable;
    private JRadioButton chbxFile;
    private JTextField textFName;
    private JButton buttonColumns;
    private JButton buttonClear;
    private JButton buttonRows;
    private JButton buttonBrowse;
    /**
     * Screen position of the label dialog, computed on first use and then kept from wherever the
     * user last left it.
     */
    private Point textDialogLocation = null;

    private JCEditableVectorDataSource tableSource = null;

    public DataEditor() {
        super(0);
        // The preview's initial source must be a JCEditableVectorDataSource, or this cast throws
        // ClassCastException.
        tableSource = (JCEditableVectorDataSource) tableView.getDataSource();
        updatePixelWidth();
        repaint();
    }

    public Object getValue() {
        // Pending cell edits are committed first so the returned data includes them.
        tableView.commitEdit(true);
        return tableView.getData();
    }

    public void setValue(Object value) {
        // A null value is ignored.
        if (value == null) {
            return;
        }
        // Only the current source should report to this editor, so the old one is detached before
        // setData replaces it and the new one is attached after.
        if (tableView.getDataSource() != null) {
            tableView.getDataSource().removeTableDataListener(this);
        }
        tableView.setData((DataWrapper) value);
        TableDataModel dataSource = tableView.getDataSource();
        if (dataSource != null) {
            dataSource.addTableDataListener(this);
        }
        // The radio buttons and the label and clear buttons follow the type of the new source; a
        // file source also puts its name in the text field.
        boolean isFile = dataSource instanceof JCBeanFileDataSource;
        if (isFile) {
            textFName.setText(((JCBeanFileDataSource) dataSource).getName());
        }
        setStateFile(isFile);
        super.setValue(value);
    }

    public String getAsText() {
        return tableView.getData().toString();
    }

    public String getJavaInitializationString() {
        return tableView.getData().getJavaInitializationString();
    }

//
//  Main Component Functions
//

    public void actionPerformed(ActionEvent event) {
        // Both handlers run for every action; each checks the event source, so only the one
        // matching the component acts.
        super.actionPerformed(event);
        textChanged(event);
        buttonPressed(event);
    }

    public void focusGained(FocusEvent event) {
    }

    public void focusLost(FocusEvent event) {
        super.focusLost(event);
        textChanged(event);
    }

    /**
     * Any data change refits the column widths and publishes the data again.
     */
    public void dataChanged(JCTableDataEvent event) {
        updatePixelWidth();
        updateData();
    }

    public void itemStateChanged(ItemEvent event) {
        super.itemStateChanged(event);
        itemChanged(event);
    }

    protected void init() {
        super.init(true);
        tableView.setSelectionPolicy(0);
        tableView.setAllowCellResize(4);
    }

    protected JComponent makePropertyPanel() {
        chbxTable = new JRadioButton("table", true);
        chbxFile = new JRadioButton("file", false);

        // The group makes the two radio buttons exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(chbxTable);
        group.add(chbxFile);

        textFName = new JTextField();

        buttonClear = new JButton("Clear Cells");
        buttonColumns = new JButton("Column Labels...");
        buttonRows = new JButton("Row Labels...");

        buttonBrowse = new JButton("Browse...");

        GroupPanel p1 = new GroupPanel(this, "Data source");
        p1.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = GridBagConstraints.RELATIVE;
        // Row 1 holds the table radio and its three buttons; row 2 holds the file radio, the name
        // field spanning three cells and Browse.
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 2);

        p1.add(chbxTable, c);
        p1.add(buttonClear, c);
        p1.add(buttonColumns, c);
        p1.add(buttonRows, c);

        c.gridy++;
        p1.add(chbxFile, c);
        c.gridwidth = 3;
        p1.add(textFName, c);
        c.gridwidth = 1;
        p1.add(buttonBrowse, c);

        chbxTable.addItemListener(this);
        chbxFile.addItemListener(this);

        buttonClear.addActionListener(this);
        buttonColumns.addActionListener(this);
        buttonRows.addActionListener(this);
        buttonBrowse.addActionListener(this);

        // The file name is loaded on Enter or when the field loses focus.
        textFName.addActionListener(this);
        textFName.addFocusListener(this);

        return p1;
    }

    protected void updatePropertyPanel(JCCellRange range) {
    }

    protected void updateData() {
        // With a null old value the change is always fired; getValue commits any pending edit
        // first.
        support.firePropertyChange("dataSource", null, getValue());
    }

    private void setStateFile(boolean isFile) {
        if (isFile) {
            setSelected(chbxFile, true);
            // In file mode, width -998 is set to 33001.
            tableView.setPixelWidth(-998, 33001);
        } else {
            setSelected(chbxTable, true);
            // Switching to table mode re-reads the in-memory source from the table, so the current
            // data source must be a JCEditableVectorDataSource.
            tableSource = (JCEditableVectorDataSource) tableView.getDataSource();
            updatePixelWidth();
        }
        // Clear and label buttons are enabled only in table mode.
        setSelected(!isFile);
    }

    private void browseFile() {
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle("Load Data Source");
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // A cancelled chooser or no selected file leaves everything unchanged; a chosen file's
        // path goes into the field and is loaded at once.
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = jfc.getSelectedFile();
            if (file != null) {
                textFName.setText(file.getAbsolutePath());
                showSource();
            }
        }
    }

    private void clearData() {
        // Repaint is off and the listener detached while every cell is set to "", so the per-cell
        // changes don't each trigger a width refit and property change; one refit and one update
        // follow.
        tableView.setRepaintEnabled(false);
        tableSource.removeTableDataListener(this);
        for (int row = 0; row < tableSource.getNumRows(); row++) {
            for (int col = 0; col < tableSource.getNumColumns(); col++) {
                tableSource.setCell(row, col, "");
            }
        }
        tableSource.addTableDataListener(this);
        updatePixelWidth();
        tableView.setRepaintEnabled(true);
        updateData();
    }

    private void updatePixelWidth() {
        // Update Var Pixel Width
        for (int col = 0; col < tableSource.getNumColumns(); col++) {
            // A column counts as empty only when its label and every cell are empty.
            boolean isEmpty = isEmpty(tableSource.getTableColumnLabel(col));
            if (isEmpty) {
                // check Column Cells;
                for (int row = 0; row < tableSource.getNumRows(); row++) {
                    if (!isEmpty(tableSource.getTableDataItem(row, col))) {
                        isEmpty = false;
                        break;
                    }
                }
            }
            if (isEmpty) {
                // Col is empty -> set Pixel Width to 70
                tableView.setPixelWidth(col, 70);
            } else {
                // Col is not empty -> set Pixel Width to VARIABLE
                tableView.setPixelWidth(col, 33001);
            }
        }
    }

    private boolean isEmpty(Object s) {
        // Null, non-String values and whitespace-only strings all count as empty, so a column
        // holding only Integer values gets the fixed width.
        return s == null || !(s instanceof String) || ((String) s).trim().length() == 0;
    }

    private void editLabels(boolean isRows) {
        TextDialog dialog = new TextDialog(this, new JFrame(),
                new StringBuffer().append(isRows ? "Row" : "Column").append(" Labels").toString());
        // This cast holds only while an in-memory source is in use; the label buttons are disabled
        // in file mode.
        JCEditableVectorDataSource dataSource = (JCEditableVectorDataSource) tableView.getDataSource();
        dialog.setText(isRows ? toString(dataSource.getRowLabels(), "\n") : toString(dataSource.getColumnLabels(), "\n"));
        dialog.pack();
        if (textDialogLocation == null) {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // The first position centres the dialog using the screen size and this editor's size,
            // not the dialog's.
            textDialogLocation = new Point(
                    Math.max((d.width - getSize().width) / 2, 0),
                    Math.max((d.height - getSize().height) / 2, 0));
        }
        dialog.setLocation(textDialogLocation);
        // The dialog is modal, so this blocks until OK or Cancel hides it; the location is then
        // read back for next time.
        dialog.show();
        textDialogLocation = dialog.getLocation();
        // Only OK applies the text; each line becomes one label and empty lines become empty
        // labels.
        if (dialog.getResult()) {
            String text = dialog.getText();
            if (isRows) {
                dataSource.setRowLabels(toVector(text, "\n"));
            } else {
                dataSource.setColumnLabels(toVector(text, "\n"));
            }
            updateData();
        }
        repaint();
    }

    private void setSelected(boolean isSelected) {
        buttonColumns.setEnabled(isSelected);
        buttonClear.setEnabled(isSelected);
        buttonRows.setEnabled(isSelected);
    }

    protected void showSource() {
        TableDataModel curSource = tableView.getDataSource();
        String fname = textFName.getText().trim();
        // If the same file is already loaded (names compared ignoring case), nothing is reloaded,
        // so repeated Enter or focus loss costs nothing.
        if (curSource instanceof JCBeanFileDataSource && ((JCBeanFileDataSource) curSource).getName().equalsIgnoreCase(fname)) {
            return;
        }
        // Pending edits are committed against the old source before it is replaced.
        tableView.commitEdit(true);
        try {
            FileInputStream is = new FileInputStream(fname);
            JCBeanFileDataSource newSource = new JCBeanFileDataSource(fname, is);
            setDataSource(newSource);
            setStateFile(true);
            updateSizePanel();
            updateData();
            return;
        } catch (FileNotFoundException e) {
            if (fname.length() == 0) {
                errorMessageBox("Please enter data file name first.");
            } else if (chbxFile.isSelected()) {
                errorMessageBox("Specified data file is not found.");
            }
        } catch (IOException e) {
            errorMessageBox("Specified data file is not valid: " + e);
        }
        // Every failure reaches here and returns the panel to table state.
        setStateFile(false);
    }

    protected void setDataSource(TableDataModel dm) {
        // Important: first detache Listener
        if (tableView.getDataSource() != null) {
            tableView.getDataSource().removeTableDataListener(this);
        }
        tableView.setDataSource(dm);
        tableSource.addTableDataListener(this);
    }

    private void itemChanged(ItemEvent e) {
        Object source = e.getSource();
        // Both radio buttons raise item events, so a switch can arrive more than once; the branch
        // follows the table radio's current state, not the event itself.
        if (source.equals(chbxTable) || source.equals(chbxFile)) {
            tableView.commitEdit(true);
            if (chbxTable.isSelected()) {
                if (tableSource == null) {
                    // With no kept in-memory source, an empty new one is created.
                    tableSource = new JCEditableVectorDataSource();
                }
                setDataSource(tableSource);

                setStateFile(false);
                updateSizePanel();
                updateData();
            } else {
                showSource();
            }
        }
    }

    private void buttonPressed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(buttonBrowse)) {
            browseFile();
        } else if (source.equals(buttonClear)) {
            clearData();
        } else if (source.equals(buttonColumns) || source.equals(buttonRows)) {
            // The Rows button edits row labels; the Columns button edits column labels.
            editLabels(source.equals(buttonRows));
        }
    }

    private void textChanged(EventObject event) {
        if (event.getSource().equals(textFName)) {
            showSource();
        }
    }

    public static java.util.Vector toVector(String s, String sep) {
        if (s == null) {
            return null;
        }
        // Separators are returned as tokens: a separator where a value was expected becomes an
        // empty string, and the separator after each value is consumed. For "a\n\nb" the tokens a,
        // \n, \n, b give ["a", "", "b"], and a trailing separator as in "a\n" adds no empty entry.
        StringTokenizer tokenizer = new StringTokenizer(s, sep, true);
        Vector v = new Vector();

        while (tokenizer.hasMoreTokens()) {
            String str = tokenizer.nextToken();
            if (str.equalsIgnoreCase(sep)) {
                str = "";
            } else if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken();
            }
            v.addElement(str);
        }
        return v;
    }

    /**
     * Joins items with sep after each and then drops the final character, so ["a", "", "b"] with
     * "\n" becomes "a\n\nb", the inverse of toVector. Non-String items give empty entries, and
     * null or an empty vector gives "".
     */
    public static String toString(Vector columnLabelsV, String sep) {
        if (columnLabelsV == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < columnLabelsV.size(); i++) {
            Object nextItem = columnLabelsV.elementAt(i);
            if (nextItem instanceof String) {
                sb.append((String) nextItem);
            }
            sb.append(sep);
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Modal dialog with a text area and OK and Cancel buttons; getResult is true only after OK.
     */
    static class TextDialog extends JDialog implements ActionListener {

        private JTextArea text;
        private JButton buttonOK;
        private JButton buttonCancel;
        private boolean result;
        private final DataEditor owner;

        TextDialog(DataEditor owner, Frame parent, String title) {
            // The true argument makes the dialog modal, so show blocks its caller until the dialog
            // is hidden.
            super(parent, title, true);

            this.owner = owner;
            result = false;

            getContentPane().setLayout(new BorderLayout(0, 10));
            JPanel p1 = new JPanel();
            p1.setLayout(new BorderLayout());
            text = new JTextArea("", 15, 50);
            p1.add("Center", text);
            JPanel p2 = new JPanel();
            p2.setLayout(new FlowLayout(FlowLayout.RIGHT, 8, 8));
            buttonOK = new JButton("OK");
            p2.add(buttonOK);
            buttonCancel = new JButton("Cancel");
            p2.add(buttonCancel);
            getContentPane().add("Center", p1);
            getContentPane().add("South", p2);
            buttonCancel.addActionListener(this);
            buttonOK.addActionListener(this);

            setLocation();
            pack();
            repaint();
        }

        public void setText(String text) {
            this.text.setText(text);
        }

        public boolean getResult() {
            return result;
        }

        public String getText() {
            return text.getText();
        }

        public void actionPerformed(ActionEvent evt) {
            Object src = evt.getSource();
            if (src instanceof JButton) {
                // Any button hides the dialog, but only OK sets the result true; closing the
                // window leaves it false.
                result = src.equals(buttonOK);
                setVisible(false);
            }
        }

        private void setLocation() {
            Container c = getParent();
            Point po = c.getLocation();
            Dimension size = c.getSize();
            // Puts the dialog's top-left corner at the centre of its parent; editLabels later
            // moves it to its own position.
            setLocation(po.x + (size.width / 2), po.y + (size.height / 2));
        }
    }
}
