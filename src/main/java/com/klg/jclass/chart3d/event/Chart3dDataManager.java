package com.klg.jclass.chart3d.event;

/**
 * A data source that tells listeners about changes to its data.
 */
public interface Chart3dDataManager {

	/**
	 * The listener receives every data change event of this source.
	 */
	public void addChart3dDataListener(Chart3dDataListener l);

	public void removeChart3dDataListener(Chart3dDataListener l);
}
