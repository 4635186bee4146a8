/*
 * Internal-frame listener that stops the given diagnostics protocol as soon as the frame starts
 * closing.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.diagnostics.DiagnosticsProtocol;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class AnalyzerFrameDiagnosticsCloseListener extends InternalFrameAdapter
{
	private final DiagnosticsProtocol protocol;
	private final AnalyzerFrame frame;

	AnalyzerFrameDiagnosticsCloseListener(AnalyzerFrame frame, DiagnosticsProtocol pProtocol)
	{
		this.frame = frame;
		protocol = pProtocol;
	}

	/**
	 * Runs on each close request, before the frame is actually closed.
	 */
	public void internalFrameClosing(InternalFrameEvent pEvent)
	{
		protocol.Stop();
	}
}
