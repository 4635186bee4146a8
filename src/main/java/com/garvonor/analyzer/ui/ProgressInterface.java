/*
 * Declares a long-task progress contract with timing constants derived from ONE_SECOND: 500, 250
 * and 100.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.LongTask;

public interface ProgressInterface {
	public final static int ONE_SECOND  = 1000;
	public final static int HALF_SECOND = (ONE_SECOND >> 1);
	public final static int QUARTER_SECOND = (HALF_SECOND >> 1);
	public final static int TENTH_SECOND = (ONE_SECOND / 10);
	public LongTask getTask();
	public void CreateTimer();
	public void EndProcess();
}
