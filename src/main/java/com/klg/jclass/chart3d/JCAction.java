package com.klg.jclass.chart3d;

import java.awt.event.InputEvent;

/**
 * A user action on the chart driven by input events: start on the press, animate on each
 * drag, end on the release; cancel drops it.
 */
public interface JCAction {

	public void initialize(Object params);

	public void start(InputEvent event, int x, int y);

	public void animate(InputEvent event, int x, int y);

	public void end(InputEvent event, int x, int y);

	/**
	 * Also called when a new mouse press arrives before the running action has ended.
	 */
	public void cancel();
}
