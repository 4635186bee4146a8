/*
 * Declares a panel that shows a LongTask's progress and exposes its component.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.LongTask;

import java.awt.Component;

public interface ProgressPanel {
	 public void ShowProgress(LongTask pTask);
	 public Component getComponent();
}
