package com.garvonor.remote.cli.v31;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.standin.StandInCluster;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The upgrade script check run against the stand-in cluster: all nodes are online, but none has
 * the upgrade scripts, and there are no tools to upload, so the check reports it.
 */
public class CheckForCorrectUpgradeScriptsTest
{
    @Test
    public void missingScriptsAreReported() throws Exception
    {
        int vPort;
        // Port 0 lets the system pick a free loopback port. The socket is closed at once so the
        // cluster can bind that port.
        try (ServerSocket vSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            vPort = vSocket.getLocalPort();
        }
        // Set before Start, so the cluster listens on the port the client connects to below.
        System.setProperty("standin.port", Integer.toString(vPort));
        ServerSocket vStandIn = StandInCluster.Start("<username>", "<password>");
        ManageabilityClient vClient = new ManageabilityClient(null);
        vClient.Connect("<username>", "<password>", "127.0.0.1", vPort);
        try
        {
            CheckForCorrectUpgradeScripts vCheck = new CheckForCorrectUpgradeScripts(vClient, null);
            assertTrue(vCheck.allNodesOnline("3.1.650"));
            // With no tools to upload, the upload reports failure and leaves this as the first
            // error message.
            assertFalse(vCheck.uploadIfNeeded("127.0.0.1"));
            assertEquals("Could not find tools!", vCheck.getErrorMessages().get(0));
        }
        finally
        {
            // The client disconnects before the server socket it talks to is closed.
            vClient.Disconnect();
            vStandIn.close();
        }
    }
}
