/*
 * Sends topology, node status and instrument data to a console, and sends instrument queries to a
 * protocol. Each call does nothing, or returns null, while its target is unset. The console is
 * fixed when the object is built; the protocol is set later through setProtocol.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;

import java.util.Map;

public class BasicDiagnosticsInterface implements DiagnosticsInterface, DiagnosticsConstants {

	private DiagnosticsConsole mConsole = null;
	private DiagnosticsProtocol mProtocol = null;
	
	public BasicDiagnosticsInterface(DiagnosticsConsole pConsole) {
		mConsole = pConsole;
	}

	public Map getInstruments() {
		if(mConsole != null) {
			return mConsole.getInstruments();
		}
		return null;
	}

	public void setProtocol(DiagnosticsProtocol pProtocol) {
		mProtocol = pProtocol;
	}
	
	public void SendTopology(String pResult) {
		if(mConsole != null) {
			mConsole.HandleTopologyData(pResult);
		}
	}
	
	public void SendNodeStatus(String pResult) {
		if(mConsole != null) {
			mConsole.HandleNodeStatusData(pResult);
		}
	}
	
	public void Send(int pId, Object pData) {
		if(mConsole != null) {
			mConsole.HandleInstrumentData(pId, pData);
		}
	}

	/**
	 * Returns null until setProtocol has been given a non-null protocol.
	 */
	public Object Query(DiagnosticsInstrument pInstrument) {
		if(mProtocol != null) {
			return mProtocol.Query(pInstrument);
		}
		return null;
	}
}
