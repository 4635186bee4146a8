/*
 * Shows a left-aligned row of twelve 16×16 color buttons and a "..." button that opens the Swing
 * color dialog. Both paths go through choose, which stores the color and notifies the registered
 * action listeners. setColor changes the current color without notifying anyone, and that color is
 * where the dialog starts.
 */
package com.klg.jclass.chart3d.customizer.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A row of color buttons and a "..." button that opens the Swing color chooser. Choosing a
 * color makes it current and sends an action event (source: this chooser) to the listeners.
 */
public class JCColorChooser extends JPanel {

	/**
	 * Button order, left to right.
	 */
	private static final Color[] COLORS = {
		Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, Color.red,
		Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta };

	protected Color color = Color.black;
	protected EventListenerList listeners = new EventListenerList();

	public JCColorChooser() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		for (int i = 0; i < COLORS.length; i++) {
			// A final copy, so each button's listener keeps its own color.
			final Color c = COLORS[i];
			JButton b = new JButton();
			b.setBackground(c);
			b.setPreferredSize(new Dimension(16, 16));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					choose(c);
				}
			});
			add(b);
		}
		JButton more = new JButton("...");
		more.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(JCColorChooser.this, "", color);
				// A null result means the dialog was cancelled, so the color stays and no event is
				// sent.
				if (c != null)
					choose(c);
			}
		});
		add(more);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		// No event here, unlike choose.
		this.color = color;
	}

	private void choose(Color c) {
		color = c;
		// The source is this panel, not the pressed button.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color");
		ActionListener[] l = listeners.getListeners(ActionListener.class);
		for (int i = 0; i < l.length; i++)
			l[i].actionPerformed(e);
	}

	public void addActionListener(ActionListener l) {
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(ActionListener.class, l);
	}
}
