package com.garvonor.analyzer.dev;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.scripting.server.GenericCommandHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Development extension started by Analyzer.main with the "bsh" argument: a scripting server that
 * lets scripts run commands through the analyzer's connection. It listens on 127.0.0.1, on the
 * port given as "bsh=PORT" (default sDEFAULT_PORT); each line a client sends is a command
 * (&lt;command commandname="..."&gt;&lt;parameter name="..." value="..."/&gt;&lt;/command&gt;), and
 * the replies come back as &lt;result&gt;...&lt;/result&gt;, or a line starting with "ERROR:".
 */
public class ScriptingServerExtension implements Runnable {

    public static final int sDEFAULT_PORT = 8201;

    private ServerSocket mServerSocket = null;

    /**
     * Opens the server socket and starts serving in a daemon thread.
     */
    public ScriptingServerExtension() throws IOException {
        // A non-numeric "bsh" value makes parseInt throw before the socket is bound.
        int vPort = sDEFAULT_PORT;
        String vArgument = ViewerUtils.getArgument("bsh");
        if ((vArgument != null) && (vArgument.trim().length() > 0)) {
            vPort = Integer.parseInt(vArgument.trim());
        }
        // Only local clients can connect; up to 5 connections may wait to be accepted.
        mServerSocket = new ServerSocket(vPort, 5, InetAddress.getByName("127.0.0.1"));
        ViewerUtils.Log("Scripting server listening on port " + mServerSocket.getLocalPort());
        // Not a daemon: the server keeps the analyzer running (also without a window).
        Thread vThread = new Thread(this, "ScriptingServer");
        vThread.start();
    }

    public void run() {
        // Only closing the server socket ends this loop; accept failures are logged and accepting
        // goes on.
        while (!mServerSocket.isClosed()) {
            try {
                final Socket vSocket = mServerSocket.accept();
                Thread vSession = new Thread("ScriptingSession") {
                    public void run() {
                        Serve(vSocket);
                    }
                };
                // Daemon sessions never keep the JVM alive on their own.
                vSession.setDaemon(true);
                vSession.start();
            } catch (IOException e) {
                ViewerUtils.Debug(e);
            }
        }
    }

    private void Serve(Socket pSocket) {
        try {
            BufferedReader vIn = new BufferedReader(new InputStreamReader(pSocket.getInputStream()));
            PrintWriter vOut = new PrintWriter(pSocket.getOutputStream(), true);
            String vLine;
            while ((vLine = vIn.readLine()) != null) {
                // Blank lines get no reply at all.
                if (vLine.trim().length() == 0) {
                    continue;
                }
                try {
                    // print adds no line ending, so the reply is sent exactly as the handler
                    // returns it. The PrintWriter's auto-flush acts only on println, so the
                    // explicit flush is needed.
                    vOut.print(GenericCommandHandler.handleGenericCommand(ViewerUtils.getClient(), vLine));
                    vOut.flush();
                } catch (Exception e) {
                    // Any exception becomes one "ERROR:" line and the next line is read as usual;
                    // println flushes it.
                    vOut.println("ERROR: " + e.getMessage());
                }
            }
            // Reached when the client ends its stream and readLine returns null.
            pSocket.close();
        } catch (IOException e) {
            ViewerUtils.Debug(e);
        }
    }
}
