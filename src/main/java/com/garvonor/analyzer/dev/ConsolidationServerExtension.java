package com.garvonor.analyzer.dev;

import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.dev.scc.ConsolidationProcessor;
import com.garvonor.analyzer.dev.scc.ConsolidationServerClientsList;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Development extension started by Analyzer.main with the "consolidate" argument: a server that
 * receives the remote packets of SDK clients (on 127.0.0.1, port "consolidate=PORT", default
 * sDEFAULT_PORT). Every packet marks its client as connected (ConsolidationServerClientsList) and
 * goes through the ConsolidationProcessor, which turns the clients' profile messages into client
 * statistics handed to ViewerUtils.getDispatcher().
 */
public class ConsolidationServerExtension implements Runnable {

    public static final int sDEFAULT_PORT = 8202;

    private ServerSocket mServerSocket = null;
    private ConsolidationServerClientsList mClients = null;
    private ConsolidationProcessor mProcessor = null;

    /**
     * A non-numeric "consolidate" value makes parseInt throw out of the constructor before any
     * socket is opened or thread started.
     */
    public ConsolidationServerExtension() throws IOException {
        int vPort = sDEFAULT_PORT;
        String vArgument = ViewerUtils.getArgument("consolidate");
        if ((vArgument != null) && (vArgument.trim().length() > 0)) {
            vPort = Integer.parseInt(vArgument.trim());
        }
        mClients = new ConsolidationServerClientsList();
        mProcessor = new ConsolidationProcessor(ViewerUtils.getDispatcher());
        mServerSocket = new ServerSocket(vPort, 50, InetAddress.getByName("127.0.0.1"));
        ViewerUtils.Log("Consolidation server listening on port " + mServerSocket.getLocalPort());
        // Not a daemon: the server keeps the analyzer running (also without a window).
        Thread vThread = new Thread(this, "ConsolidationServer");
        vThread.start();
    }

    public void run() {
        // Only closing the server socket ends this loop; an accept failure on an open socket is
        // logged and accepting goes on.
        while (!mServerSocket.isClosed()) {
            try {
                final Socket vSocket = mServerSocket.accept();
                Thread vSession = new Thread("ConsolidationSession") {
                    public void run() {
                        Receive(vSocket);
                    }
                };
                // Session threads are daemons, so an open client connection alone never keeps the
                // JVM alive.
                vSession.setDaemon(true);
                vSession.start();
            } catch (IOException e) {
                ViewerUtils.Debug(e);
            }
        }
    }

    private void Receive(Socket pSocket) {
        try {
            SmartPacketStream vStream = new SmartPacketStream(pSocket.getInputStream());
            // The same RemotePacket instance is filled by every Read and handed to both handlers.
            RemotePacket vPacket = new RemotePacket();
            while (vStream.Read(vPacket)) {
                // The client list sees every packet first, including ones the processor then
                // rejects.
                mClients.HandlePacket(vPacket);
                try {
                    mProcessor.HandlePacket(vPacket);
                } catch (IllegalStateException e) {
                    ViewerUtils.Debug(e);
                }
            }
        } catch (PacketException e) {
            ViewerUtils.Debug(e);
        } catch (IOException e) {
            ViewerUtils.Debug(e);
        } finally {
            // The socket is closed however the session ends, by end of stream or by error.
            try {
                pSocket.close();
            } catch (IOException ignore) {
            }
        }
    }
}
