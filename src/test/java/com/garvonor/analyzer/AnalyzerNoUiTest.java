package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvonor.remote.api.GetNodeStatusCommandReply;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/**
 * "Analyzer noui": the analyzer starts without showing its window and its connection manager
 * logs in to the stand-in cluster, checks the cluster version and issues commands. The hidden
 * window still needs a display, so this runs under xvfb-run and is skipped when headless.
 */
public class AnalyzerNoUiTest extends StandInFixture {

    @Test
    public void nouiConnectsToTheClusterWithoutAWindow() throws Exception {
        // Skipped rather than failed when headless, because the hidden window still needs a
        // display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Analyzer.main(new String[] { "noui" });
        assertTrue(ViewerUtils.existsAnalyzer());
        assertFalse(ViewerUtils.getAnalyzer().getFrame().isVisible());
        assertFalse(ViewerUtils.isFieldVersion());

        ConnectionManager vManager = ViewerUtils.getAnalyzer().getFrame().getConnectionManager();
        // Connect reports a failed login as false rather than throwing, so a failure shows up as
        // this assertion.
        assertTrue(vManager.Connect(new AccessInfo("standin", "127.0.0.1", sPort, "admin", "secret")));
        assertEquals(3, vManager.getConnectedClusterVersion().getMajor());
        GetNodeStatusCommandReply vNodes = new GetNodeStatusCommandReply(
            ViewerUtils.getClient().IssueGetNodeStatusCommand("systemid", "*").getReply(0));
        assertEquals(4, vNodes.getNumberOfNodes());
        vManager.Disconnect();
    }
}
