/*
 * Stand-in for a cluster node's shell: runs generic shell and Perl commands on this machine.
 */
package com.garvonor.standin;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a node's shell: runs the shell command or Perl script of a generic command on
 * this machine, in the node's own directory (a directory per node under the stand-in's
 * temporary directory), with NODE_NAME and NODE_ID set, and returns everything it printed.
 * With the setting standin.shell=false generic commands are refused.
 */
public class StandInShell
{
    /** Seconds a command may run. */
    public final static int TIMEOUT = 60;

    private final StandInCluster mCluster;
    private final StandInCluster.Node mNode;

    public StandInShell(StandInCluster pCluster, StandInCluster.Node pNode, InetAddress pLocalAddress)
    {
        mCluster = pCluster;
        mNode = pNode;
    }

    /**
     * @param pType "shell" or "perl"
     * @param pContents the Base64 encoded command text
     * @return the output (standard output and error)
     */
    public String Run(String pType, String pContents) throws StandInCommands.CommandFailure
    {
        if (!mCluster.mShell)
        {
            throw new StandInCommands.CommandFailure("Generic commands are switched off on the stand-in cluster");
        }
        String vText = StandInCommands.Decode(pContents);
        String[] vCommand;
        if ("shell".equalsIgnoreCase(pType))
        {
            vCommand = new String[] { "/bin/sh", "-c", vText };
        }
        else if ("perl".equalsIgnoreCase(pType))
        {
            vCommand = new String[] { "perl", "-e", vText };
        }
        else
        {
            throw new StandInCommands.CommandFailure("Unknown generic command type " + pType);
        }
        File vDirectory = new File(mCluster.mNodeDirectory, mNode.mName);
        vDirectory.mkdirs();
        try
        {
            ProcessBuilder vBuilder = new ProcessBuilder(vCommand);
            vBuilder.directory(vDirectory);
            vBuilder.redirectErrorStream(true);
            vBuilder.environment().put("NODE_NAME", mNode.mName);
            vBuilder.environment().put("NODE_ID", mNode.mID);
            Process vProcess = vBuilder.start();
            vProcess.getOutputStream().close();
            byte[] vOutput = vProcess.getInputStream().readAllBytes();
            if (!vProcess.waitFor(TIMEOUT, TimeUnit.SECONDS))
            {
                vProcess.destroyForcibly();
                throw new StandInCommands.CommandFailure("Command timed out");
            }
            return new String(vOutput, "UTF-8");
        }
        catch (StandInCommands.CommandFailure e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new StandInCommands.CommandFailure("Could not run command: " + e.getMessage());
        }
    }
}
