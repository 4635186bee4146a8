/*
 * Starts one local server from StandInCluster on a free loopback port for the whole class, then
 * connects a HistoryManagerClient to query alerts and sensors. The alert test first issues a
 * command through a ManageabilityClient, so the server holds an alert for that change. Each query
 * result is read once for its first reply and then drained with AwaitEnd before disconnecting.
 */
package com.garvonor.remote.api.historymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvonor.remote.api.BasicOutputStreamLogger;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.query.BasicQueryResult;
import com.garvonor.standin.StandInCluster;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alerts and sensors read through the history manager's queries from the stand-in cluster.
 */
public class HistoryManagerClientTest
{
    /**
     * Shared by both tests and closed once, after the last test.
     */
    private static ServerSocket sStandIn;
    private static int sPort;

    @BeforeClass
    public static void startStandIn() throws Exception
    {
        // Binding to port 0 lets the system pick a free port. The socket is closed right away, so
        // that port is left for the server to bind.
        try (ServerSocket vSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            sPort = vSocket.getLocalPort();
        }
        // The port reaches the server through the standin.port property, which is set before Start
        // is called.
        System.setProperty("standin.port", Integer.toString(sPort));
        sStandIn = StandInCluster.Start("admin", "secret");
    }

    @AfterClass
    public static void stopStandIn() throws Exception
    {
        sStandIn.close();
    }

    /**
     * Reads until the server ended the query.
     */
    private static void AwaitEnd(BasicQueryResult pResult) throws InterruptedException
    {
        // read is called only to consume the rest of the query; its return value is dropped. The
        // loop ends only once isFinished reports true.
        while (!pResult.isFinished())
        {
            pResult.read();
        }
    }

    @Test
    public void alertsOfAChangeAreQueried() throws Exception
    {
        // This client gets a null logger; it is used only to issue one command.
        ManageabilityClient vClient = new ManageabilityClient(null);
        vClient.Connect("admin", "secret", "127.0.0.1", sPort);
        // Issuing this command gives the server an alert whose description, checked below at index
        // 1, contains "seticmpconfig".
        vClient.IssueSetICMPConfigCommand(false);
        vClient.Disconnect();

        HistoryManagerClient vHistory = new HistoryManagerClient(new BasicOutputStreamLogger(System.out, "history: "));
        vHistory.Connect("admin", "secret", "127.0.0.1", sPort);
        // The criteria values -1 and -1 are passed as given.
        AlertQueryResult vResult = (AlertQueryResult) vHistory.queryAlertData(new AlertQueryCriteria(-1, -1));
        // The first read yields the reply that holds the alerts; later reads only drain the
        // result.
        AlertQueryManageabilityReply vReply = (AlertQueryManageabilityReply) vResult.read();
        AwaitEnd(vResult);
        vHistory.Disconnect();
        // A total of 2 and a size of 2 mean every alert arrived in this single reply.
        assertEquals(2, vReply.getTotal());
        assertEquals(2, vReply.size());
        // indexOf > 0 requires the command name to appear after the start of the description, not
        // at position 0.
        assertTrue(vReply.getAlert(1).getAlertDescription().indexOf("seticmpconfig") > 0);
    }

    @Test
    public void sensorsAreQueried() throws Exception
    {
        HistoryManagerClient vHistory = new HistoryManagerClient(new BasicOutputStreamLogger(System.out, "history: "));
        vHistory.Connect("admin", "secret", "127.0.0.1", sPort);
        SensorQueryResult vResult = (SensorQueryResult) vHistory.querySensorData(new SensorQueryCriteria());
        SensorQueryManageabilityReply vReply = (SensorQueryManageabilityReply) vResult.read();
        AwaitEnd(vResult);
        vHistory.Disconnect();
        // Sensors are grouped by cluster name, and this cluster reports exactly one sensor.
        assertTrue(vReply.getClusters().contains("cluster-standin-0001"));
        assertEquals(1, vReply.getSensors("cluster-standin-0001").size());
    }
}
