package com.garvonor.analyzer;

import com.garvonor.standin.StandInCluster;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The set-up of the analyzer's tests that talk to a stand-in cluster on a free loopback port. */
public abstract class StandInFixture {

    protected static ServerSocket sStandIn;
    protected static int sPort;

    @BeforeClass
    public static void startStandIn() throws Exception {
        ServerSocket vFree = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        sPort = vFree.getLocalPort();
        vFree.close();
        System.setProperty("standin.port", Integer.toString(sPort));
        sStandIn = StandInCluster.Start("admin", "secret");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        sStandIn.close();
    }
}
