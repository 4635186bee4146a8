package com.klg.jclass.chart3d.event;

import java.util.EventListener;

/**
 * Receives the data change events of a 3D chart data source.
 */
public interface Chart3dDataListener extends EventListener {

	/**
	 * Called for each data change of a source this listener is registered with.
	 */
	public void chart3dDataChange(Chart3dDataEvent e);
}
