package com.garvonor.analyzer.dev.scc;

/**
 * Interface for profile message handler.
 */
public interface ProfileMessageHandler {
	
	/**
	 * pMessageParser is an instance returned by the parser factory; implementations decide by its
	 * class what to do.
	 */
	public void HandleProfileMessage(long pTimestamp, String pClientId, Object pMessageParser);
	
}
