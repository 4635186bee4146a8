package com.garvonor.remote.api;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.recovery.NoRecoveryStrategy;
import com.garvonor.remote.api.recovery.RecoveryStrategy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * The connection of a manageability client to the remote manager of a cluster. It opens a TCP
 * connection, authenticates, opens a session, and then sends packets through a
 * RemotePacketSender and reads them in a RemotePacketReceiver thread, which hands each packet
 * to the handler registered for its stream. A KeepAliveSender keeps the session alive; the
 * RecoveryStrategy says whether and how a lost connection is reconnected.
 * <p>
 * The session is opened in three steps, each a RemotePacket:
 * <ol>
 * <li>code 29 (CHALLENGERESPONSE_REQUEST) with the user name; the server answers code 29 with a
 * challenge, or -1 for an unknown user;</li>
 * <li>code 30 (CHALLENGERESPONSE_REPLY) with the response (SHA-1 of challenge and password);
 * the server answers code 30, or -2 for a wrong password;</li>
 * <li>code 0 (OPEN) on the stream of a blocking recipient; the server answers code 1
 * (OPEN_ACCEPT) with its system ID and idle timeout.</li>
 * </ol>
 * Connect status: 0 disconnected, 1 connected, 2 reconnecting.
 */
public class BasicManageabilityClient
{
    /** The port of the remote manager when none is given. */
    public final static int DEFAULT_PORT = 3682;

    /** The version of the remote protocol this client speaks. */
    public final static int PROTOCOL_VERSION = RemotePacket.VERSION;

    /** Milliseconds to wait for the server's answers while a session is opened. */
    public final static long OPEN_TIMEOUT = 60000L;

    /** Milliseconds to wait for a TCP connection. */
    public final static int CONNECT_TIMEOUT = 30000;

    // connection state values returned by getConnectStatus
    public final static int STATUS_DISCONNECTED = 0;
    /**
     * Connected and reconnecting both pass IsConnected(true); only connected passes IsConnected().
     */
    public final static int STATUS_CONNECTED = 1;
    public final static int STATUS_RECONNECTING = 2;

    /**
     * The host currently tried. Connect and Reconnect move it through the alternates.
     */
    protected String mHost = null;
    /**
     * Connect replaces 0 or a negative port with DEFAULT_PORT.
     */
    protected int mPort = DEFAULT_PORT;
    protected String[] mAlternateHosts = null;
    protected String mUsername = null;
    protected String mPassword = null;

    /**
     * Replaced on each connect; closeSocket closes the current one.
     */
    protected Socket mSocket = null;
    protected SmartPacketStream mIn = null;
    protected SmartPacketStream mOut = null;

    protected RemotePacketSender mSender = null;
    protected RemotePacketReceiver mReceiver = null;
    protected KeepAliveSender mKeepAliveSender = null;

    /** The system ID of the remote manager, as the open reply gives it. */
    protected String mSystemID = null;

    /** The connection ID the server gave this session. */
    protected String mConnID = null;

    /** The idle timeout the server announced, in milliseconds. */
    protected long mIdleTimeout = 60000L;

    /** Set once the user disconnected: nothing reconnects after that. */
    protected boolean mShutdown = false;

    /** Set when the challenge-response step accepted the user. */
    protected boolean mAuthenticated = false;

    protected ManageabilityClientLogger mLogger = null;

    /**
     * Given to both the packet sender and the keepalive sender, which write the same stream.
     */
    protected Object mWriteLock = new Object();

    /**
     * Guarded by this object's monitor: read and written only in synchronized code, whose
     * notifyAll wakes a waiting Reconnect.
     */
    private int mConnectStatus = STATUS_DISCONNECTED;

    /**
     * Never null: the setter falls back to NoRecoveryStrategy.
     */
    private RecoveryStrategy mRecoveryStrategy = null;

    /**
     * Listeners are called on a copy, so a listener may add or remove listeners while being
     * notified.
     */
    private Vector mConnectionListeners = new Vector();

    public BasicManageabilityClient(ManageabilityClientLogger pLogger)
    {
        mLogger = pLogger;
        mRecoveryStrategy = new NoRecoveryStrategy(this);
    }

    // ---- accessors

    public ManageabilityClientLogger getLogger()
    {
        return mLogger;
    }

    public String getHost()
    {
        return mHost;
    }

    public int getPort()
    {
        return mPort;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPassword()
    {
        return mPassword;
    }

    /**
     * The host and the alternate addresses, the host first.
     */
    public String[] getAllHosts()
    {
        // Without alternates the result holds the host alone. Its first entry is null when no host
        // was given.
        int vCount = (mAlternateHosts == null) ? 0 : mAlternateHosts.length;
        String[] vHosts = new String[vCount + 1];
        vHosts[0] = mHost;
        for (int i = 0; i < vCount; i++)
        {
            vHosts[i + 1] = mAlternateHosts[i];
        }
        return vHosts;
    }

    public synchronized int getConnectStatus()
    {
        return mConnectStatus;
    }

    /**
     * notifyAll wakes threads in Reconnect waiting on another thread's reconnect.
     */
    protected synchronized void setConnectStatus(int pStatus)
    {
        mConnectStatus = pStatus;
        notifyAll();
    }

    public synchronized boolean isShutdown()
    {
        return mShutdown;
    }

    public RecoveryStrategy getRecoveryStrategy()
    {
        return mRecoveryStrategy;
    }

    public void setRecoveryStrategy(RecoveryStrategy pStrategy)
    {
        mRecoveryStrategy = (pStrategy == null) ? new NoRecoveryStrategy(this) : pStrategy;
    }

    public KeepAliveSender getKeepAliveSender()
    {
        return mKeepAliveSender;
    }

    public void addConnectionListener(ConnectionListener pListener)
    {
        // Null and duplicates are ignored; listeners are called in the order added.
        if (pListener != null && !mConnectionListeners.contains(pListener))
        {
            mConnectionListeners.add(pListener);
        }
    }

    public void removeConnectionListener(ConnectionListener pListener)
    {
        mConnectionListeners.remove(pListener);
    }

    /**
     * True when connected; while reconnecting only if pAllowReconnecting is set.
     */
    public boolean IsConnected(boolean pAllowReconnecting)
    {
        int vStatus = getConnectStatus();
        return vStatus == STATUS_CONNECTED || (pAllowReconnecting && vStatus == STATUS_RECONNECTING);
    }

    public boolean IsConnected()
    {
        return IsConnected(false);
    }

    /**
     * Logs through the logger, if any; logging failures are ignored.
     */
    public void log(LoggingLevel pLevel, String pMessage)
    {
        if (mLogger != null)
        {
            try
            {
                // Logger failures are swallowed, so logging never breaks a connect or disconnect.
                mLogger.Log(pLevel, pMessage);
            }
            catch (ManageabilityClientException e)
            {
            }
        }
    }

    // ---- connecting

    public int Connect(String pUsername, String pPassword, String pHost, int pPort)
        throws ManageabilityClientException
    {
        // With no alternate hosts.
        return Connect(pUsername, pPassword, pHost, pPort, null);
    }

    /**
     * Connects to the remote manager at pHost, or, if that fails, at one of the alternate
     * addresses, and logs in.
     *
     * @return the connect status (1) once connected
     * @throws AuthenticationFailedException if the server refused user or password
     * @throws ConnectionFailedException if no address could be reached
     */
    public int Connect(String pUsername, String pPassword, String pHost, int pPort, String[] pAlternateHosts)
        throws ManageabilityClientException
    {
        // Clearing mShutdown lets a client that was disconnected connect again.
        synchronized (this)
        {
            mUsername = pUsername;
            mPassword = pPassword;
            mHost = pHost;
            mPort = (pPort > 0) ? pPort : DEFAULT_PORT;
            mAlternateHosts = pAlternateHosts;
            mShutdown = false;
        }
        ConnectionFailedException vFailure = null;
        String[] vHosts = getAllHosts();
        for (int i = 0; i < vHosts.length; i++)
        {
            // A null host, even a null pHost, is skipped and the next one tried.
            if (vHosts[i] == null) continue;
            mHost = vHosts[i];
            try
            {
                // Only ConnectionFailedException moves on to the next host. Other failures, such
                // as AuthenticationFailedException, propagate at once, leaving mHost at the host
                // that refused.
                return BasicConnect();
            }
            catch (ConnectionFailedException e)
            {
                vFailure = e;
                log(ManageabilityClientLogger.LEVEL_STATUS, "Could not connect to " + mHost + ": " + e.getMessage());
            }
        }
        // On total failure mHost points to the first host again. The exception of the last host
        // tried is thrown.
        mHost = vHosts[0];
        if (vFailure == null)
        {
            // Reached only when every host was null.
            vFailure = new ConnectionFailedException("Illegal parameters for connect");
        }
        throw vFailure;
    }

    /**
     * Opens the socket, authenticates, starts sender and receiver and opens the session with
     * the stored user, password, host and port.
     *
     * @return 0 when the client was shut down meanwhile, else the connect status
     */
    public int BasicConnect() throws ConnectionFailedException, AuthenticationFailedException
    {
        // 0 is STATUS_DISCONNECTED; Reconnect counts it as a failed attempt.
        if (mShutdown)
            return 0;

        if (mUsername == null || mPassword == null || mHost == null || mPort <= 0)
            throw new ConnectionFailedException("Illegal parameters for reconnect");

        // While reconnecting the status is STATUS_RECONNECTING, so Reconnect gets past this.
        if (getConnectStatus() == STATUS_CONNECTED)
            throw new ConnectionFailedException("Manageability client is already connected");

        log(ManageabilityClientLogger.LEVEL_DEBUG, "Attempting to open socket to " + mHost + ":" + mPort);
        // Outside the try: if the socket cannot be opened, there is nothing to close.
        mSocket = createSocket(mHost, mPort);
        try
        {
            createStreamsFromSocket(mSocket);
            // Login runs on the raw streams before the receiver thread starts, so no other thread
            // reads mIn yet.
            if (!performAuthentication(mIn, mOut, mUsername, mPassword))
            {
                closeSocket();
                throw new AuthenticationFailedException("Invalid user name or password for " + mUsername + " [" + mHost + ":" + mPort + "]");
            }
            // The receiver must run before the open packet, because its reply arrives through the
            // receiver.
            setupSenderAndReceiver();
            return sendOpenPacket(true);
        }
        catch (IOException e)
        {
            closeSocket();
            throw new ConnectionFailedException(e, "Could not connect " + mUsername + " [" + mHost + ":" + mPort + "]");
        }
        catch (UnsupportedProtocolException e)
        {
            closeSocket();
            throw new ConnectionFailedException(e, "Unsupported protocol [" + mHost + ":" + mPort + "]");
        }
    }

    protected Socket createSocket(String pHost, int pPort) throws ConnectionFailedException
    {
        try
        {
            Socket vSocket = new Socket();
            // Waits at most CONNECT_TIMEOUT, 30 seconds, for the connection; no-delay sends the
            // small protocol packets at once.
            vSocket.connect(new InetSocketAddress(pHost, pPort), CONNECT_TIMEOUT);
            vSocket.setTcpNoDelay(true);
            return vSocket;
        }
        catch (IOException e)
        {
            throw new ConnectionFailedException(e, "Could not open socket to " + pHost + ":" + pPort);
        }
    }

    protected void createStreamsFromSocket(Socket pSocket) throws IOException
    {
        mIn = new SmartPacketStream(pSocket.getInputStream());
        mOut = new SmartPacketStream(pSocket.getOutputStream());
    }

    /**
     * The challenge-response login on the raw streams, before the receiver runs.
     *
     * @return true if the server accepted user and password
     * @throws UnsupportedProtocolException if the server speaks another protocol version
     */
    protected boolean performAuthentication(SmartPacketStream pIn, SmartPacketStream pOut,
            String pUsername, String pPassword) throws IOException, UnsupportedProtocolException
    {
        // Reset so a flag from an earlier connection cannot survive a failed login; it decides
        // whether the open packet carries the password.
        mAuthenticated = false;
        try
        {
            RemotePacket vRequest = new RemotePacket();
            vRequest.putCode(29);
            vRequest.putUsername(pUsername);
            pOut.Write(vRequest);

            RemotePacket vChallenge = ReadPacket(pIn);
            // Any other code, such as -1 for an unknown user, fails the login.
            if (vChallenge.getCode() != 29)
            {
                return false;
            }
            byte[] vBytes = vChallenge.getChallenge();
            if (vBytes == null)
            {
                return false;
            }
            RemotePacket vResponse = new RemotePacket();
            vResponse.putCode(30);
            vResponse.putUsername(pUsername);
            vResponse.putResponse(ComputeResponse(vBytes, pPassword));
            pOut.Write(vResponse);

            RemotePacket vVerdict = ReadPacket(pIn);
            // Any other code, such as -2 for a wrong password, fails the login.
            mAuthenticated = (vVerdict.getCode() == 30);
            return mAuthenticated;
        }
        catch (UnsupportedProtocolException e)
        {
            // Must come before the GeneralException catch; otherwise a version error would be
            // wrapped as an IOException and reported as a connection failure.
            throw e;
        }
        catch (GeneralException e)
        {
            // BasicConnect turns this IOException into a ConnectionFailedException.
            throw new IOException("Authentication failed: " + e.getMessage(), e);
        }
    }

    /**
     * Reads one packet from a raw stream and checks its protocol version.
     */
    private RemotePacket ReadPacket(SmartPacketStream pIn) throws GeneralException, IOException
    {
        RemotePacket vPacket = new RemotePacket();
        if (!pIn.Read(vPacket))
        {
            throw new IOException("Connection closed by the server");
        }
        int vVersion = vPacket.getRemoteVersion();
        // A version of -1 is let through along with PROTOCOL_VERSION; any other version ends the
        // connect.
        if (vVersion != -1 && vVersion != PROTOCOL_VERSION)
        {
            throw new UnsupportedProtocolException("Server speaks remote protocol version " + vVersion);
        }
        return vPacket;
    }

    /**
     * The response to a challenge: SHA-1 over the challenge followed by the password's UTF-8
     * bytes. The server computes the same from the password it holds.
     */
    public static byte[] ComputeResponse(byte[] pChallenge, String pPassword)
    {
        try
        {
            // The order is challenge, then password; the result is a 20-byte digest. pPassword
            // must not be null; BasicConnect checks that.
            MessageDigest vDigest = MessageDigest.getInstance("SHA-1");
            vDigest.update(pChallenge);
            vDigest.update(pPassword.getBytes("UTF-8"));
            return vDigest.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("SHA-1 is not available");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException("UTF-8 is not available");
        }
    }

    /**
     * Creates the sender and receiver on the current streams, or hands the new streams to the
     * existing ones after a reconnect (so their registrations survive), and starts a receiver
     * thread.
     */
    protected void setupSenderAndReceiver()
    {
        // After a reconnect the same sender and receiver are kept, so streams registered with them
        // carry over.
        if (mSender == null)
        {
            mSender = new RemotePacketSender(this, mOut, mLogger, mWriteLock);
        }
        else
        {
            mSender.setStream(mOut);
        }
        if (mReceiver == null)
        {
            mReceiver = new RemotePacketReceiver(this, mIn, mLogger);
        }
        else
        {
            mReceiver.setStream(mIn);
        }
        // Each successful login starts a new thread on the same receiver.
        Thread vThread = new Thread(mReceiver, "RemotePacketReceiver " + mHost + ":" + mPort);
        // Daemon threads, so they do not keep the JVM alive.
        vThread.setDaemon(true);
        vThread.start();
    }

    /**
     * Opens the session on the running receiver and, once the server accepted it, starts the
     * keepalive sender.
     *
     * @param pNotify tell the connection listeners that the connection is established
     * @return the connect status (1)
     */
    protected int sendOpenPacket(boolean pNotify)
        throws ConnectionFailedException, AuthenticationFailedException, UnsupportedProtocolException
    {
        // Waits at most OPEN_TIMEOUT, 60 seconds, for the reply.
        BlockingRemotePacketRecipient vRecipient = new BlockingRemotePacketRecipient(mReceiver, OPEN_TIMEOUT);
        RemotePacket vReply;
        try
        {
            int vStreamID = vRecipient.registerRecipient();
            try
            {
                RemotePacket vOpen = new RemotePacket();
                vOpen.putCode(0);
                vOpen.putStreamID(Integer.toString(vStreamID));
                vOpen.putUsername(mUsername);
                // After a successful challenge-response, the password is left out of the open
                // packet.
                if (!mAuthenticated)
                {
                    vOpen.putPassword(mPassword);
                }
                // On a reconnect this sends the idle timeout the server announced last time.
                vOpen.putIdleTimeout(mIdleTimeout);
                vOpen.putCanAcceptCompressed(false);
                mSender.SendRemotePacket(vOpen, RemotePacketSender.DONT_SURVIVE_CONNECTION_LOSS);
                vReply = vRecipient.ExtractRemotePacket();
            }
            finally
            {
                // Deregistered in every case, so a timeout or a failure leaves no stream ID
                // behind.
                vRecipient.deregisterRecipient();
            }
        }
        catch (GeneralException e)
        {
            closeSocket();
            throw new ConnectionFailedException(e, "Could not open session [" + mHost + ":" + mPort + "]");
        }
        try
        {
            int vCode = vReply.getCode();
            // -1 and -2 are an unknown user and a wrong password; -4 and -5 are treated as login
            // failures too.
            if (vCode == -1 || vCode == -2 || vCode == -4 || vCode == -5)
            {
                closeSocket();
                throw new AuthenticationFailedException(RemotePacket.getOpcodeName(vCode) + " " + mUsername
                    + " [" + mHost + ":" + mPort + "]");
            }
            if (vCode != 1)
            {
                closeSocket();
                throw new ConnectionFailedException("Session refused: " + RemotePacket.getOpcodeName(vCode));
            }
            if (vReply.getRemoteVersion() != -1 && vReply.getRemoteVersion() != PROTOCOL_VERSION)
            {
                closeSocket();
                throw new UnsupportedProtocolException("Server speaks remote protocol version " + vReply.getRemoteVersion());
            }
            mSystemID = vReply.getSystemID();
            mConnID = vReply.getConnID();
            // The server's idle timeout replaces ours and paces the keepalive sender.
            mIdleTimeout = vReply.getIdleTimeout();
        }
        catch (GeneralException e)
        {
            // Exceptions thrown above have already closed the socket and pass through unchanged.
            // Other failures, from reading the reply fields, close the socket here.
            if (e instanceof ManageabilityClientException)
            {
                if (e instanceof AuthenticationFailedException) throw (AuthenticationFailedException) e;
                if (e instanceof ConnectionFailedException) throw (ConnectionFailedException) e;
                if (e instanceof UnsupportedProtocolException) throw (UnsupportedProtocolException) e;
            }
            closeSocket();
            throw new ConnectionFailedException(e, "Invalid open reply");
        }

        try
        {
            // Created only after the open reply, so it uses the server's idle timeout.
            mKeepAliveSender = new KeepAliveSender(this, mOut, mIdleTimeout, mWriteLock);
        }
        catch (Exception e)
        {
            closeSocket();
            throw new ConnectionFailedException(e, "Could not start keepalive");
        }
        Thread vThread = new Thread(mKeepAliveSender, "KeepAliveSender " + mHost + ":" + mPort);
        vThread.setDaemon(true);
        vThread.start();

        // Set only after the keepalive runs, and before listeners are told, so a listener sees
        // IsConnected() true.
        setConnectStatus(STATUS_CONNECTED);
        log(ManageabilityClientLogger.LEVEL_STATUS, "Connected to " + mHost + ":" + mPort + " [" + mSystemID + "]");
        // BasicConnect always passes true, so each reconnect tells the listeners again.
        if (pNotify)
        {
            Object[] vListeners = mConnectionListeners.toArray();
            for (int i = 0; i < vListeners.length; i++)
            {
                ((ConnectionListener) vListeners[i]).connectionEstablished(mSystemID);
            }
        }
        return STATUS_CONNECTED;
    }

    /**
     * Closes socket and streams without telling anyone; used when a connect attempt fails and
     * before a reconnect.
     */
    protected void closeSocket()
    {
        // Stops only the keepalive and the socket. The status, the listeners and the receiver are
        // left alone, so the receiver can be reused on reconnect.
        if (mKeepAliveSender != null)
        {
            mKeepAliveSender.Shutdown();
        }
        try
        {
            if (mSocket != null)
            {
                mSocket.close();
            }
        }
        catch (IOException e)
        {
        }
    }

    // ---- disconnecting and recovery

    /**
     * The user's disconnect: closes the session; nothing reconnects afterwards.
     */
    public void Disconnect() throws ManageabilityClientException
    {
        // Set first, so a running Reconnect stops before its next attempt and later ones return at
        // once.
        synchronized (this)
        {
            mShutdown = true;
        }
        log(ManageabilityClientLogger.LEVEL_STATUS, "Disconnecting from " + mHost + ":" + mPort);
        // The close packet, code 5, is sent only while connected; a failure to send it does not
        // stop the disconnect.
        if (mSender != null && mSender.getStream() != null && getConnectStatus() == STATUS_CONNECTED)
        {
            try
            {
                RemotePacket vClose = new RemotePacket();
                vClose.putCode(5);
                mSender.SendRemotePacket(vClose, RemotePacketSender.DONT_SURVIVE_CONNECTION_LOSS);
            }
            catch (GeneralException e)
            {
            }
        }
        BasicDisconnect();
    }

    /**
     * Drops the connection: stops keepalive and receiver, closes the socket, and tells the
     * listeners the connection is lost.
     */
    public void BasicDisconnect()
    {
        // Listeners hear connectionLost only when the client was not already disconnected, so a
        // second call is silent.
        int vOldStatus = getConnectStatus();
        setConnectStatus(STATUS_DISCONNECTED);
        if (mKeepAliveSender != null)
        {
            mKeepAliveSender.Shutdown();
        }
        if (mReceiver != null)
        {
            mReceiver.Shutdown();
        }
        try
        {
            if (mOut != null)
            {
                // The output stream is closed before the socket.
                mOut.Close();
            }
        }
        catch (PacketException e)
        {
        }
        closeSocket();
        if (vOldStatus != STATUS_DISCONNECTED)
        {
            Object[] vListeners = mConnectionListeners.toArray();
            for (int i = 0; i < vListeners.length; i++)
            {
                ((ConnectionListener) vListeners[i]).connectionLost();
            }
        }
    }

    /**
     * Reconnects after a lost connection as the recovery strategy allows: waits its sleep
     * period before each attempt and tries the host it names. The receiver and its
     * registrations are kept, so the streams it holds are resent on the new connection.
     *
     * @throws ManageabilityClientException when every attempt failed; the client is then
     *         disconnected
     */
    public void Reconnect() throws ManageabilityClientException
    {
        // Only one thread reconnects; the others wait for its outcome.
        synchronized (this)
        {
            if (mShutdown)
            {
                return;
            }
            if (mConnectStatus == STATUS_RECONNECTING)
            {
                // another thread reconnects: wait for its outcome
                while (mConnectStatus == STATUS_RECONNECTING)
                {
                    try
                    {
                        // Waiting releases the monitor; setConnectStatus wakes the waiters early.
                        // An interrupt ends the wait, which then fails unless connected.
                        wait(1000L);
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
                if (mConnectStatus != STATUS_CONNECTED)
                {
                    throw new ManageabilityClientException("Could not reconnect to " + mHost + ":" + mPort);
                }
                return;
            }
            // Set directly, under the monitor already held; no waiter needs waking.
            mConnectStatus = STATUS_RECONNECTING;
        }
        log(ManageabilityClientLogger.LEVEL_STATUS, "Connection to " + mHost + ":" + mPort + " lost, reconnecting");
        // Drops the old socket before the first attempt.
        closeSocket();

        RecoveryStrategy vStrategy = getRecoveryStrategy();
        // With 0 attempts the client disconnects and fails at once.
        int vAttempts = vStrategy.getMaximalRecoveryAttempts();
        for (int i = 0; i < vAttempts && !isShutdown(); i++)
        {
            // In seconds: 5 waits 5000 ms. Listeners hear of each attempt before its wait.
            int vSleep = vStrategy.getRecoverySleepPeriod();
            Object[] vListeners = mConnectionListeners.toArray();
            for (int j = 0; j < vListeners.length; j++)
            {
                ((ConnectionListener) vListeners[j]).connectionRetry(Integer.toString(vSleep), mSystemID);
            }
            try
            {
                Thread.sleep(vSleep * 1000L);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the attempts and leads to the disconnect below.
                break;
            }
            // null keeps the host of the previous attempt.
            String vHost = vStrategy.getHostForAttempt(i);
            if (vHost != null)
            {
                mHost = vHost;
            }
            try
            {
                if (BasicConnect() == STATUS_CONNECTED)
                {
                    log(ManageabilityClientLogger.LEVEL_STATUS, "Reconnected to " + mHost + ":" + mPort);
                    return;
                }
            }
            catch (ManageabilityClientException e)
            {
                log(ManageabilityClientLogger.LEVEL_STATUS, "Reconnect attempt " + (i + 1) + " failed: " + e.getMessage());
            }
        }
        // Status is still reconnecting here, so listeners hear connectionLost.
        BasicDisconnect();
        throw new ManageabilityClientException("Could not reconnect to " + mHost + ":" + mPort);
    }

    // ---- sending

    /**
     * Sends a packet on the current connection, reconnecting as the strategy allows.
     */
    public void SendPacket(RemotePacket pPacket) throws ManageabilityClientException
    {
        // mSender is never cleared once made, so this refuses only a client that never got past
        // login.
        if (mSender == null)
        {
            throw new ManageabilityClientException("Manageability client is not connected");
        }
        mSender.SendRemotePacket(pPacket);
    }

    /**
     * Gives a stored request packet the IDs of the current session before it is resent after a
     * reconnect.
     */
    public void hackStreamID(RemotePacket pPacket) throws GeneralException
    {
        // The IDs come from the last open reply; fields without one are left as they are in the
        // packet.
        if (mSystemID != null)
        {
            pPacket.putSystemID(mSystemID);
        }
        if (mConnID != null)
        {
            pPacket.putConnID(mConnID);
        }
    }

    /**
     * Tells the server that a stream is no longer read.
     */
    public void CloseStream(String pStreamID, String pTarget) throws ManageabilityClientException
    {
        ManageabilityClientUtils.closeStream(mSender, mSystemID, pStreamID, pTarget);
    }
}
