/*
 * Builds mouse-press and key-press events on a bare JPanel and asks an ActionTable which chart
 * action each one maps to. Rotate, scale, translate, pick and customize are chosen from the button
 * and the Shift, Ctrl and Alt modifiers, or from arrow and page keys. The same event twice must
 * return the same action object.
 */
package com.klg.jclass.chart3d.j3d;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.chart3d.JCAction;
import com.klg.jclass.chart3d.j3d.actions.CustomizeAction;
import com.klg.jclass.chart3d.j3d.actions.PickAction;
import com.klg.jclass.chart3d.j3d.actions.RotateAction;
import com.klg.jclass.chart3d.j3d.actions.ScaleAction;
import com.klg.jclass.chart3d.j3d.actions.TranslateAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The action table picks the chart action from the mouse button, modifiers and keys, and keeps
 * one action object per class.
 */
public class ActionTableTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty table.
	 */
	private final ActionTable table = new ActionTable();
	private final JPanel source = new JPanel();

	/**
	 * Builds a MOUSE_PRESSED event at (10, 10) with click count 1 and the given modifier mask and
	 * button.
	 */
	private JCAction press(int mods, int button) {
		return table.getActionHandlerInstance(
			new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, mods, 10, 10, 1, false, button), null);
	}

	private JCAction key(int mods, int code) {
		return table.getActionHandlerInstance(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, mods, code, KeyEvent.CHAR_UNDEFINED), null);
	}

	@Test
	public void eventsChooseRotateScaleTranslatePick() {
		int b1 = InputEvent.BUTTON1_DOWN_MASK;
		assertTrue(press(b1, MouseEvent.BUTTON1) instanceof RotateAction);
		// The action depends on the held modifiers: with button 1, Shift gives scale, Ctrl gives
		// translate and Alt gives pick.
		assertTrue(press(b1 | InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1) instanceof ScaleAction);
		assertTrue(press(b1 | InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1) instanceof TranslateAction);
		assertTrue(press(b1 | InputEvent.ALT_DOWN_MASK, MouseEvent.BUTTON1) instanceof PickAction);
		// The middle button alone gives pick, and the right button alone gives customize.
		assertTrue(press(InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2) instanceof PickAction);
		assertTrue(press(InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3) instanceof CustomizeAction);
		// Repeating the same press gives the identical object, which shows the table keeps one
		// instance per action class.
		assertSame(press(b1, MouseEvent.BUTTON1), press(b1, MouseEvent.BUTTON1));
	}

	@Test
	public void keysChooseActions() {
		assertTrue(key(0, KeyEvent.VK_LEFT) instanceof RotateAction);
		assertTrue(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_LEFT) instanceof TranslateAction);
		assertTrue(key(0, KeyEvent.VK_PAGE_UP) instanceof ScaleAction);
		// A key with no mapping yields null rather than a default action.
		assertNull(key(0, KeyEvent.VK_A));
	}
}
