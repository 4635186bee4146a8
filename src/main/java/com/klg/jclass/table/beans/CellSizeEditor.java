/*
 * Property editor that shows and changes cell sizes for the selected range of a preview table,
 * using a Variable or As is choice plus a pixel text field for both width and height. init
 * configures the preview table, registers for resize events and syncs the panel. A choice change,
 * Enter in a text field or leaving a field writes sizes to every row or column of the ranged
 * selection and fires a "cellSize" property change. A finished resize in the table syncs the panel
 * back. The updateComponents flag is cleared while the panel is filled from the table, so the
 * events that filling raises write nothing back.
 */
package com.klg.jclass.table.beans;

import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCResizeCellEvent;
import com.klg.jclass.table.JCResizeCellListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * An editor component for the JCTable cellSize property.
 */
public class CellSizeEditor extends TablePropertyEditor implements ActionListener, FocusListener, ItemListener, JCResizeCellListener {

    protected JComboBox choiceWidth;
    protected JComboBox choiceHeight;
    protected JTextField textWidth;
    protected JTextField textHeight;

    protected static final String AS_IS = "As is";
    protected static final String VARIABLE = "Variable";
    protected static EnumString[] EnumCellSize = {
        new EnumString(33000, AS_IS),
        new EnumString(33001, VARIABLE)
    };

    public String getAsText() {
        return tableView.getCellSize().toString();
    }

    public String getJavaInitializationString() {
        return tableView.getCellSize().getJavaInitializationString();
    }

    public Object getValue() {
        return tableView.getCellSize();
    }

    /**
     * A null value is ignored; any value that is not a CellSizeWrapper throws ClassCastException.
     */
    public void setValue(Object value) {
        if (value == null) {
            return;
        }
        tableView.setCellSize((CellSizeWrapper) value);
        super.setValue(value);
    }

//
//  Main Component Functions
//

    public void actionPerformed(ActionEvent event) {
        // Drops events raised while updateCellSize is setting the components, which would
        // otherwise write the displayed values straight back to the table.
        if (!updateComponents) {
            return;
        }
        super.actionPerformed(event);
        textChanged(event);
    }

    public void focusGained(FocusEvent event) {
    }

    /**
     * Typed sizes are applied when the field loses focus as well as on Enter.
     */
    public void focusLost(FocusEvent event) {
        if (!updateComponents) {
            return;
        }
        super.focusLost(event);
        textChanged(event);
    }

    public void beforeResizeCell(JCResizeCellEvent e) {
    }

    public void resizeCell(JCResizeCellEvent e) {
    }

    public void afterResizeCell(JCResizeCellEvent e) {
        if (!updateComponents) {
            return;
        }
        // After a border drag in the preview, the choices and fields are refreshed and a property
        // change is fired.
        updatePropertyPanel(tableView.getSelectedRange());
    }

    public void itemStateChanged(ItemEvent event) {
        if (!updateComponents) {
            return;
        }
        super.itemStateChanged(event);
        itemChanged(event);
    }

    protected void init() {
        super.init(false);
        tableView.setAllowCellResize(-998);
        tableView.setAllowResizeBy(1);
        // Registering for resize events before the first sync lets later resizes keep the panel
        // current.
        tableView.addResizeCellListener(this);
        updateCellSize(tableView.getSelectedRange());
    }

    protected JComponent makePropertyPanel() {
        // Choice
        choiceWidth = new JComboBox();
        choiceHeight = new JComboBox();
        // Text
        textWidth = new JTextField(3);
        textHeight = new JTextField(3);

        // Build Choice
        choiceWidth.addItem(VARIABLE);
        choiceWidth.addItem(AS_IS);
        choiceHeight.addItem(VARIABLE);
        choiceHeight.addItem(AS_IS);

        // One Panel to contain all of them
        GroupPanel p = new GroupPanel(this, "Cell size");
        p.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 6));

        p.add(new JLabel("Width"));
        p.add(choiceWidth);
        p.add(textWidth);
        p.add(new JLabel("pixels  "));
        p.add(new JLabel("Height"));
        p.add(choiceHeight);
        p.add(textHeight);
        p.add(new JLabel("pixels  "));

        textWidth.addActionListener(this);
        textHeight.addActionListener(this);
        textWidth.addFocusListener(this);
        textHeight.addFocusListener(this);
        choiceWidth.addItemListener(this);
        choiceHeight.addItemListener(this);
        return p;
    }

    protected void updatePropertyPanel(JCCellRange range) {
        updateCellSize(range);
        // With a null old value, PropertyChangeSupport always fires, even if the size is
        // unchanged.
        support.firePropertyChange("cellSize", null, getValue());
    }

    /**
     * Syncs the choices and text fields with the size of the given range.
     */
    private void updateCellSize(JCCellRange range) {
        updateComponents = false;
        // With no selection, all four components are disabled.
        if (range == null) {
            textHeight.setEnabled(false);
            textWidth.setEnabled(false);
            choiceHeight.setEnabled(false);
            choiceWidth.setEnabled(false);
        } else {
            choiceHeight.setEnabled(true);
            choiceWidth.setEnabled(true);

            // Only the range's first row and first column are examined: a stored value of 33001
            // selects Variable, any other value selects As is.
            setSelectedItem(choiceHeight, tableView.getPixelHeight(range.start_row) == 33001 ? VARIABLE : AS_IS);
            setSelectedItem(choiceWidth, tableView.getPixelWidth(range.start_column) == 33001 ? VARIABLE : AS_IS);

            // The text field is enabled and filled with the current pixel size only when As is is
            // selected.
            enableText(textHeight, choiceHeight, tableView.getRowPixelHeight(getFirstCell(range.start_row)));
            enableText(textWidth, choiceWidth, tableView.getColumnPixelWidth(getFirstCell(range.start_column)));
        }
        updateComponents = true;
    }

    private void setPixelHeight(JCCellRange range, int height) {
        // For -998 or -997, one call is made with that value; otherwise each index in the range
        // gets a call, so rows 2 to 4 get three.
        if (range.start_row == -998 || range.start_row == -997) {
            tableView.setPixelHeight(range.start_row, height);
        } else {
            for (int i = range.start_row; i <= range.end_row; i++) {
                tableView.setPixelHeight(i, height);
            }
        }
    }

    private void setPixelWidth(JCCellRange range, int width) {
        if (range.start_column == -998 || range.start_column == -997) {
            tableView.setPixelWidth(range.start_column, width);
        } else {
            for (int i = range.start_column; i <= range.end_column; i++) {
                tableView.setPixelWidth(i, width);
            }
        }
    }

    /**
     * Returns true exactly when As is is selected; the field then shows defaultValue, so 25
     * becomes "25", and it is cleared otherwise.
     */
    private boolean enableText(JTextField text, JComboBox choice, int defaultValue) {
        boolean isEnabled = ((String) choice.getSelectedItem()).equals(AS_IS);
        text.setEnabled(isEnabled);
        text.setText(isEnabled ? new StringBuffer().append(defaultValue).append("").toString() : "");
        return isEnabled;
    }

    private void itemChanged(ItemEvent event) {
        JCCellRange table_range = tableView.getRangedSelection();
        if (table_range == null) {
            return;
        }
        Object source = event.getSource();
        if (source.equals(choiceHeight)) {
            // The current size is read before enableText, so switching to As is shows that size
            // and pins every row in the range to it.
            int height = tableView.getRowPixelHeight(getFirstCell(table_range.start_row));

            boolean isVariable = !enableText(textHeight, choiceHeight, height);
            // Choosing Variable writes 33001 to every row in the range.
            setPixelHeight(table_range, isVariable ? 33001 : height);
        } else if (source.equals(choiceWidth)) {
            int width = tableView.getColumnPixelWidth(getFirstCell(table_range.start_column));

            boolean isVariable = !enableText(textWidth, choiceWidth, width);
            setPixelWidth(table_range, isVariable ? 33001 : width);
        } else {
            // A source that is neither combo box changes nothing and fires nothing.
            return;
        }
        support.firePropertyChange("cellSize", null, getValue());
    }

    private void textChanged(EventObject event) {
        JCCellRange table_range =tableView.getRangedSelection();
        if (table_range == null) {
            return;
        }
        Object source = event.getSource();
        if (source.equals(textHeight)) {
            int height = getInt(textHeight);
            // A negative result only comes from a parse failure, since getInt clamps to 0..1024,
            // so nothing is written after its error message.
            if (height < 0) {
                return;
            }
            setPixelHeight(table_range, height);
        } else if (source.equals(textWidth)) {
            int width = getInt(textWidth);
            if (width < 0) {
                return;
            }
            setPixelWidth(table_range, width);
        } else {
            return;
        }
        support.firePropertyChange("cellSize", null, getValue());
    }

    private int getInt(JTextField text) {
        try {
            // Clamps to 0..1024: "2000" gives 1024 and "-5" gives 0.
            return Math.max(Math.min(Integer.valueOf(text.getText()).intValue(), 1024), 0);
        } catch (NumberFormatException e) {
            errorMessageBox("Invalid dimension.");
            // Text that does not parse shows a message and returns Integer.MIN_VALUE, which
            // callers treat as no value.
            return Integer.MIN_VALUE;
        }
    }
}
