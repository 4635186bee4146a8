/*
 * Runs ManageabilityClient against a StandInCluster server that is started once per class on a
 * free loopback port, with the port also placed in the standin.port system property. Each test
 * gets a new client that connects as admin before the test and disconnects after it. Tests cover
 * login, a show command of each family, set-then-show, error and non-recipient reporting, role
 * filtering, tool upload and the escaping of statistics XML. The recovery tests put a Proxy
 * between client and server, cut its sockets, and wait until the client's recovery strategy
 * reconnects through it.
 */
package com.garvonor.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvonor.remote.api.recovery.BasicRecoveryStrategy;
import com.garvonor.remote.api.tools.upload.UploadTool;
import com.garvonor.standin.StandInCluster;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The manageability client against the stand-in cluster: logging in, the show commands of each
 * family, a set command seen by the next show, non-recipients, and recovery after a lost
 * connection.
 */
public class ManageabilityClientTest
{
    /**
     * Shared by every test in the class: opened in startStandIn and closed in stopStandIn.
     */
    private static ServerSocket sStandIn;
    private static int sPort;

    private ManageabilityClient mClient;

    @BeforeClass
    public static void startStandIn() throws IOException
    {
        // The port is chosen and the property is set before StandInCluster.Start is called. Every
        // client then connects to sPort directly or through the proxy.
        sPort = FreePort();
        System.setProperty("standin.port", Integer.toString(sPort));
        sStandIn = StandInCluster.Start("admin", "secret");
    }

    @AfterClass
    public static void stopStandIn() throws IOException
    {
        sStandIn.close();
        System.clearProperty("standin.port");
    }

    /**
     * Binding port 0 on loopback lets the system pick a free port. The socket is closed by
     * try-with-resources before the number is returned, so the port is free again when the server
     * takes it.
     */
    static int FreePort() throws IOException
    {
        try (ServerSocket vSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            return vSocket.getLocalPort();
        }
    }

    @Before
    public void connect() throws ManageabilityClientException
    {
        mClient = new ManageabilityClient(null);
        mClient.Connect("admin", "secret", "127.0.0.1", sPort);
    }

    @After
    public void disconnect() throws ManageabilityClientException
    {
        mClient.Disconnect();
    }

    @Test
    public void loginAcceptedAndWrongPasswordRefused() throws ManageabilityClientException
    {
        // Status 1 follows a successful Connect. A refused login leaves status 0, as the catch
        // block below checks.
        assertEquals(1, mClient.getConnectStatus());
        ManageabilityClient vOther = new ManageabilityClient(null);
        try
        {
            // A second client is used so that mClient's session is untouched. The wrong password
            // must raise AuthenticationFailedException before fail is reached.
            vOther.Connect("admin", "guess", "127.0.0.1", sPort);
            fail("a wrong password was accepted");
        }
        catch (AuthenticationFailedException e)
        {
            assertEquals(0, vOther.getConnectStatus());
        }
    }

    @Test
    public void showCommandOfEachFamily() throws ManageabilityClientException
    {
        // Each raw reply is wrapped in its typed reply class. Targeting "*" yields the node table
        // for all four nodes.
        GetNodeStatusCommandReply vNodes = new GetNodeStatusCommandReply(
            mClient.IssueGetNodeStatusCommand("systemid", "*").getReply(0));
        assertEquals(4, vNodes.getNumberOfNodes());
        assertEquals("online", vNodes.getNodeStatusInformation(0).getStatus());

        GetCapacityCommandReply vCapacity = new GetCapacityCommandReply(
            mClient.IssueGetCapacityCommand("systemid", "*").getReply(0));
        assertEquals(4, vCapacity.getNumberOfNodes());
        assertTrue(vCapacity.getTotalUsedSpace() > 0);

        GetPoolListCommandReply vPools = new GetPoolListCommandReply(mClient.IssueListPoolsCommand(null, null).getReply(0));
        assertNotNull(vPools.getPoolByID("default"));

        ListProfilesCommandReply vProfiles = new ListProfilesCommandReply(mClient.IssueListProfilesCommand().getReply(0));
        assertTrue(vProfiles.getAnonymousProfile().isAnonymous());

        // A command sent to every node returns one reply per node, here four.
        ManageabilityCommandResult vServices = mClient.IssueGetServiceListCommand("*");
        assertEquals(4, vServices.getNumberOfReplies());
        assertTrue(new GetServiceListCommandReply(vServices.getReply(0)).getNumberOfServices() > 0);
    }

    @Test
    public void setCommandThenShowReflectsIt() throws ManageabilityClientException
    {
        // The location contains markup characters. The later GetOwner must return them unchanged,
        // which checks escaping on both the set and the read path. A null error result means the
        // set succeeded.
        ManageabilityCommandResult vSet = mClient.IssueUpdateOwnerCommand("Lab", "SN-7", "Room <1> & \"2\"", "Ann", "ann@lab", "123");
        assertNull(vSet.getErrorResult());
        GetOwnerCommandReply vOwner = new GetOwnerCommandReply(mClient.IssueGetOwnerCommand().getReply(0));
        assertEquals("Lab", vOwner.getClusterName());
        assertEquals("Room <1> & \"2\"", vOwner.getClusterLocation());
    }

    @Test
    public void failedCommandReportsItsError() throws ManageabilityClientException
    {
        // Deleting a missing pool yields one reply with a failed status. getErrorResult carries
        // the message, whereas it is null on success.
        ManageabilityCommandResult vResult = mClient.IssueDeletePoolCommand("no-such-pool");
        assertEquals(1, vResult.getNumberOfReplies());
        assertFalse(vResult.getReply(0).isCommandStatusOK());
        assertEquals("No such pool", vResult.getErrorResult());
    }

    @Test
    public void unknownNodeIsReportedAsNonRecipient() throws ManageabilityClientException
    {
        // An unknown node produces no replies and exactly one non-recipient with REASON_UNKNOWN.
        // The check indexOf > 0 requires the node name to appear inside the target text, not at
        // its start.
        ManageabilityCommandResult vResult = mClient.IssueGetSoftwareVersionCommand("no-such-node");
        assertEquals(0, vResult.getNumberOfReplies());
        assertEquals(1, vResult.getNumberOfNonRecipients());
        assertEquals(ManageabilityCommandNonRecipient.REASON_UNKNOWN, vResult.getNonRecipient(0).getReason());
        assertTrue(vResult.getNonRecipient(0).getTarget().indexOf("no-such-node") > 0);
    }

    @Test
    public void nodesOfRolesNotViewableAreFilteredOut() throws ManageabilityClientException
    {
        // The result is built locally with three nodes: one with a storage role, one with a
        // replication role and one with empty roles. After FilterToViewableRoles only a and c
        // remain, in their original order. So the replication-only node is dropped while empty
        // roles are kept.
        ManageabilityCommandResult vResult = new ManageabilityCommandResult();
        vResult.AddReply(new ManageabilityCommandReply("node-1", "<poolnode>"
            + "<node id=\"a\" name=\"a\" roles=\"storage\"/><node id=\"b\" name=\"b\" roles=\"replication\"/>"
            + "<node id=\"c\" name=\"c\" roles=\"\"/><command name=\"getnodestatus\" status=\"ok\"/></poolnode>"));
        GetNodeStatusCommandReply vNodes = new GetNodeStatusCommandReply(mClient.FilterToViewableRoles(vResult).getReply(0));
        assertEquals(2, vNodes.getNumberOfNodes());
        assertEquals("a", vNodes.getNodeStatusInformation(0).getSystemID());
        assertEquals("c", vNodes.getNodeStatusInformation(1).getSystemID());
    }

    @Test
    public void uploadedToolIsCheckedAndRemoved() throws Exception
    {
        // deleteOnExit removes the temp file even if an assertion fails first. The upload sends it
        // under its own file name.
        java.io.File vFile = java.io.File.createTempFile("uploadtool", ".txt");
        vFile.deleteOnExit();
        java.nio.file.Files.write(vFile.toPath(), "tool\n".getBytes("US-ASCII"));
        UploadTool vUpload = new UploadTool(mClient);
        // Upload, check, remove and check again must run in this order. The final check returns
        // false only because the removal came before it.
        assertTrue(vUpload.uploadTool("127.0.0.1", vFile.getName(), vFile.toURI().toURL()));
        assertTrue(vUpload.checkTool(vFile.getName()));
        assertTrue(vUpload.removeTool(vFile.getName()));
        assertFalse(vUpload.checkTool(vFile.getName()));
    }

    @Test
    public void addedStatisticsReadBackFromTheReplyXml() throws ManageabilityClientException
    {
        // The attributes use numeric character references for the quote, angle brackets and
        // ampersand. The getters of the parsed reply, and of the copy built from it, must return
        // the decoded characters.
        ShowStatisticsCommandReply vRead = new ShowStatisticsCommandReply("node-1",
            "<poolnode><stat id=\"disk &#34;a&#34; &#60;b&#62;\" value=\"1 &#38; 2\" unit=\"'%'\"/>"
            + "<stat id=\"cpu\" value=\"7\" unit=\"%\"/></poolnode>");
        ShowStatisticsCommandReply vBuilt = new ShowStatisticsCommandReply();
        vBuilt.AddStatistic(vRead.getStatistic(0));
        // The second statistic's value is cleared before it is added. The copy then reports "<no
        // value>" for it instead of an empty or null value.
        vRead.getStatistic(1).setValue(null);
        vBuilt.AddStatistic(vRead.getStatistic(1));
        // The copy is made from the reply assembled with AddStatistic. Its count and decoded
        // fields must match what was parsed from the XML above.
        ShowStatisticsCommandReply vCopy = new ShowStatisticsCommandReply(vBuilt);
        assertEquals(2, vCopy.getNumberOfStatistics());
        assertEquals("disk \"a\" <b>", vCopy.getStatistic(0).getID());
        assertEquals("1 & 2", vCopy.getStatistic(0).getValue());
        assertEquals("'%'", vCopy.getStatistic(0).getUnit());
        assertEquals("<no value>", vCopy.getStatistic(1).getValue());
    }

    @Test
    public void recoveryReconnectsAfterLostConnection() throws Exception
    {
        // Three reconnection attempts are allowed.
        AssertRecovers(3);
    }

    @Test
    public void recoveryWithASingleAttemptReconnects() throws Exception
    {
        // A single attempt must still be enough to reconnect.
        AssertRecovers(1);
    }

    /**
     * Connects through a Proxy, cuts every relayed socket, then waits for two things: the proxy's
     * second accepted connection, and connect status 1. Both waits share one 20-second deadline.
     * It then requires exactly two connections and a working command before closing the client and
     * the proxy.
     */
    private static void AssertRecovers(int pAttempts) throws Exception
    {
        Proxy vProxy = new Proxy(sPort);
        ManageabilityClient vClient = new ManageabilityClient(null);
        vClient.setRecoveryStrategy(new BasicRecoveryStrategy(vClient, pAttempts, 1, 1, null));
        vClient.Connect("admin", "secret", "127.0.0.1", vProxy.getPort());
        vProxy.DropConnections();
        // the receiver notices the loss and reconnects through the proxy
        long vDeadline = System.currentTimeMillis() + 20000L;
        // Status alone could read 1 before the loss is noticed, so the wait first requires the
        // second proxy connection.
        while (vProxy.getConnections() < 2 && System.currentTimeMillis() < vDeadline)
        {
            Thread.sleep(100L);
        }
        while (vClient.getConnectStatus() != 1 && System.currentTimeMillis() < vDeadline)
        {
            Thread.sleep(100L);
        }
        assertEquals(1, vClient.getConnectStatus());
        // Exactly two connections means the client reconnected once, not repeatedly.
        assertEquals(2, vProxy.getConnections());
        assertEquals(1, vClient.IssueGetOwnerCommand().getNumberOfReplies());
        vClient.Disconnect();
        vProxy.Close();
    }

    /**
     * A TCP relay to the stand-in whose connections can be cut, as a network failure would.
     */
    static class Proxy implements Runnable
    {
        /**
         * Loopback listener that the client connects to in place of the server.
         */
        private final ServerSocket mServer;
        private final int mTarget;
        /**
         * Holds both ends of each relayed pair so DropConnections can close them. Both this list
         * and mConnections are guarded by the Proxy's lock.
         */
        private final List mSockets = new ArrayList();
        /**
         * Counts every accepted client since the start. DropConnections never resets it, so after
         * one cut and one reconnection it reads 2.
         */
        private int mConnections = 0;

        Proxy(int pTarget) throws IOException
        {
            mTarget = pTarget;
            mServer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            // The accept loop runs on a daemon thread so it cannot keep the JVM alive after the
            // tests.
            Thread vThread = new Thread(this, "Proxy");
            vThread.setDaemon(true);
            vThread.start();
        }

        int getPort()
        {
            return mServer.getLocalPort();
        }

        synchronized int getConnections()
        {
            return mConnections;
        }

        public void run()
        {
            try
            {
                while (true)
                {
                    // Each accepted client gets its own new connection to the target. Both sockets
                    // and the count are recorded under the lock, so getConnections and
                    // DropConnections see a consistent state.
                    Socket vClient = mServer.accept();
                    Socket vServer = new Socket("127.0.0.1", mTarget);
                    synchronized (this)
                    {
                        mConnections++;
                        mSockets.add(vClient);
                        mSockets.add(vServer);
                    }
                    // One pump per direction carries the traffic both ways.
                    Pump(vClient, vServer);
                    Pump(vServer, vClient);
                }
            }
            catch (IOException e)
            {
                // closed
            }
        }

        /**
         * Copies bytes until end of stream or an I/O error, then closes both sockets. Closing
         * either end therefore tears down the whole pair.
         */
        private static void Pump(final Socket pFrom, final Socket pTo)
        {
            Thread vThread = new Thread("Pump")
            {
                public void run()
                {
                    byte[] vBuffer = new byte[8192];
                    try
                    {
                        InputStream vIn = pFrom.getInputStream();
                        OutputStream vOut = pTo.getOutputStream();
                        int vRead;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((vRead = vIn.read(vBuffer)) > 0)
                        {
                            vOut.write(vBuffer, 0, vRead);
                        }
                    }
                    catch (IOException e)
                    {
                    }
                    try
                    {
                        pFrom.close();
                        pTo.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            };
            vThread.setDaemon(true);
            vThread.start();
        }

        /**
         * Closing each recorded socket makes the pumps blocked on it fail and exit. Clearing the
         * list leaves later connections to be tracked fresh.
         */
        synchronized void DropConnections() throws IOException
        {
            for (int i = 0; i < mSockets.size(); i++)
            {
                ((Socket) mSockets.get(i)).close();
            }
            mSockets.clear();
        }

        /**
         * Dropping the connections comes first. Closing the server then makes accept throw, which
         * ends the run loop.
         */
        void Close() throws IOException
        {
            DropConnections();
            mServer.close();
        }
    }
}
