package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ValueMapper;

import java.text.SimpleDateFormat;

/**
 *	This converts a timestamp in a human readable label
 */
public class MapTimestamps implements ValueMapper
{
	private LabelFactory mFactory = new LabelFactory();

	public MapTimestamps()
	{
		this(false);
	}

	/**
	 * @param pFull true to use a full date and time format,
	 *              false to keep the factory's default format
	 */
	public MapTimestamps(boolean pFull)
	{
		if (pFull) {
			// Without this format, the factory keeps its own default date format.
			mFactory.setDateFormatter(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"));
		}
	}

	public Object MapValue(Object pValue)
	{
		// The value is formatted by LabelFactory.createTimeLabel.
		return this.mFactory.createTimeLabel(pValue);
	}
}
