/*
 * Stand-in for the cluster's remote manager: one client connection and its packet protocol.
 */
package com.garvonor.standin;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.CommandPacket;
import com.emc.centera.remote.RemotePacket;

import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the cluster's remote manager: one client connection. It speaks the packets the
 * manageability client sends: the challenge-response login (codes 29 and 30), the session open
 * (0, answered 1 or -2), keepalives (21), commands (4, CommandPacket; answered per system with
 * 8 and ended with 20; 15/17/18 for systems that cannot answer), queries (6, the history
 * manager's alert and sensor queries) and stream closes (5).
 */
public class StandInSession implements Runnable
{
    private final StandInCluster mCluster;
    private final Socket mSocket;
    private SmartPacketStream mIn;
    private SmartPacketStream mOut;
    private byte[] mChallenge = null;
    private boolean mAuthenticated = false;
    private boolean mOpen = false;
    /** the user of the open session, for the audit trail */
    private String mUser = null;
    private final Object mWriteLock = new Object();

    public StandInSession(StandInCluster pCluster, Socket pSocket)
    {
        mCluster = pCluster;
        mSocket = pSocket;
    }

    public void run()
    {
        try
        {
            mIn = new SmartPacketStream(mSocket.getInputStream());
            mOut = new SmartPacketStream(mSocket.getOutputStream());
            RemotePacket vPacket = new RemotePacket();
            while (mIn.Read(vPacket))
            {
                RemotePacket vCopy = new RemotePacket();
                vPacket.CopyTo(vCopy);
                Handle(vCopy);
            }
        }
        catch (Exception e)
        {
            // the client went away
        }
        finally
        {
            try
            {
                mSocket.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * The response a client must give to a challenge: SHA-1 over the challenge followed by the
     * password's UTF-8 bytes.
     */
    static byte[] Response(byte[] pChallenge, String pPassword)
    {
        try
        {
            MessageDigest vDigest = MessageDigest.getInstance("SHA-1");
            vDigest.update(pChallenge);
            vDigest.update(pPassword.getBytes("UTF-8"));
            return vDigest.digest();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("SHA-1 is not available");
        }
    }

    private void Send(RemotePacket pPacket) throws GeneralException
    {
        synchronized (mWriteLock)
        {
            mOut.Write(pPacket);
        }
    }

    private void Handle(RemotePacket pPacket) throws GeneralException
    {
        int vCode = pPacket.getCode();
        switch (vCode)
        {
            case 29:
            {
                RemotePacket vReply = new RemotePacket();
                if (!mCluster.KnowsUser(pPacket.getUsername()))
                {
                    vReply.putCode(-1);
                }
                else
                {
                    mChallenge = new byte[16];
                    new SecureRandom().nextBytes(mChallenge);
                    vReply.putCode(29);
                    vReply.putChallenge(mChallenge);
                }
                Send(vReply);
                break;
            }
            case 30:
            {
                byte[] vExpected = (mChallenge == null) ? null
                    : Response(mChallenge, mCluster.getPassword());
                mAuthenticated = vExpected != null && mCluster.KnowsUser(pPacket.getUsername())
                    && Arrays.equals(vExpected, pPacket.getResponse());
                mChallenge = null;
                RemotePacket vReply = new RemotePacket();
                vReply.putCode(mAuthenticated ? 30 : -2);
                Send(vReply);
                break;
            }
            case 0:
            {
                RemotePacket vReply = new RemotePacket();
                vReply.putStreamID(pPacket.getStreamID());
                String vPassword = pPacket.getPassword();
                boolean vAccepted = (mAuthenticated && mCluster.KnowsUser(pPacket.getUsername()))
                    || (vPassword != null && mCluster.Accepts(pPacket.getUsername(), vPassword));
                if (vAccepted)
                {
                    mOpen = true;
                    mUser = pPacket.getUsername();
                    mCluster.AddAudit(mUser, "login", "Login from " + mSocket.getInetAddress().getHostAddress());
                    vReply.putCode(1);
                    vReply.putSystemID(mCluster.getPrincipal().mID);
                    vReply.putConnID(Integer.toString(mSocket.getPort()));
                    vReply.putClusterID(mCluster.mClusterID);
                    vReply.putIdleTimeout(pPacket.getIdleTimeout());
                }
                else
                {
                    vReply.putCode(mCluster.KnowsUser(pPacket.getUsername()) ? -2 : -1);
                }
                Send(vReply);
                break;
            }
            case 21:
            {
                RemotePacket vReply = new RemotePacket();
                vReply.putCode(21);
                Send(vReply);
                break;
            }
            case 5:
                // a stream the client no longer reads; the stand-in keeps no open streams
                break;
            case 4:
            case 6:
                if (!mOpen)
                {
                    RemotePacket vReply = new RemotePacket();
                    vReply.putCode(-4);
                    vReply.putStreamID(pPacket.getStreamID());
                    Send(vReply);
                    break;
                }
                if (vCode == 4)
                {
                    HandleCommand(pPacket);
                }
                else
                {
                    HandleQuery(pPacket);
                }
                break;
            default:
            {
                RemotePacket vReply = new RemotePacket();
                vReply.putCode(-3);
                vReply.putStreamID(pPacket.getStreamID());
                vReply.putException("Unsupported code " + vCode);
                Send(vReply);
            }
        }
    }

    /**
     * Runs a command on the systems of its target and sends one reply per system.
     */
    private void HandleCommand(RemotePacket pPacket) throws GeneralException
    {
        CommandPacket vCommand = new CommandPacket();
        pPacket.CopyTo(vCommand);
        String vStreamID = vCommand.getStreamID();
        StandInCommands.Outcome vOutcome = new StandInCommands(mCluster, mSocket.getLocalAddress())
            .Execute(vCommand.getTargetXml(), vCommand.getCommandXml());
        if (vOutcome.mChange != null)
        {
            mCluster.AddAudit(mUser, "command", vOutcome.mChange);
        }
        SendOutcome(vStreamID, vOutcome);
    }

    /**
     * A history manager query: alerts or sensors, as its criteria (the filter XML) ask.
     */
    private void HandleQuery(RemotePacket pPacket) throws GeneralException
    {
        StandInCommands.Outcome vOutcome = new StandInCommands(mCluster, mSocket.getLocalAddress())
            .Query(pPacket.getFilterXml());
        SendOutcome(pPacket.getStreamID(), vOutcome);
    }

    private void SendOutcome(String pStreamID, StandInCommands.Outcome pOutcome) throws GeneralException
    {
        List vReplies = pOutcome.mReplies;
        for (int i = 0; i < vReplies.size(); i++)
        {
            String[] vReply = (String[]) vReplies.get(i);
            CommandPacket vPacket = new CommandPacket(8);
            vPacket.putStreamID(pStreamID);
            vPacket.putTargetID(mCluster.mClusterID + "/" + vReply[0]);
            vPacket.putResultXml(vReply[1]);
            vPacket.putTimestamp(System.currentTimeMillis());
            Send(vPacket);
        }
        for (int i = 0; i < pOutcome.mNonRecipients.size(); i++)
        {
            Object[] vNon = (Object[]) pOutcome.mNonRecipients.get(i);
            RemotePacket vPacket = new RemotePacket();
            vPacket.putCode(((Integer) vNon[1]).intValue());
            vPacket.putStreamID(pStreamID);
            vPacket.putTargetXml((String) vNon[0]);
            Send(vPacket);
        }
        RemotePacket vEnd = new RemotePacket();
        vEnd.putCode(20);
        vEnd.putStreamID(pStreamID);
        Send(vEnd);
    }
}
