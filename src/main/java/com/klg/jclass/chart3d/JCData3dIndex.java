package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * Result of a pick: which data view was hit and in which object (the chart area). Subclasses
 * say which data point.
 */
public class JCData3dIndex implements Serializable {

	/**
	 * Both stay null until the picker sets them. The subclasses say which point was hit.
	 */
	protected Object object = null;
	protected Chart3dDataView dataView = null;

	public JCData3dIndex() {
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setDataView(Chart3dDataView dataView) {
		this.dataView = dataView;
	}
}
