/*
 * Builds a Swing custom editor for a table bean: a preview table sits in the center, a
 * subclass-supplied property panel at the top, and selection and size controls on the right. Table
 * selection events reach afterSelect and then changeSelection, which copies the selected region
 * into the row and column combo boxes and text fields and calls updatePropertyPanel. Edits in
 * those controls go back through itemChanged or textChanged into updateSelection, which parses
 * them and sets the table's selected cells. Row and column counts typed in the size fields are
 * stored through LiveTable's editor counts and applied to a JCVectorDataSource by adding or
 * deleting rows and columns. Negative codes (-998, -997, -1, -999) encode whole-axis, all-cells,
 * label and no-value choices throughout.
 */
package com.klg.jclass.table.beans;

import com.klg.jclass.table.CellSize;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.JCSelection;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.data.JCBeanFileDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.klg.jclass.util.swing.JCMessageHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
* A PropertyEditor for the LiveTable Bean.  Provides a visual representation
*  of the table, and the ability to select cell regions visually.
* @see com.klg.jclass.table.JCCellRange
*/
public abstract class TablePropertyEditor extends JPanel implements PropertyEditor, ActionListener, ItemListener, JCSelectListener, FocusListener {
	/**
	 * Preview table created in init; every other member assumes construction has finished and this
	 * is non-null.
	 */
	protected PropertyEditorTable tableView = null;
	/**
	 * Keeps the listeners registered through add/removePropertyChangeListener, with this editor as
	 * the event source.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * First value handed to setValue; resetValue returns the editor to it.
	 */
	protected Object initValue = null;
	protected String nl = " ";
	/**
	 * One of the SELECT_/SHOW_ constants below; it decides which combo items exist, whether the
	 * selection panel is built, and whether the table allows selection at all.
	 */
	protected int selectionPolicy;

	/**
	 * SELECT_NONE and SHOW_COLUMNS get no selection panel; SELECT_NONE also turns the table's own
	 * selection off.
	 */
	protected static final int SELECT_NONE = 0;
	protected static final int SELECT_CELLS = 1;
	protected static final int SELECT_ALL = 2;
	protected static final int SELECT_COLUMNS = 3;
	protected static final int SHOW_COLUMNS = 4;

	/**
	 * Each combo box picks a mode for its axis; its paired text field is enabled only in RANGE
	 * mode.
	 */
	protected JComboBox choiceRow = null;
	protected JComboBox choiceColumn = null;
	protected JTextField textRow = null;
	protected JTextField textColumn = null;
	protected JTextField textWidth = null;
	protected JTextField textHeight = null;
	protected JButton buttonResetAll = null;

	/**
	 * Any of these characters splits a range field into two tokens, so "2-5", "2,5", "2:5" and "2
	 * 5" all split into the tokens 2 and 5.
	 */
	protected static String numberDelimiters = ",:- ";
	protected static final String ALLCELLS = "allcells";
	protected static final String ALL_CELLS = "all cells";
	protected static final String ALL = "all";
	protected static final String LABEL = "label";
	protected static final String MAXINT = "maxint";
	protected static final String NOVALUE = "novalue";
	protected static final String RANGE = "range";

	// -998 = all, -997 = all cells, -1 = label, -999 = no value
	protected static EnumString[] EnumCells = {
		new EnumString(-998, ALL),
		new EnumString(-997, ALL_CELLS),
		new EnumString(-1, LABEL) };

	/**
	 * Names accepted inside a range text field; adds "maxint" and "novalue" to the names in
	 * EnumCells.
	 */
	protected static EnumString[] EnumRange = {
		new EnumString(-998, ALL),
		new EnumString(-997, ALL_CELLS),
		new EnumString(-1, LABEL),
		new EnumString(Integer.MAX_VALUE, MAXINT),
		new EnumString(-999, NOVALUE) };

	/**
	 * Cleared while changeSelection writes the controls from the table's selection and set again
	 * afterwards.
	 */
	protected boolean updateComponents = true;

	/**
	 * Re-entry guard so a second error raised while one dialog is showing opens no further dialog.
	 */
	private boolean messageBoxExposed = false;

	/**
	 * Creates a Property Editor.
	 * By default, multi-cell selection is allowed.
	 */
	public TablePropertyEditor() {
		// SELECT_ALL offers every row and column mode, including whole-axis and label selections.
		this(SELECT_ALL);
	}

	/**
	 * Creates a Property Editor.
	 * To prevent cell selection, start the editor with the SELECT_NONE policy
	 */
	public TablePropertyEditor(int selectionPolicy) {
		this.selectionPolicy = selectionPolicy;
		// init builds the whole UI, so the combo boxes and text fields exist only after
		// construction.
		init();
	}

	protected void init() {
		// Passes false as bPropertyExcluded to the preview table.
		init(false);
	}

	protected void init(boolean bPropertyExcluded) {
		// Create Tabular View
		tableView = new PropertyEditorTable(bPropertyExcluded);
		tableView.setName("tableView");
		tableView.clearSelectedCells();
		tableView.setAllowCellResize(0);
		tableView.setColumnLabelDisplay(true);
		tableView.setRowLabelDisplay(true);
		// -998 addresses all columns (and all rows below), making every size variable.
		tableView.setPixelWidth(-998, CellSize.VARIABLE);
		tableView.setPixelHeight(-998, CellSize.VARIABLE);

		// Custom model so that under SELECT_CELLS whole-row and whole-column ranges are trimmed,
		// see PropertyEditorSelection.
		tableView.setSelectionModel(new PropertyEditorSelection(tableView));

		// Table policy 0 for SELECT_NONE, 2 otherwise; the numeric meaning belongs to JCTable.
		tableView.setSelectionPolicy((this.selectionPolicy == SELECT_NONE) ? 0 : 2);
		BorderLayout layout = new BorderLayout();
		layout.setVgap(6);
		layout.setHgap(6);
		setLayout(layout);
		// The panels must be built here, before the size fields are read and listened to below;
		// makeControlPanel creates textWidth and textHeight, and the calls after it would throw
		// NullPointerException without them.
		add(BorderLayout.NORTH, makePropertyPanel());
		add(BorderLayout.CENTER, tableView);
		add(BorderLayout.EAST, makeControlPanel());

		updateSizePanel();

		// Registered after setup, so the clearSelectedCells call above fires nothing into
		// changeSelection.
		tableView.addSelectListener(this);
		textWidth.addFocusListener(this);
		textHeight.addFocusListener(this);
		textWidth.addActionListener(this);
		textHeight.addActionListener(this);
	}

	public PropertyEditorTable getTableView() {
		return tableView;
	}

	/**
	 * Sets the property value.
	 * Only the first value given is kept, as the initial value.
	 */
	public void setValue(Object value) {
		// Later calls, including those through setAsText, leave initValue unchanged.
		if (initValue == null) {
			initValue = value;
		}
	}

	public Component getCustomEditor() {
		return this;
	}

	/**
	 * No fixed list of text values; the custom editor is used instead.
	 */
	public String [] getTags() {
		return null;
	}

	public boolean isPaintable() {
		return true;
	}

	public void setAsText(String s) {
		setValue(s);
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	/**
	 * Draws the text 2 pixels from the left and vertically centred: descent = (height - ascent) /
	 * 2 and the baseline is y + height - descent, e.g. height 20 and ascent 12 give descent 4 and
	 * baseline y + 16.
	 */
	public void paintValue(Graphics gfx, Rectangle box) {
		String label = getAsText();
		if (label == null) {
			label = new String("");
		}
		FontMetrics fontmetrics = gfx.getFontMetrics();
		int descent = (box.height - fontmetrics.getAscent()) / 2;
		gfx.drawString(label, box.x + 2, box.y + box.height - descent);
	}

	/**
	 * Adds a property listener for PropertyChange events to this editor.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a property listener from this editor.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	/**
	 * Handles action events.  These actions include:
	 * - Pressing the "Reset All" button.
	 * - Entering text in the selection or table size text boxes.
	 */
	public void actionPerformed(ActionEvent ev) {
		// Every other source is one of the four text fields; textChanged tells them apart.
		if (ev.getSource().equals(buttonResetAll)) {
			resetValue();
		}
		else {
			textChanged(ev);
		}
	}

	// Does nothing in this implementation.

	public void focusGained(FocusEvent ev) {
	}

	/**
	 * Losing focus commits a text field just as Enter does, so a typed value is applied when the
	 * user clicks elsewhere.
	 */
	public void focusLost(FocusEvent ev) {
		textChanged(ev);
	}

	/**
	 * All events generated from 'choice' controls (ie: drop-down combo boxes)
	 * will be handled in this method.
	 */
	public void itemStateChanged(ItemEvent e) {
		// Only the two selection combo boxes register this listener.
		itemChanged(e);
	}

	public void beforeSelect(JCSelectEvent event) {
	}

	public void select(JCSelectEvent select) {
	}

	/**
	 * Only afterSelect reacts, so the controls follow the selection once the table has applied it.
	 */
	public void afterSelect(JCSelectEvent select) {
		selectionChanged(select);
	}

	protected static int toIntValue(EnumString[] e, String name) {
		return PropertyEditorTable.toIntValue(e, name);
	}

	protected static String toString(EnumString[] e, int value) {
		return PropertyEditorTable.toString(e, value);
	}

	/**
	 * Items are added in array order, so the first entry becomes the initial selection.
	 */
	protected static void initComboBox(JComboBox choice, EnumString[] values) {
		for (int i = 0; i < values.length; i++) {
			choice.addItem(values[i].name);
		}
	}

	/**
	 * Maps a code to the first index it covers: -998 gives -1 (the label), -997 gives 0, and a
	 * plain index such as 5 stays 5.
	 */
	protected static int getFirstCell(int value) {
		return (value == -998) ? -1 :
			(value == -997) ? 0 : value;
	}

	/**
	 * Returns the first Frame found up the containment hierarchy
	 * of this editor.
	 */
	public Frame findParent() {
		// The class is looked up once and cached in the static frameClass.
		if (frameClass == null) {
			frameClass = classForName("java.awt.Frame");
		}
		// Returns null when no Frame encloses this editor.
		return (Frame)SwingUtilities.getAncestorOfClass(frameClass, this);
	}

	// --- Returns the table to the value that it had
	// --- before the editor was opened.

	private void resetValue() {
		// Does nothing until setValue has received a non-null value.
		if (initValue != null) {
			setValue(initValue);

			tableView.getDataSource();

			// Refreshes the property panel from the table's current selection.
			updatePropertyPanel(tableView.getSelectedRange());
		}
	}

	protected abstract JComponent makePropertyPanel();
	protected abstract void updatePropertyPanel(JCCellRange selection);

	protected JComponent makeSelectionPanel() {
		//
		// =======================================
		// Creates the selection panel composition
		// =======================================
		//
		GroupPanel panel;

		choiceRow = new JComboBox();
		choiceColumn = new JComboBox();
		textRow = new JTextField("0", 5);
		textColumn = new JTextField("0", 5);

		// SELECT_COLUMNS offers only ALL for rows, so any selection spans whole columns.
		if (selectionPolicy == SELECT_COLUMNS) {
			choiceRow.addItem(ALL);
		}
		else {
			// RANGE is added first, so it is the initial choice and matches the "0" already in the
			// text field.
			choiceRow.addItem(RANGE);
			choiceRow.addItem(ALL_CELLS);
			if (selectionPolicy == SELECT_ALL) { choiceRow.addItem(ALL); }
			if (selectionPolicy == SELECT_ALL || selectionPolicy == SELECT_CELLS) { choiceRow.addItem(LABEL); }
		}
		choiceColumn.addItem(RANGE);
		choiceColumn.addItem(ALL_CELLS);
		if (selectionPolicy == SELECT_ALL || selectionPolicy == SELECT_COLUMNS) { choiceColumn.addItem(ALL); }
		if (selectionPolicy == SELECT_ALL || selectionPolicy == SELECT_CELLS || selectionPolicy == SELECT_COLUMNS) { choiceColumn.addItem(LABEL); }

		GridBagConstraints c;
		(panel = new GroupPanel(this, "Selected region")).setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		// gridy stays 1 for this row and RELATIVE places each component to the right of the
		// previous one.
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 4, 4, 4);

		panel.add(new JLabel("Row"), c);
		panel.add(choiceRow, c);
		panel.add(textRow, c);

		c.gridy++;
		panel.add(new JLabel("Column"), c);
		panel.add(choiceColumn, c);
		panel.add(textColumn, c);

		// Add the listeners after adding the items:

		choiceRow.addItemListener(this);
		// Attaching the listeners after the items means addItem's automatic selection of the first
		// entry fires no itemChanged while the panel is still being built.
		choiceColumn.addItemListener(this);
		textRow.addFocusListener(this);
		textColumn.addFocusListener(this);
		textRow.addActionListener(this);
		textColumn.addActionListener(this);

		return panel;
	}

	protected JComponent makeSizeResetPanel() {
		JPanel panel;
		JPanel panelResetAll;

		// Width counts columns and height counts rows; the height field is laid out first,
		// labelled "rows".
		textWidth = new JTextField(3);
		textHeight = new JTextField(3);
		buttonResetAll = new JButton("Reset All");

		// ================================================
		// Initialize size panel composition
		// ================================================
		//
		(panel = new GroupPanel(this, "Table size")).setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;

		c.insets = new Insets(4, 4, 4, 4);
		panel.add(textHeight, c);
		panel.add(new JLabel("rows"), c);
		panel.add(textWidth, c);
		panel.add(new JLabel("columns"), c);

		c.fill = GridBagConstraints.HORIZONTAL;

		panelResetAll = new JPanel();
		panelResetAll.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelResetAll.add(buttonResetAll);		

		JPanel panelResult = new JPanel();
		BorderLayout layout = new BorderLayout();
		layout.setVgap(6);
		panelResult.setLayout(layout);
		panelResult.add(BorderLayout.CENTER, panel);
		panelResult.add(BorderLayout.SOUTH, panelResetAll);

		buttonResetAll.addActionListener(this);
		return panelResult;
	}

	protected JComponent makeControlPanel() {
		JPanel panelMain = new JPanel();
		BorderLayout layout = new BorderLayout();
		layout.setVgap(10);
		panelMain.setLayout(layout);
		// For SELECT_NONE and SHOW_COLUMNS the combo boxes and textRow/textColumn stay null, so
		// the selection paths have no controls to read.
		if (selectionPolicy != SELECT_NONE && selectionPolicy != SHOW_COLUMNS) {
			panelMain.add(BorderLayout.NORTH, makeSelectionPanel());
		}
		// The size panel is always built, so textWidth and textHeight always exist.
		panelMain.add(BorderLayout.SOUTH, makeSizeResetPanel());
		return panelMain;
	}

	protected void updateSize() {
		// Refreshes the size fields only when updateTableSize actually changed a count.
		if (updateTableSize()) {
			updateSizePanel();
		}
	}

	protected void updateSizePanel() {
		TableDataModel dataSource = tableView.getDataSource();
		// Data from a JCBeanFileDataSource is not resized here, so both fields are disabled and
		// blank.
		boolean bWritable = !(dataSource instanceof JCBeanFileDataSource);

		// enable with 0, 0 writes "0" when writable; the real counts replace it below.
		enable(textWidth , bWritable, 0, 0);
		enable(textHeight, bWritable, 0, 0);

		if (bWritable) {
			String strHeight = "" + ((JCVectorDataSource)dataSource).getNumRows(),
				strWidth  = "" + ((JCVectorDataSource)dataSource).getNumColumns();

			// Each field is written only when its text differs, so a matching field is left
			// untouched.
			if (strHeight.compareTo(textHeight.getText()) != 0) { textHeight.setText(strHeight); }
			if (strWidth.compareTo(textWidth.getText()) != 0) { textWidth.setText(strWidth); }
		}
	}

	/**
	 * Brings a JCVectorDataSource to LiveTable's editor counts; returns true if either count
	 * changed, and false for any other data source type.
	 */
	protected boolean updateTableSize() {
		boolean result = false;
		TableDataModel dataSource = tableView.getDataSource();
		if (dataSource instanceof JCVectorDataSource) {
			int temp;
			if (((JCVectorDataSource)dataSource).getNumColumns() != (temp = LiveTable.getNumEditorColumns())) {
				((JCVectorDataSource)dataSource).setNumColumns(temp);
				result = true;
			}
			if (((JCVectorDataSource)dataSource).getNumRows() != (temp = LiveTable.getNumEditorRows())) {
				((JCVectorDataSource)dataSource).setNumRows(temp);
				result = true;
			}
		}
		return result;
	}

	protected void errorMessageBox(String error) {
		// Returns at once while an error dialog is already showing.
		if(messageBoxExposed) {
			return;
		}
		messageBoxExposed = true;
		JCMessageHelper.showError("LiveTable Bean Error", error);
		// The flag is cleared once showError returns, allowing the next error through.
		messageBoxExposed = false;
	}

	protected void updateSelection() {
		int start_row = 0, end_row = 0, start_col = 0, end_col = 0;
		try {
			// For RANGE mode the text is parsed; getRangeValue throws IllegalArgumentException on
			// bad text, which the catch turns into the Integer.MIN_VALUE marker.
			start_row		= getStart((String)choiceRow.getSelectedItem(), textRow.getText());
			end_row			= getEnd((String)choiceRow.getSelectedItem(), textRow.getText());
			start_col		= getStart((String)choiceColumn.getSelectedItem(), textColumn.getText());
			end_col			= getEnd((String)choiceColumn.getSelectedItem(), textColumn.getText());
		} catch (IllegalArgumentException e) {
			start_row = Integer.MIN_VALUE;
		}

		// Integer.MIN_VALUE is the failed-parse marker, set above when getRangeValue rejects the
		// text. A start of -1 on both axes would be the label corner alone, which is rejected.
		if (start_row == Integer.MIN_VALUE || start_row == Integer.MIN_VALUE
		|| start_col == Integer.MIN_VALUE || end_col == Integer.MIN_VALUE
		|| (start_row == -1 && start_col == -1)) {

			errorMessageBox("The selected region is invalid.");
			// Rewrites the controls from the table's current selection so the rejected text is
			// replaced.
			changeSelection();
		}
		else {
			updateSelection(start_row, start_col, end_row, end_col);
		}
	}

	protected void updateSelection(int start_row, int start_col, int end_row, int end_col) {
		// -999 means no value was given
		if (end_row == -999) { end_row = start_row; }
		if (end_col == -999) { end_col = start_col; }
		// A start of -999 on either axis leaves no selection at all.
		if (start_row == -999 || start_col == -999) {
			tableView.clearSelectedCells();
		}
		else {
			tableView.clearSelectedCells();
			JCCellRange s = new JCCellRange(start_row, start_col, end_row, end_col);

			// -998 expands to -1 through Integer.MAX_VALUE, so a whole axis includes its label.
			if (s.start_row == -998)		{ s.start_row = -1; s.end_row = Integer.MAX_VALUE; }  // All cells
			if (s.start_column == -998)		{ s.start_column = -1; s.end_column = Integer.MAX_VALUE; }  // All cells

			// -997 covers the data cells only, e.g. 10 rows give rows 0 to 9.
			if (s.start_row == -997) { s.start_row = 0; s.end_row = tableView.getNumRows() - 1; }
			if (s.start_column == -997) { s.start_column = 0; s.end_column = tableView.getNumColumns() - 1; }

			JCCellRange current_s = tableView.getSelectedRange();
			// An unchanged region returns early, so it is neither set again nor pushed to the
			// property panel.
			if (current_s != null && s.equals(current_s)) {
				return;
			}

			tableView.setSelectedCells(s);

			// After selection is set, re-update the property panel.

			updatePropertyPanel(tableView.getSelectedRange());
		}
	}

	/**
	 * Text that is not a number yields the failed-parse marker Integer.MIN_VALUE, e.g. "" or "abc".
	 */
	protected static int getInt(String value) {
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
		}
		return Integer.MIN_VALUE;
	}

	protected void enable(JTextField control, boolean bEnable, int s, int e) {
		// Writes one number, or two joined by a comma with the smaller first, e.g. s = 7 and e = 3
		// give "3,7", which getRangeValue can read back.
		String selection = (s == e) ? new String(s + "") :
			(s < e) ? new String(s + "," + e) : new String(e + "," + s);

		control.setEnabled(bEnable);
		control.setText((!bEnable) ? "": selection);
	}

	/**
	 * Returns true only for a plain index, so callers enable the text field just for RANGE mode.
	 */
	protected boolean setChoice(JComboBox choice, int v) {
		if (v == -998) {
			setSelectedItem(choice, ALL);
		}
		else if (v == -997) {
			setSelectedItem(choice, ALL_CELLS);
		}
		else if (v == -1) {
			setSelectedItem(choice, LABEL);
		}
		else {
			setSelectedItem(choice, RANGE);
			return true;
		}
		return false;
	}

	protected static void setSelectedItem(JComboBox choice, String item) {
		// Selects only when the item differs, avoiding a redundant itemStateChanged.
		if (!item.equals((String)choice.getSelectedItem())) { choice.setSelectedItem(item); }
	}

	protected static void setSelected(JRadioButton c, boolean state) {
		if (!c.isSelected()) { c.setSelected(state); }
	}

	protected static void setSelected(JCheckBox c, boolean state) {
		// Changes state only when it differs, avoiding a redundant event.
		if (c.isSelected() != state) { c.setSelected(state); }
	}

	protected static int getStart(String value, String range) {
		// In RANGE mode the start comes from the text; otherwise the combo name maps through
		// EnumCells, e.g. "all cells" gives -997.
		return (value.equals(RANGE)) ? getRangeValue(range).start : toIntValue(EnumCells, value);
	}

	private static int getEnd(String value, String range) {
		return (value.equals(RANGE)) ? getRangeValue(range).end : toIntValue(EnumCells, value);
	}

	// -----------------------------------------------------------------
	// Selection controls section.
	// -----------------------------------------------------------------

	private void itemChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source.equals(choiceRow) || source.equals(choiceColumn)) {
			JCCellRange s = tableView.getSelectedRange();
			// With no current selection a combo change is ignored.
			if (s == null) { return; }
			if (source.equals(choiceRow)) {
				// The field is enabled only in RANGE mode and shows the current row span, e.g.
				// rows 2 to 5 give "2,5"; updateSelection then re-reads all four values.
				enable(textRow, ((String)choiceRow.getSelectedItem()).equals(RANGE), s.start_row, s.end_row);
			}
			else if (source.equals(choiceColumn)) {
				enable(textColumn, ((String)choiceColumn.getSelectedItem()).equals(RANGE), s.start_column, s.end_column);
			}
			updateSelection();
		}
	}

	private void changeSelection() {
		JCCellRange s = tableView.getRangedSelection();

		if (s == null) { return; }

		updateComponents = false;
		// Each combo is set before its field, so the field's enabled state matches the mode just
		// chosen.
		enable(textColumn, setChoice(choiceColumn, s.start_column), s.start_column, s.end_column);
		enable(textRow, setChoice(choiceRow, s.start_row), s.start_row, s.end_row);
		updatePropertyPanel(s);
		updateComponents = true;
	}

	// =============================================
	// Selection event handling code
	// =============================================
	//
	private void selectionChanged(JCSelectEvent e) {
		// Events with action code 3 leave the controls as they are.
		if(e.getAction() == 3) {
			return;
		}
		changeSelection();
	}

	// ---------------------------------------------------------------------
	// Text box section...
	// ---------------------------------------------------------------------

	// The following actions pass through this method:
	// 1) The user hits return while in focus on a text box.
	// 2) A text box loses the focus.

	private void textChanged(EventObject evt) {
		Object source = evt.getSource();
		//
		// ==========================================
		// Event handling for height text box
		// ==========================================
		//
		if (source.equals(textHeight)) {
			// Text that is not a number restores the field from the data source.
			int newHeight = getInt(textHeight.getText());
			if (newHeight == Integer.MIN_VALUE) {
				updateSizePanel();
				return;
			}
			// Nothing happens when the count equals LiveTable's stored row count.
			if (newHeight == LiveTable.getNumEditorRows()) {
				return;
			}
			else {
				// The new count is stored in LiveTable before the data source is resized.
				LiveTable.setNumEditorRows(newHeight);
			}

			TableDataModel dataSource = tableView.getDataSource();
			int old_height = ((JCVectorDataSource)dataSource).getNumRows();

			if (dataSource instanceof JCVectorDataSource && newHeight != old_height) {
				// Shrinking deletes trailing rows, e.g. 10 down to 7 deletes 3 rows from index 7.
				if (newHeight < old_height) {
					int num_rows = old_height - newHeight;
					((JCVectorDataSource)dataSource).deleteRows(old_height - num_rows, num_rows);
				}
				else if (newHeight > old_height) {
					int num_rows = newHeight - old_height;

					// Growing adds rows at position Integer.MAX_VALUE, each holding "Cell" in
					// every column and labelled by index, e.g. 5 up to 7 adds "Row: 5" and "Row:
					// 6".
					Vector rows = new Vector();
					for(int col = 0; col < ((JCVectorDataSource)dataSource).getNumColumns(); rows.addElement("Cell"), col++);
					for(int row = 0; row < num_rows;
						((JCVectorDataSource)dataSource).addRow(Integer.MAX_VALUE, "Row: " + (old_height + row), rows), row++);
				}
			}
		}

		//
		// ==========================================
		// Event handling for width text box
		// ==========================================
		//
		else if (source.equals(textWidth)) {
			int newWidth = getInt(textWidth.getText());
			// Text that is not a number restores the field from the data source.
			if (newWidth == Integer.MIN_VALUE) {
				updateSizePanel();
				return;
			}
			if (newWidth == LiveTable.getNumEditorColumns()) { return; } else { LiveTable.setNumEditorColumns(newWidth); }
			TableDataModel dataSource = tableView.getDataSource();

			int old_width = ((JCVectorDataSource)dataSource).getNumColumns();
			if (dataSource instanceof JCVectorDataSource && newWidth != old_width) {
				// Shrinking deletes trailing columns, e.g. 6 down to 4 deletes 2 columns from
				// index 4.
				if (newWidth < old_width) {
					int num_columns = old_width - newWidth;
					((JCVectorDataSource)dataSource).deleteColumns(old_width - num_columns, num_columns);
				}
				else if (newWidth > old_width) {
					int num_columns = newWidth - old_width;

					// Growing adds columns at position Integer.MAX_VALUE, holding "Cell" in every
					// row, e.g. 4 up to 6 adds "Col: 4" and "Col: 5".
					Vector columns = new Vector();
					for(int row = 0; row < ((JCVectorDataSource)dataSource).getNumRows(); columns.addElement("Cell"), row++);

					for(int column = 0; column < num_columns;
						((JCVectorDataSource)dataSource).addColumn(Integer.MAX_VALUE, "Col: " + (old_width + column), columns), column++);
				}
			}
		}
		// ============================================
		// Event handling for text input selection
		// ============================================
		//
		else if(source.equals(textRow) || source.equals(textColumn)) {
			// Either field re-reads both combo boxes and both fields.
			updateSelection();
		}
	}

	// ---------------------------------------------------------------------
	// Classes used throughout table property frame...
	// ---------------------------------------------------------------------

	protected static class RangeValue {
		/**
		 * Start and end from one range field; a single token gives start equal to end.
		 */
		int start;
		int end;
		RangeValue(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	protected static class GroupPanel extends JPanel {
		private final TablePropertyEditor editor;
		GroupPanel(TablePropertyEditor editor, String s) {
			this.editor = editor;
			// Titled border naming the group.
			setBorder(BorderFactory.createTitledBorder(s));
		}
	}

	protected static RangeValue getRangeValue(String s) {
		// Splits on numberDelimiters.
		return getRangeValue(s, numberDelimiters);
	}

	protected static RangeValue getRangeValue(String s, String delimiters) {
		// Empty or all-delimiter text throws; beyond two tokens the rest are ignored, e.g. "1-3-5"
		// gives start 1 and end 3, and a token toIntValue maps to Integer.MIN_VALUE throws too.
		s = s.trim();
		if (s.length() > 0) {
			StringTokenizer token = new StringTokenizer(s, delimiters);
			if (token.hasMoreTokens()) {
				int i1 = toIntValue(EnumRange, token.nextToken());
				int i2 = (token.hasMoreTokens()) ?
					toIntValue(EnumRange, token.nextToken()) : i1;
				if (i1 != Integer.MIN_VALUE && i2 != Integer.MIN_VALUE) {
					return new RangeValue(i1, i2);
				}
			}
		}
		throw new IllegalArgumentException("Invalid style property string value: " + s);
	}

	/**
	 * Cache filled on the first findParent call.
	 */
	static Class frameClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			// Turns the checked exception into an error so callers need no handler.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// ============================================================
	// Here lies the start of the restricted range selection class
	// ============================================================
	//

class PropertyEditorSelection extends JCSelection {

	protected boolean labelSelection = false;

	public PropertyEditorSelection() {
		super();
	}

	public PropertyEditorSelection(JCTable t) {
		super(t);
	}

	public boolean isSelected(int row, int col) {
		return super.isSelected(row, col);
	}

	public boolean setSelection(JCCellRange range) {
		// A whole row or column range from -1 to Integer.MAX_VALUE starts at 0 instead, so the
		// label is left out while the extent still runs to Integer.MAX_VALUE; the passed range
		// object itself is changed.
		if (selectionPolicy == SELECT_CELLS) { // Prevents users from selecting whole rows and columns
			if (range.start_row == -1 && range.end_row == Integer.MAX_VALUE) { range.start_row = 0; }
			if (range.start_column == -1 && range.end_column == Integer.MAX_VALUE) { range.start_column = 0; }
		}
		return super.setSelection(range);
	}
}
}
