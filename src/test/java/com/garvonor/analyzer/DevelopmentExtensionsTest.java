package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.client.ClientStatPacket;
import com.garvonor.analyzer.scripting.server.GenericCommandHandler;
import com.garvonor.analyzer.scripting.server.UnknownCommandException;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.RemotePacketHandler;
import com.garvonor.standin.StandInCluster;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/**
 * In the development edition Analyzer.main starts the extensions named by the "bsh" and
 * "consolidate" arguments: the scripting server answers commands, the consolidation server turns
 * the profile messages of SDK clients into client statistics. Needs a display (xvfb-run).
 */
public class DevelopmentExtensionsTest {

    /**
     * Binding to port 0 lets the system choose an unused loopback port; the socket is closed once
     * the number is read, so the caller can bind that port itself. The backlog of 1 is enough
     * because nothing ever connects here.
     */
    private static int FreePort() throws Exception {
        ServerSocket vFree = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int vPort = vFree.getLocalPort();
        vFree.close();
        return vPort;
    }

    /**
     * The client name fills both the target and the system ID. pTime is the timestamp that the
     * consolidation server compares between events of one transaction. The constructor argument
     * and the type value are the same for every message this test sends.
     */
    private static LogPacket Profile(String pClient, long pTime, String pMessage) throws Exception {
        LogPacket vLog = new LogPacket(11);
        vLog.putTargetID(pClient);
        vLog.putSystemID(pClient);
        vLog.putTimestamp(pTime);
        vLog.putType(3);
        vLog.putMessage(pMessage);
        return vLog;
    }

    @Test
    public void developmentEditionStartsTheScriptingAndConsolidationServers() throws Exception {
        // Skipped rather than failed on a headless JVM, since starting the analyzer needs a
        // display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        int vScripting = FreePort();
        int vConsolidation = FreePort();
        // The dispatcher's thread writes to this list and the test thread reads it, so each add
        // and each final read holds the list's own lock. Each entry is the target ID, a space,
        // then the string value of field 203.
        final List vStatistics = new ArrayList();
        // Registered before Analyzer.main, so it is already in place when statistics are
        // published. A packet that fails to copy into a ClientStatPacket or to read is dropped
        // silently and is not counted.
        ViewerUtils.getDispatcher().addHandler(new RemotePacketHandler() {
            public void HandlePacket(RemotePacket pPacket) {
                try {
                    ClientStatPacket vStat = new ClientStatPacket();
                    vStat.CopyFrom(pPacket);
                    synchronized (vStatistics) {
                        vStatistics.add(vStat.getTargetID() + " " + vStat.getStringValue(203, null));
                    }
                } catch (Exception ignore) {
                }
            }
            public void onShutDown() {
            }
        });

        // Runs with no UI in the development edition, with the scripting server on vScripting and
        // the consolidation server on vConsolidation.
        Analyzer.main(new String[] { "noui", "development", "bsh=" + vScripting, "consolidate=" + vConsolidation });

        Socket vSocket = new Socket("127.0.0.1", vScripting);
        PrintWriter vOut = new PrintWriter(vSocket.getOutputStream(), true);
        BufferedReader vIn = new BufferedReader(new InputStreamReader(vSocket.getInputStream()));
        // A query element instead of a command element, so the server's one-line reply must be its
        // error for non-command input. readLine blocks until that line arrives.
        vOut.println("<query name=\"nodes\"/>");
        String vAnswer = vIn.readLine();
        assertTrue(vAnswer, vAnswer.startsWith("ERROR: Commands other than <command ...>"));
        vSocket.close();

        Socket vClient = new Socket("127.0.0.1", vConsolidation);
        SmartPacketStream vStream = new SmartPacketStream(vClient.getOutputStream());
        // Two events of transaction t1 from host_12: the start at 1000 and the first byte at 1250,
        // so the expected time to first byte is 1250 - 1000 = 250.
        vStream.Write(Profile("host_12", 1000, "<exporteventstart tnxid=\"t1\" type=\"write\"/>"));
        vStream.Write(Profile("host_12", 1250, "<exporteventfb tnxid=\"t1\" type=\"write\"/>"));
        vStream.Close();
        // Polls up to 200 times at 10 ms each, about two seconds, and stops at the first
        // statistic. The statistic arrives on another thread after the stream is closed.
        for (int i = 0; (i < 200) && vStatistics.isEmpty(); i++) {
            Thread.sleep(10);
        }
        vClient.close();
        synchronized (vStatistics) {
            // Exactly one statistic for the pair, carrying the client name, the statistic name and
            // the value 250, separated by ';'.
            assertEquals(1, vStatistics.size());
            assertEquals("host_12 .Client.ExportTimeToFirstByte;250", vStatistics.get(0));
        }
    }

    @Test
    public void scriptingCommandNameSelectsOneCommand() throws Exception {
        int vPort = FreePort();
        System.setProperty("standin.port", Integer.toString(vPort));
        ServerSocket vStandIn = StandInCluster.Start("admin", "secret");
        ManageabilityClient vClient = new ManageabilityClient(null);
        try {
            vClient.Connect("admin", "secret", "127.0.0.1", vPort);
            // the full name of an overloaded command, with no parameters
            String vAnswer = GenericCommandHandler.handleGenericCommand(vClient,
                "<command commandname=\"IssueGetSoftwareVersionCommand\"/>");
            // Requires the status attribute somewhere after the first character of the answer.
            assertTrue(vAnswer, vAnswer.indexOf("status=\"ok\"") > 0);
            // a part of both IssueGetLicenseCommand and IssueGetLicensesCommand
            try {
                // GetLicense is contained in two command names, so the handler must throw instead
                // of picking one of them.
                GenericCommandHandler.handleGenericCommand(vClient, "<command commandname=\"GetLicense\"/>");
                fail("an ambiguous command name ran a command");
            } catch (UnknownCommandException expected) {
            }
        } finally {
            vClient.Disconnect();
            vStandIn.close();
            System.clearProperty("standin.port");
        }
    }
}
