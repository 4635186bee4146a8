package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;
import com.klg.jclass.cell.JCCellEditorSupport;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCKeyModifier;
import com.klg.jclass.cell.validate.JCValidateEvent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
* The text field editor the typed editors build on. The text holds the value; Enter ends the
* edit and Escape abandons it. Subclasses parse the text in stopCellEditing and
* getCellEditorValue and report through fireValidated whether it is acceptable.
*/

public class BaseCellEditor extends JTextField implements JCCellEditor, KeyListener {
	protected Object data;
	protected JCCellInfo cellInfo;
	protected JCCellEditorSupport support = new JCCellEditorSupport();
	protected JCKeyModifier[] keys = null;
	// the value the last fireValidated accepted
	protected Object validatedValue = null;

public BaseCellEditor() {
		// The editor listens to its own keys so that Enter and Escape end the edit.
		addKeyListener(this);
	}

	public void initialize(AWTEvent e, JCCellInfo cell_info, Object value) {
		data = value;
		cellInfo = cell_info;
		// initData runs before the key check below, so a typed character replaces the value's
		// text.
		initData();
		if (cell_info != null) {
			setFont(cell_info.getFont());
			setBackground(cell_info.getBackground());
			setForeground(cell_info.getForeground());
			// Only RIGHT and CENTER carry over; any other alignment shows left-aligned.
			setHorizontalAlignment(cell_info.getHorizontalAlignment() == SwingConstants.RIGHT ?
				JTextField.RIGHT : cell_info.getHorizontalAlignment() == SwingConstants.CENTER ?
				JTextField.CENTER : JTextField.LEFT);
			setEditable(cell_info.isEditable());
		}
		// A key typed on the cell starts the edit with that character
		if (e instanceof KeyEvent && e.getID() == KeyEvent.KEY_TYPED) {
			char c = ((KeyEvent)e).getKeyChar();
			// Control characters and undefined characters keep the value's text.
			if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c))
				setText(String.valueOf(c));
		}
	}

/**
	* Puts the value's text in the field.
*/

public void initData() {
		setText(data == null ? "" : data.toString());
	}

	public Component getComponent() {
		return this;
	}

	public Object getCellEditorValue() {
		return getText();
	}

	public boolean isModified() {
		Object value = getCellEditorValue();
		// With null data, the editor counts as modified as soon as any text is entered.
		if (data == null)
			return value != null && value.toString().length() > 0;
		// This compares the editor value, so typed subclasses compare parsed values; for example,
		// "07" equals Integer 7 and is not modified.
		return !data.equals(value);
	}

	public boolean stopCellEditing() {
		// The base editor accepts any text, so the event is always valid here.
		return fireValidated(new JCValidateEvent(this, data, getText(), true));
	}

/**
	* Reports the outcome of a validation; returns whether the value may be committed.
*/

protected boolean fireValidated(JCValidateEvent e) {
		if (e.isValid())
			validatedValue = e.getValue();
		return e.isValid();
	}

	public void cancelCellEditing() {
		// This only restores the text from data; no listener is told.
		initData();
	}

	public JCKeyModifier[] getReservedKeys() {
		return keys;
	}

	public void addCellEditorListener(JCCellEditorListener l) {
		support.addCellEditorListener(l);
	}

	public void removeCellEditorListener(JCCellEditorListener l) {
		support.removeCellEditorListener(l);
	}

	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				// Enter and Escape only notify listeners. Validation runs only in stopCellEditing.
				support.fireCancelEditing(new JCCellEditorEvent(e));
				break;
			case KeyEvent.VK_ENTER:
				support.fireStopEditing(new JCCellEditorEvent(e));
				break;
		}
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
}
