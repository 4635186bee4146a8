package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.diagnostics.DiagnosticsProtocol;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Stops the diagnostics protocol when the internal frame starts to close.
 */
class AnalyzerFrameClosure6 extends InternalFrameAdapter
{
	private final DiagnosticsProtocol protocol;
	private final AnalyzerFrame frame;

	AnalyzerFrameClosure6(AnalyzerFrame frame, DiagnosticsProtocol pProtocol)
	{
		this.frame = frame;
		protocol = pProtocol;
	}

	public void internalFrameClosing(InternalFrameEvent pEvent)
	{
		protocol.Stop();
	}
}
