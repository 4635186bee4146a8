/*
 * Stand-in for the storage cluster and its remote manager: the in-memory cluster and the
 * program that serves it on 127.0.0.1 (see the class comment for settings and start).
 */
package com.garvonor.standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a storage cluster and its remote manager, for running the CLI, the analyzer and
 * the manageability client without a cluster. It listens on 127.0.0.1 (setting standin.host),
 * port 3682 (setting standin.port), accepts the user and password given on its command line and
 * refuses all others, and answers the manageability commands from a small cluster it keeps in
 * memory: nodes in cubes with names, roles, status and capacity, pools, profiles, protection
 * schemes, features, licences, settings, replication and restore state, alerts, sensors and
 * tasks. Commands that set, create, update or delete change that cluster, so later show
 * commands return the change.
 * <p>
 * Settings (system properties): standin.host, standin.port, standin.version (the software
 * version the nodes report, default 3.1.0; 2.4.0 and 3.0.0 reach the older CLI command sets),
 * standin.nodes (number of nodes, default 4), standin.shell (run generic shell commands with
 * /bin/sh in a directory per node, default true).
 * <p>
 * Start: <code>java -cp ... com.garvonor.standin.StandInCluster USER PASSWORD</code>
 */
public class StandInCluster
{
    /** One node of the cluster. */
    public static class Node
    {
        public String mID;
        public String mName;
        public int mCube;
        public String mRoles;
        public String mStatus = "online";
        public String mMaintenance = "off";
        public String mAddress;
        public long mTotal = 2000000000000L;
        /** the part of mTotal the node keeps for its system, and its number of disks */
        public long mSystem = 40000000000L;
        public int mDisks = 4;
        public long mUsed;
        public long mFiles;
        public boolean mPrincipal;
        public boolean mSECCompliant = true;
        /** forced to the cube's redundant power supply (ATS), until a redetect */
        public boolean mATS;
        public String mSpeed = "1000Mbit";
        public String mDuplex = "full";
        public long mUpSince = System.currentTimeMillis();
    }

    /** One pool: its rights mask, the rights granted per profile, its quota and retention. */
    public static class Pool
    {
        public String mID;
        public String mName;
        public boolean mSystemPool;
        public String mMask = "rdqeDcw";
        public Map mGrants = new TreeMap();
        public long mQuota = -1L;
        public long mUsed;
        public Map mRetention = new TreeMap();
        public boolean mReplicate;
    }

    /** One application profile. */
    public static class Profile
    {
        public String mName;
        public boolean mEnabled = true;
        public boolean mRoot;
        public boolean mAnonymous;
        /** the secret as the client encrypted it with the user's password, with its iv and salt */
        public String mSecret;
        public String mIV;
        public String mSalt;
        public String mHomePoolID = "default";
        public Map mCapabilities = new TreeMap();
    }

    private final String mUsername;
    private final String mPassword;

    public final String mClusterID = "cluster-standin-0001";
    public String mVersion;
    public final List mNodes = new ArrayList();
    public final Map mPools = new LinkedHashMap();
    public final Map mProfiles = new TreeMap();
    /** cluster settings, by the parameter names the replies use */
    public final Map mSettings = new TreeMap();
    /** feature name to value */
    public final Map mFeatures = new TreeMap();
    public final List mLicenses = new ArrayList();
    /** retention class name to period in seconds */
    public final Map mRetentionClasses = new TreeMap();
    /** protection scheme name to {datasize, storagesize, minfilesize, transformsize, fallback} */
    public final Map mProtections = new TreeMap();
    public final Map mReplication = new TreeMap();
    public final Map mRestore = new TreeMap();
    /** alert descriptions (tags), oldest first */
    public final List mAlerts = new ArrayList();
    /** the audit trail: {time in ms, user, type, description} per event, oldest first */
    public final List mAudit = new ArrayList();
    /** tasks: each a map of the task tag's attributes */
    public final List mTasks = new ArrayList();
    /** history manager users and registered clusters */
    public final Map mHistoryUsers = new TreeMap();
    public final Map mHistoryClusters = new TreeMap();
    /** CCC domains: name to cluster list */
    public final Map mDomains = new TreeMap();
    public final File mNodeDirectory;
    public final boolean mShell;

    public StandInCluster(String pUsername, String pPassword, String pVersion, int pNodes, File pNodeDirectory, boolean pShell)
    {
        mUsername = pUsername;
        mPassword = pPassword;
        mVersion = pVersion;
        mNodeDirectory = pNodeDirectory;
        mShell = pShell;
        for (int i = 0; i < pNodes; i++)
        {
            Node vNode = new Node();
            vNode.mID = "node-" + (i + 1);
            vNode.mName = "c001n0" + (i + 1);
            vNode.mCube = 1;
            vNode.mRoles = (i < 2) ? "access,storage" : "storage";
            vNode.mAddress = "10.255.1." + (i + 1);
            vNode.mUsed = 100000000000L * (i + 1);
            vNode.mFiles = 1000L * (i + 1);
            vNode.mPrincipal = (i == 0);
            mNodes.add(vNode);
            new File(pNodeDirectory, vNode.mName).mkdirs();
        }
        Pool vDefault = new Pool();
        vDefault.mID = "default";
        vDefault.mName = "default";
        vDefault.mSystemPool = true;
        mPools.put(vDefault.mID, vDefault);
        Profile vAnonymous = new Profile();
        vAnonymous.mName = "anonymous";
        vAnonymous.mAnonymous = true;
        vAnonymous.mCapabilities.put("read", "on");
        vAnonymous.mCapabilities.put("exist", "on");
        mProfiles.put(vAnonymous.mName, vAnonymous);
        if (pVersion.startsWith("2."))
        {
            // a 2.x cluster's root profile: the rights of all profiles are limited to its rights
            Profile vRoot = new Profile();
            vRoot.mName = "root";
            vRoot.mRoot = true;
            vRoot.mCapabilities.putAll(StandInCommands.MaskRights(StandInCommands.sLETTERS));
            mProfiles.put(vRoot.mName, vRoot);
        }

        mSettings.put("clustername", "StandIn");
        mSettings.put("clusterserial", "CK000000000001");
        mSettings.put("clusterlocation", "127.0.0.1");
        mSettings.put("admincontact", "admin");
        mSettings.put("adminemail", "admin@localhost");
        mSettings.put("adminphone", "none");
        mSettings.put("siteid", "SITE-1");
        mSettings.put("cluster_status", "online");
        mSettings.put("cluster_regeneration_enable", "true");
        mSettings.put("cluster_regeneration_timeout", "3600000");
        mSettings.put("cluster_replication_enable", "false");
        mSettings.put("cluster_replication_address", "");
        mSettings.put("cluster_replication_pause", "false");
        mSettings.put("alert_timeout", "30 minutes");
        mSettings.put("cluster_service_id", "standard");
        mSettings.put("cluster_service_info", "");
        mSettings.put("snmp_enabled", "false");
        mSettings.put("trapport", "162");
        mSettings.put("traphost", "127.0.0.1");
        mSettings.put("communitystring", "public");
        mSettings.put("heartbeatinterval", "10");
        mSettings.put("icmp_enabled", "true");
        mSettings.put("chwm_mode", "alert");
        mSettings.put("chwm_limit", "5");
        mSettings.put("reserved_disks", "1");
        mSettings.put("retention.period", "0");
        mSettings.put("mustretention", "false");
        mSettings.put("minperiod", "0");
        mSettings.put("maxperiod", "-1");
        mSettings.put("ebrminperiod", "0");
        mSettings.put("ebrmaxperiod", "-1");
        mSettings.put("state", "enabled");
        mSettings.put("email_mode", "none");
        mSettings.put("email_smtpserver1", "127.0.0.1");
        mSettings.put("email_recipients", "admin@localhost");
        mSettings.put("period", "2592000");
        mSettings.put("FastRootAddressingMappingForClipsEnabled", "false");
        mSettings.put("FastRootAddressMappingBlobSizeThreshold", "0");
        mSettings.put("RangeManagerImplementation", "com.garvonor.cluster.range.advancedimpl.AdvancedRangeManager");

        mFeatures.put("compliance", "basic");
        mFeatures.put("advancedretention", "off");
        mFeatures.put("storage-strategy", "performance");
        mLicenses.add("STANDIN-LICENSE-0001");
        mRetentionClasses.put("default", Long.valueOf(0));
        mProtections.put("M++", new String[] { "1", "2", "0", "0", "M++" });
        mProtections.put("R61", new String[] { "6", "7", "256000", "0", "M++" });
        mReplication.put("state", "disabled");
        mReplication.put("paused", "false");
        mRestore.put("state", "disabled");
        AddAlert("cluster.started", "info", "Stand-in cluster started with " + pNodes + " nodes");
    }

    public boolean Accepts(String pUsername, String pPassword)
    {
        return mUsername.equals(pUsername) && mPassword.equals(pPassword);
    }

    public boolean KnowsUser(String pUsername)
    {
        return mUsername.equals(pUsername);
    }

    public String getPassword()
    {
        return mPassword;
    }

    public synchronized Node getPrincipal()
    {
        for (int i = 0; i < mNodes.size(); i++)
        {
            Node vNode = (Node) mNodes.get(i);
            if (vNode.mPrincipal) return vNode;
        }
        return (Node) mNodes.get(0);
    }

    /**
     * Adds an alert, as the history manager keeps them.
     */
    public synchronized void AddAlert(String pSymptom, String pSeverity, String pDescription)
    {
        mAlerts.add("<alert id=\"" + (mAlerts.size() + 1) + "\" symptomcode=\"" + pSymptom + "\" severity=\""
            + pSeverity + "\" timestamp=\"" + System.currentTimeMillis() + "\" description=\""
            + StandInCommands.Escape(pDescription) + "\"/>");
    }

    /**
     * Adds an event to the audit trail.
     */
    public synchronized void AddAudit(String pUser, String pType, String pDescription)
    {
        mAudit.add(new String[] { Long.toString(System.currentTimeMillis()), pUser, pType, pDescription });
    }

    /**
     * Accepts connections until the process ends; each is served by its own session thread.
     */
    public void Serve(ServerSocket pServer) throws IOException
    {
        while (true)
        {
            Socket vSocket = pServer.accept();
            Thread vThread = new Thread(new StandInSession(this, vSocket), "StandInSession " + vSocket.getPort());
            vThread.setDaemon(true);
            vThread.start();
        }
    }

    public static void main(String[] pArgs) throws Exception
    {
        if (pArgs.length < 2)
        {
            System.err.println("usage: StandInCluster USER PASSWORD  (settings: -Dstandin.port=3682 -Dstandin.host=127.0.0.1"
                + " -Dstandin.version=3.1.0 -Dstandin.nodes=4 -Dstandin.shell=true)");
            System.exit(1);
        }
        ServerSocket vServer = Start(pArgs[0], pArgs[1]);
        System.out.println("stand-in cluster listening on " + vServer.getInetAddress().getHostAddress() + ":"
            + vServer.getLocalPort() + " (version " + System.getProperty("standin.version", "3.1.0") + ")");
    }

    /**
     * Creates the cluster from the settings and serves it on a background thread.
     *
     * @return the listening socket; closing it stops the stand-in from accepting
     */
    public static ServerSocket Start(String pUsername, String pPassword) throws IOException
    {
        String vHost = System.getProperty("standin.host", "127.0.0.1");
        int vPort = Integer.getInteger("standin.port", 3682).intValue();
        File vDirectory = new File(System.getProperty("java.io.tmpdir"), "standin-nodes-" + vPort);
        final StandInCluster vCluster = new StandInCluster(pUsername, pPassword,
            System.getProperty("standin.version", "3.1.0"), Integer.getInteger("standin.nodes", 4).intValue(),
            vDirectory, Boolean.valueOf(System.getProperty("standin.shell", "true")).booleanValue());
        final ServerSocket vServer = new ServerSocket(vPort, 50, InetAddress.getByName(vHost));
        Thread vThread = new Thread("StandInCluster " + vPort)
        {
            public void run()
            {
                try
                {
                    vCluster.Serve(vServer);
                }
                catch (IOException e)
                {
                    // the socket was closed: the stand-in stops accepting
                }
            }
        };
        vThread.start();
        return vServer;
    }
}
