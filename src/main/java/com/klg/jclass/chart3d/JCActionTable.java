package com.klg.jclass.chart3d;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Which action an input event starts, by class name. With the left mouse button: no modifier
 * rotates, Shift scales, Ctrl translates, Ctrl+Shift edits, Alt picks; the middle button picks
 * and the right button opens the customizer. The arrow keys rotate (with Ctrl they translate),
 * Page Up and Page Down scale. The class names come from
 * the getDefault...ActionClass methods of the subclass; handlerInstances keeps the action
 * objects made from them.
 */
public abstract class JCActionTable implements Serializable {

	protected HashMap handlerInstances = new HashMap();

	/**
	 * The action object for the event, made from the class getAction names and initialized
	 * with params.
	 */
	public abstract JCAction getActionHandlerInstance(InputEvent event, Object params);

	public abstract String getDefaultRotateActionClass();

	public abstract String getDefaultScaleActionClass();

	public abstract String getDefaultTranslateActionClass();

	public abstract String getDefaultPickActionClass();

	public abstract String getDefaultEditActionClass();

	public abstract String getDefaultCustomizeActionClass();

	/**
	 * The action class for the event, or null when the event starts no action.
	 */
	public String getAction(InputEvent event) {
		if (event instanceof MouseEvent) {
			MouseEvent e = (MouseEvent) event;
			int mods = e.getModifiersEx();
			boolean shift = (mods & InputEvent.SHIFT_DOWN_MASK) != 0;
			boolean ctrl = (mods & InputEvent.CTRL_DOWN_MASK) != 0;
			boolean alt = (mods & InputEvent.ALT_DOWN_MASK) != 0;
			// Buttons are tested before modifiers, so right and middle clicks ignore Shift, Ctrl
			// and Alt.
			if (SwingUtilities.isRightMouseButton(e))
				return getDefaultCustomizeActionClass();
			if (SwingUtilities.isMiddleMouseButton(e))
				return getDefaultPickActionClass();
			// Any button other than left, middle or right starts nothing.
			if (!SwingUtilities.isLeftMouseButton(e))
				return null;
			// Alt wins over every other modifier. Ctrl+Shift must be tested before Ctrl or Shift
			// alone, or edit could never be reached.
			if (alt)
				return getDefaultPickActionClass();
			if (ctrl && shift)
				return getDefaultEditActionClass();
			if (ctrl)
				return getDefaultTranslateActionClass();
			if (shift)
				return getDefaultScaleActionClass();
			return getDefaultRotateActionClass();
		}
		if (event instanceof KeyEvent) {
			KeyEvent e = (KeyEvent) event;
			switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
					// Only the arrow keys look at Ctrl; Page Up and Page Down always scale.
					if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)
						return getDefaultTranslateActionClass();
					return getDefaultRotateActionClass();
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:
					return getDefaultScaleActionClass();
			}
		}
		// Other event types and other keys start no action.
		return null;
	}
}
