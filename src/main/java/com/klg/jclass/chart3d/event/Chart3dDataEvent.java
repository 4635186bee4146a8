package com.klg.jclass.chart3d.event;

import com.klg.jclass.chart3d.JCData3dIndex;

import java.util.EventObject;

/**
 * Tells listeners that the data of a source changed; the index says where, or is null when the
 * whole data set changed.
 */
public class Chart3dDataEvent extends EventObject {

	/**
	 * The kind of change, e.g. RELOAD.
	 */
	protected int id;
	protected JCData3dIndex index;

	public Chart3dDataEvent(Object source, int id, JCData3dIndex index) {
		super(source);
		this.id = id;
		this.index = index;
	}

	public JCData3dIndex getDataIndex() {
		return index;
	}
}
