package com.garvonor.analyzer;

/**
 * "Call back" interface for various event notifications.
 */
public interface Notifier
{
	/**
	 * @param pEvent The event being notified.
	 */
	void Notify(int pEvent);
}
