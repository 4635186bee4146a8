package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;
import com.klg.jclass.cell.JCCellEditorSupport;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCKeyModifier;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
* The default cell editor for choice lists.
This editor uses a JComboBox.
*/

public class JCComboBoxCellEditor extends JComboBox
	implements JCCellEditor, KeyListener {
	protected JCCellEditorSupport support = new JCCellEditorSupport();
	protected int[] values;
	
// added to indicate if enter key listener should be ignored
	
	protected boolean ignoreEnterKey      = false;
	private   AWTEvent initialEvent;
	private   boolean  showPopupLater     = false;
	
// Store the original value that's being edited
// This will be compared to the result of getCellEditorValue()
// in isModified()
	
	protected Object originalValue        = null;
	
/**
	* Reserved key modifiers.
*/

protected JCKeyModifier[] key_modifiers = {
		new JCKeyModifier(KeyEvent.VK_DOWN, 16),
		new JCKeyModifier(KeyEvent.VK_UP, 16)
	};
/**
	* Constructor. 
*/

public JCComboBoxCellEditor() {
		// This self-assignment leaves values null, so the combo reports its selected item.
		values = values;
		addKeyListener(this);
	}
/**
	* Constructor.
@param items  an array of objects to use as list elements
*/

public JCComboBoxCellEditor(Object[] items) {
		this(items, null);
	}
/**
	* Constructor.
@param items   an array of objects to use as list elements
@param values  an array of integers used for setting values
                 if they do not
match the indices of
* 			the items array
*/

public JCComboBoxCellEditor(Object items[], int values[]) {
		super(items);
		this.values = values;
		addKeyListener(this);
	}
	
	public void initialize(AWTEvent e, JCCellInfo cell_info, 
		Object value) {
		// The Enter key that started editing is ignored once, so its release does not immediately
		// stop editing.
		if (e != null && (e instanceof KeyEvent))
		if (((KeyEvent)e).getKeyCode() == KeyEvent.VK_ENTER)
			ignoreEnterKey = true;
		initialEvent = e;
		// With a values array, an Integer value is mapped back to its index; an unmatched value
		// gives -1, which clears the selection.
		if (values != null && (value instanceof Integer))
			setSelectedIndex(getIndexFromValue(((Integer)value).intValue()));
		else {
			setSelectedItem(value);
		}
		// Kept for isModified, which compares it against getCellEditorValue.
		originalValue = value;
		setBackground(cell_info.getBackground());
		setForeground(cell_info.getForeground());
		if (cell_info.isEditable())
			setBackground(cell_info.getBackground().brighter());
		
		// For a non-editable combo opened by a mouse release, the popup is shown after the first
		// paint.
		showPopupLater = !isEditable() && e != null
			&& (e instanceof MouseEvent)
			&& (e.getID() == MouseEvent.MOUSE_RELEASED);
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		if (showPopupLater) {
			// Cleared first so later repaints do not reopen the popup.
			showPopupLater = false;
			SwingUtilities.invokeLater(new PopupInvoker());
		}
	}
	
	public Component getComponent() {
		return this;
	}
	
	public Object getCellEditorValue() {
		if (values == null) {
			return getSelectedItem();
		} else {
			int index = getSelectedIndex();
			if (index < 0)
				return null;
			// values must hold at least as many entries as there are items, or a high index
			// throws.
			return new Integer(values[index]);
		}
	}
	
	public boolean isModified() {
		Object value = getCellEditorValue();
		if (originalValue == null)
			return value != null;
		// Compared with equals, so an Integer value matches only when a values array maps back to
		// the same number.
		return !originalValue.equals(value);
	}
	
	public boolean stopCellEditing() { return true; }
	
	public void cancelCellEditing() {}
	
	public JCKeyModifier[] getReservedKeys() { return key_modifiers; }
	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {
		Object o = null;
		
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			support.fireCancelEditing(new JCCellEditorEvent(e));
		} else {
			if (e.getKeyCode() == KeyEvent.VK_ENTER && !ignoreEnterKey) {
				support.fireStopEditing(new JCCellEditorEvent(e));
			}
		}
		// Reset on every key release, so only the first release after starting is skipped.
		ignoreEnterKey = false;
	}
	
	public void addCellEditorListener(JCCellEditorListener l) {
		support.addCellEditorListener(l);
	}
	
	public void removeCellEditorListener(JCCellEditorListener l) {
		support.removeCellEditorListener(l);
	}
	
	private int getIndexFromValue(int value) {
		if (values == null) {
			// Without a values array the value is used directly as the index.
			return value;
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
// NOTE - if we are here, we were not able to find a match !
		return -1;
	}
	
// Open the popup once if editing was started by an event
	
	public void addNotify() {
		super.addNotify();
		
		if (initialEvent != null) {
			if (isVisible())
				try {
					setPopupVisible(true);
				} catch (Exception e) {}
			initialEvent = null;
		}
	}
	
	private class PopupInvoker implements Runnable {
		public void run() {
			// Skipped if the combo was hidden or the popup already opened before this ran.
			if (isShowing() && !isPopupVisible())
			showPopup();
		}
	}
}
