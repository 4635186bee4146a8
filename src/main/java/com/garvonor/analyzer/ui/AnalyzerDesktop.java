/*
 * Contract for the application's main desktop. It gives access to the desktop component, the
 * connection and frame managers, the toolbar, the menu bar and the preferences panel, plus calls
 * for titles, text, errors, access info and the connection light.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ConnectionManager;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public interface AnalyzerDesktop
{
	/**
	 * Connection-state values; setConnectedLight takes an int light value.
	 */
	public static final int kDisconnected = 0;
	public static final int kConnected = 1;
	public static final int kReconnecting = 2;

	public Component getDesktopComponent();
	public ConnectionManager getConnectionManager();
	public FrameManager getFrameManager();
	public JToolBar getAnalyzerToolBar();
	public JMenuBar getAnalyzerMenuBar();
	public PrefsPanel getPrefsPanel();

	public boolean EnsureIsConnected();

	public void setTitle(String pTitle);
	public void ShowText(String pText);
	public void PrintAccessInfo(PrintWriter pWriter);
	public void setConnectedLight(int pLight);
	public void ShowError(Component pParent, String pMessage);
	public void ShowError(Component pParent, String pMessage, Throwable pThrowable);
}
