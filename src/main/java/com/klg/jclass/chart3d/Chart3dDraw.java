package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * Draws the data of a data view and knows, through its mapping, which data lies under a
 * screen point.
 */
public abstract class Chart3dDraw implements Serializable {

	protected Chart3dDataView dataView = null;
	/**
	 * The data view sets this to null when its own mapping changes.
	 */
	protected Mapping mapping = null;

	protected Chart3dDraw() {
	}

	protected Chart3dDraw(Chart3dDataView dataView) {
		this.dataView = dataView;
	}

	public Mapping getMapping() { return mapping; }

	public void setMapping(Mapping mapping) { this.mapping = mapping; }

	public abstract void draw();
}
