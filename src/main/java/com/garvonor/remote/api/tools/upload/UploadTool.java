package com.garvonor.remote.api.tools.upload;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandReply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Puts a file from this machine onto the node the client is connected to, in the tool
 * directory /tmp/.centeraviewer. The tool serves the file once over HTTP on the given local
 * address and has the node fetch it with a shell command (wget); checkTool and removeTool look
 * at and remove the file there.
 */
public class UploadTool
{
    /** The directory on the node that uploaded tools go to. */
    public final static String TOOL_DIRECTORY = "/tmp/.centeraviewer";

    /** Milliseconds the node has to come and fetch the file. */
    public final static int FETCH_TIMEOUT = 5 * 60 * 1000;

    private ManageabilityClient mClient = null;

    public UploadTool(ManageabilityClient pClient)
    {
        mClient = pClient;
    }

    /**
     * Uploads the file at pSource as pName into the tool directory of the node.
     *
     * @param pLocalAddress the address of this machine as the node can reach it
     * @return true if the node reported the fetch as done
     */
    public boolean uploadTool(String pLocalAddress, String pName, URL pSource) throws ManageabilityClientException
    {
        final ServerSocket vServer;
        try
        {
            // Port 0 lets the system pick a free port, and the backlog of 1 fits the single fetch.
            // The address goes into the URL, so the node must be able to reach it.
            vServer = new ServerSocket(0, 1, InetAddress.getByName(pLocalAddress));
            // accept() gives up after FETCH_TIMEOUT, so the serving thread ends even if the node
            // never connects.
            vServer.setSoTimeout(FETCH_TIMEOUT);
        }
        catch (IOException e)
        {
            throw new ManageabilityClientException(e, "Could not serve " + pName + " on " + pLocalAddress);
        }
        final URL vSource = pSource;
        Thread vServing = new Thread("UploadTool " + pName)
        {
            public void run()
            {
                ServeOnce(vServer, vSource);
            }
        };
        // Daemon, so a serving thread still waiting for the node does not keep the JVM alive.
        vServing.setDaemon(true);
        vServing.start();
        try
        {
            String vURL = "http://" + pLocalAddress + ":" + vServer.getLocalPort() + "/" + pName;
            // True means only that the shell command came back with one OK reply. Upload confirms
            // the file with checkTool afterwards.
            return RunShell("mkdir -p " + TOOL_DIRECTORY + "; wget -q -O " + TOOL_DIRECTORY + "/" + pName + " " + vURL) != null;
        }
        finally
        {
            try
            {
                // Closing the socket also ends a serving thread still blocked in accept, so
                // nothing keeps listening once the command has returned.
                vServer.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Uploads a file under its own name, from the address this client connects from.
     *
     * @return the path of the file on the node
     */
    public String Upload(URL pSource) throws IOException, ManageabilityClientException
    {
        InetAddress vLocal = mClient.getLocalAddress();
        if (vLocal == null)
        {
            throw new ManageabilityClientException("Manageability client is not connected");
        }
        String vPath = pSource.getPath();
        // Only the last path segment is used: "/a/b/tool.sh" gives "tool.sh".
        String vName = vPath.substring(vPath.lastIndexOf('/') + 1);
        // checkTool runs only if the fetch command succeeded. Either failure becomes an
        // IOException.
        if (!uploadTool(vLocal.getHostAddress(), vName, pSource) || !checkTool(vName))
        {
            throw new IOException("Upload of " + vName + " failed");
        }
        return TOOL_DIRECTORY + "/" + vName;
    }

    /**
     * True if the file is in the tool directory of the node.
     */
    public boolean checkTool(String pName) throws ManageabilityClientException
    {
        String vOutput = RunShell("ls " + TOOL_DIRECTORY + "/" + pName);
        // The output must end with the name; trim removes the trailing line end.
        return vOutput != null && vOutput.trim().endsWith(pName);
    }

    /**
     * Removes the file from the tool directory of the node.
     */
    public boolean removeTool(String pName) throws ManageabilityClientException
    {
        return RunShell("rm -f " + TOOL_DIRECTORY + "/" + pName) != null;
    }

    /**
     * Runs a shell command on the node the client is connected to.
     *
     * @return its output, or null if it failed
     */
    private String RunShell(String pCommand) throws ManageabilityClientException
    {
        // The command is sent Base64-encoded, using the platform's default charset from
        // getBytes().
        ManageabilityCommandResult vResult = mClient.IssueGenericCommand("", "", ManageabilityClient.GENERIC_SHELL_COMMAND,
            FormatUtils.EncodeBase64(pCommand.getBytes()));
        // Anything other than exactly one reply counts as failure, as a reply with a bad status
        // does.
        if (vResult.getNumberOfReplies() != 1)
        {
            return null;
        }
        ManageabilityCommandReply vReply = vResult.getReply(0);
        if (!vReply.isCommandStatusOK())
        {
            return null;
        }
        ShellCommandReply vShell = new ShellCommandReply(vReply);
        StringBuffer vOutput = new StringBuffer();
        for (int i = 0; i < vShell.getNumberOfResults(); i++)
        {
            // The results are joined without separators.
            vOutput.append(vShell.getResult(i).getResult());
        }
        return vOutput.toString();
    }

    /**
     * Answers one HTTP request with the file's bytes, whatever path was asked for.
     */
    private static void ServeOnce(ServerSocket pServer, URL pSource)
    {
        // The socket and the file are both closed once the request is answered or fails.
        try (Socket vSocket = pServer.accept(); InputStream vFile = pSource.openStream())
        {
            InputStream vRequest = vSocket.getInputStream();
            // read the request head up to the empty line
            int vMatched = 0;
            int c;
            // The loop counts consecutive CR or LF bytes, and any other byte resets the count.
            // Four in a row ("\r\n\r\n") end the head; a stream that ends first also ends the
            // loop.
            while (vMatched < 4 && (c = vRequest.read()) >= 0)
            {
                vMatched = (c == '\r' || c == '\n') ? vMatched + 1 : 0;
            }
            OutputStream vOut = vSocket.getOutputStream();
            // No Content-Length is sent: under HTTP/1.0 the body ends when the connection closes,
            // which the try block does.
            vOut.write("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes("US-ASCII"));
            vFile.transferTo(vOut);
            vOut.flush();
        }
        catch (IOException e)
        {
            // the node did not come, or went away; the upload then reports failure
        }
    }
}
