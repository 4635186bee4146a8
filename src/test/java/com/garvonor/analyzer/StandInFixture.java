/*
 * Starts one StandInCluster per test class on a loopback port chosen at run time, and gives
 * subclasses a logged-in desktop and a search through Swing component trees. startStandIn takes a
 * free port number, publishes it in the standin.port system property and only then calls Start.
 * Tests reach that same port through sPort, which ConnectedDesktop puts into its AccessInfo.
 * ConnectedDesktop therefore works only after startStandIn has run, and stopStandIn closes what
 * Start returned once every test of the class is done.
 */
package com.garvonor.analyzer;

import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.FrameManager;
import com.garvonor.analyzer.ui.PrefsPanel;
import com.garvonor.standin.StandInCluster;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The set-up of the analyzer's tests that talk to a stand-in cluster on a free loopback port. */
public abstract class StandInFixture {

    /**
     * Holds what StandInCluster.Start returned; null until startStandIn has run.
     */
    protected static ServerSocket sStandIn;
    /**
     * The port number the cluster was told to use, shared by every subclass through AccessInfo.
     */
    protected static int sPort;

    /** The part of a desktop the modules and frames use: a connection and the preferences. */
    public static class TestDesktop implements AnalyzerDesktop {
        /**
         * Field initializers run top to bottom, so mPanel and mPrefs are still null while
         * ConnectionManager's constructor runs with this desktop.
         */
        public final ConnectionManager mManager = new ConnectionManager(this);
        final JPanel mPanel = new JPanel();
        final PrefsPanel mPrefs = new PrefsPanel(this);
        public Component getDesktopComponent() { return mPanel; }
        public ConnectionManager getConnectionManager() { return mManager; }
        /**
         * The frame manager, toolbar and menu bar are absent (null), so code that needs them
         * cannot run against this desktop.
         */
        public FrameManager getFrameManager() { return null; }
        public JToolBar getAnalyzerToolBar() { return null; }
        public JMenuBar getAnalyzerMenuBar() { return null; }
        public PrefsPanel getPrefsPanel() { return mPrefs; }
        /**
         * Never opens a connection; it only reports mManager's state, so tests call
         * ConnectedDesktop first.
         */
        public boolean EnsureIsConnected() { return mManager.IsConnected(); }
        /**
         * This and the display and error methods below discard their input, so a failure during a
         * test shows only through return values and assertions.
         */
        public void setTitle(String pTitle) { }
        public void ShowText(String pText) { }
        public void PrintAccessInfo(PrintWriter pWriter) { }
        public void setConnectedLight(int pLight) { }
        public void ShowError(Component pParent, String pMessage) { }
        public void ShowError(Component pParent, String pMessage, Throwable pThrowable) { }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port on 127.0.0.1. Closing the socket frees the
        // number for the cluster, though another process could take it in the meantime.
        ServerSocket vFree = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        sPort = vFree.getLocalPort();
        vFree.close();
        // No port is passed to Start, so this property is the only way the number reaches the
        // cluster, and it must be set before Start.
        System.setProperty("standin.port", Integer.toString(sPort));
        sStandIn = StandInCluster.Start("admin", "secret");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        sStandIn.close();
    }

    /** A desktop logged in to the stand-in. */
    protected static TestDesktop ConnectedDesktop() {
        TestDesktop vDesktop = new TestDesktop();
        // assertTrue turns a false Connect into a test failure, so callers either get a connected
        // desktop or an assertion error.
        assertTrue(vDesktop.mManager.Connect(new AccessInfo("standin", "127.0.0.1", sPort, "admin", "secret")));
        return vDesktop;
    }

    /** The first component of that class (and text, if given) inside pIn, null without one. */
    protected static Component Find(Container pIn, Class pClass, String pText) {
        // Depth-first in component order: each child is tested before its own children are
        // searched, so the first match in that order is returned.
        for (int i = 0; i < pIn.getComponentCount(); i++) {
            Component vChild = pIn.getComponent(i);
            // When pText is given, the match is cast to AbstractButton, so pClass must then be a
            // button class or the cast throws.
            if (pClass.isInstance(vChild) && (pText == null || pText.equals(((AbstractButton) vChild).getText()))) {
                return vChild;
            }
            Component vFound = (vChild instanceof Container) ? Find((Container) vChild, pClass, pText) : null;
            if (vFound != null) {
                return vFound;
            }
        }
        // pIn itself is never tested; null means that none of its descendants matched.
        return null;
    }
}
