/*
 * The checkbox is its own editor component: initialize loads the Boolean data into the selection,
 * may toggle it for the event that started editing, and takes colors and margins from the cell
 * info. Each real flip of the selection queues a stop-editing notice to listeners on the event
 * thread. Enter fires stop and Escape fires cancel through the shared support object. isModified
 * compares the selection with the stored data, and cancelCellEditing restores the selection from
 * that data.
 */
package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;
import com.klg.jclass.cell.JCCellEditorSupport;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCKeyModifier;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* The default cell editor for boolean values.
This editor extends a JCheckBox.
Its value can be toggled using
* either the spacebar or mouse click.
*/

public class JCCheckBoxCellEditor extends JCheckBox
	implements JCCellEditor, KeyListener, MouseListener,
		ChangeListener {
	protected Object data;
	protected JCCellInfo cellInfo;
	protected JCCellEditorSupport support = new JCCellEditorSupport();
	protected static final int BORDER_SIZE = 2;
	protected JCKeyModifier[] keys = null;
	/**
	 * Selection state last seen by stateChanged, so change events that leave the selection as it
	 * was do not fire a stop.
	 */
	private boolean lastSelected = false;
/**
	* Constructor.
*/

public JCCheckBoxCellEditor() {
		this(null);
	}
/**
	* Constructor.
@param text  the text to set on the checkbox
*/

public JCCheckBoxCellEditor(String text) {
		super(text);
		setBorder(new EtchedBorder());
		addChangeListener(this);
		addKeyListener(this);
		addMouseListener(this);
	}
	
	public void initialize(AWTEvent e, JCCellInfo cell_info,
		Object value) {
		// data must be set before initData reads it, and cellInfo before the margin and enabled
		// calls below.
		data = value;
		initData();
		cellInfo = cell_info;
		setBorderPainted(true);
		setMargin(cellInfo.getMarginInsets());
		setEnabled(cellInfo.isEditable());
		// A starting event flips the value at once, so the click that opens the editor also
		// toggles it, unless the cell is not editable.
		if (e != null)
			toggleValue(e);
		setBackground(cellInfo.getBackground());
		setForeground(cellInfo.getForeground());
		// Only an editable cell gets the brighter background, which marks it as active.
		if (isEnabled())
			setBackground(cell_info.getBackground().brighter());
	}
	
	public Object getCellEditorValue() {
		return new Boolean(isSelected());
	}
	
	public Component getComponent() {
		return this;
	}
	
	public boolean isModified() {
		// Null or non-Boolean data always counts as unmodified, whatever the checkbox shows.
		if (data != null && data instanceof Boolean)
			return ((Boolean)data).booleanValue() != 
				((Boolean)getCellEditorValue()).booleanValue();
		return false;
	}
	
	public boolean stopCellEditing() { return true; }
	
	public void cancelCellEditing() {
		initData();
		repaint();
	}
	
	public JCKeyModifier[] getReservedKeys() { return keys; }
	
	public void addCellEditorListener(JCCellEditorListener l) {
		support.addCellEditorListener(l);
	}
	
	public void removeCellEditorListener(JCCellEditorListener l) {
		support.removeCellEditorListener(l);
	}
	
	protected void initData() {
		// With null or non-Boolean data the selection left from earlier use is kept.
		if (data == null || !(data instanceof Boolean))
			return;
		boolean oldState = ((Boolean)data).booleanValue();
		if (isSelected() != oldState)
			setSelected(oldState);
	}
	
	protected void toggleValue(AWTEvent e) {
		if (isEnabled())
			setSelected(!isSelected());
	}
	
	public void stateChanged(ChangeEvent e) {
		// Swing also sends change events for pressed, armed and rollover states. Those leave the
		// selection equal to lastSelected and return here.
		if (isSelected() == lastSelected)
			return;
		lastSelected = isSelected();
		// Deferred with invokeLater, so listeners hear of the stop only after the current event
		// has been handled.
		SwingUtilities.invokeLater(new EventInvoker(e));
	}
	
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
				support.fireCancelEditing(new JCCellEditorEvent(e));
				break;
			case KeyEvent.VK_ENTER:
				support.fireStopEditing(new JCCellEditorEvent(e));
				break;
		}
	}
	
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {
		setCursor(Cursor.getDefaultCursor());
	}
	public void mouseExited(MouseEvent e) {}
	
	private class EventInvoker implements Runnable {
		private ChangeEvent e;
		
		EventInvoker(ChangeEvent e) { this.e = e; }
		public void run() {
			support.fireStopEditing(new JCCellEditorEvent(e));
		}
	}
}
