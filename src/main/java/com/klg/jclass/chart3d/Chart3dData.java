package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * The data of one data view as the drawing code reads it: a validated copy of what the data
 * source gave, with its z range. Data that failed validation reports isDataOK() false and is
 * not drawn or picked.
 */
public abstract class Chart3dData implements Serializable {

	protected Chart3dDataView dataView = null;
	protected boolean dataOK = false;
	/**
	 * A z exactly equal to this is skipped when the limits are computed.
	 */
	protected double holeValue = Double.MAX_VALUE;
	/**
	 * Both stay 0 when there is no data or every z is a hole.
	 */
	protected double dataMin = 0.0;
	protected double dataMax = 0.0;

	protected Chart3dData(Chart3dDataView dataView) {
		this.dataView = dataView;
	}

	public Chart3dDataView getDataView() {
		return dataView;
	}

	public boolean isDataOK() {
		return dataOK;
	}

	/**
	 * A z exactly equal to this value marks a missing point.
	 */
	public double getHoleValue() {
		return holeValue;
	}

	/** Smallest z that is not a hole. */
	public double getDataMin() {
		return dataMin;
	}

	/** Largest z that is not a hole. */
	public double getDataMax() {
		return dataMax;
	}

	/**
	 * This is run after the data is set, so dataMin and dataMax follow the values.
	 */
	protected abstract void computeLimits();
}
