/*
 * Holds one read-only reading: a timestamp in milliseconds paired with a double value, shown by
 * toString with the time as a Date.
 */
package com.garvonor.analyzer;

import java.util.Date;

public class StatisticsValue
{
	private final long mTime;

	private final double mValue;

	public StatisticsValue(long pTime, double pVal)
	{
		mTime = pTime;
		mValue = pVal;
	}

	public double getValue()
	{
		return mValue;
	}

	public long getTime()
	{
		return mTime;
	}

	public String toString()
	{
		return "Statistic - Time: " + new Date(mTime) + " Value: " + mValue;
	}
}
