/*
 * Stand-in for the node server process that loads the range module: it puts together the
 * node's components (network on 127.0.0.1, workers, stages, tasks, events, cluster manager,
 * blob store, blob location database and its cluster service "StorageServer"), starts
 * AdvancedRangeManager on them and runs until killed.
 *
 * java -Dplatformsupport.home=DIR -cp CP com.garvonor.storageserver.StandinNode ID PORT DIR [PEER_ID@PORT ...]
 *
 * DIR holds the node's state (blobs/blobs.txt lists the blobs it stores, one name a line); the
 * blob location database and the reliable message queue are in the platform's directories
 * (under platformsupport.home). At every start the node tells the principal that its ranges are
 * lost, as soon as the cluster has started: since the start when that database is new, else since
 * the range definition it last had.
 * Range settings come from system properties "range.NAME" (e.g. -Drange.UpDelay=0), see
 * RangeConfiguration; "range.heartbeat" is the cluster heartbeat in milliseconds (1000).
 * Every change of the range operations in the node's range definition is printed as a line
 * "OPERATIONS <status of each operation>".
 */
package com.garvonor.storageserver;

import com.emc.centera.logging.Logger;
import com.emc.centera.logging.StdOutErrLogger;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.BasicClusterManager;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.advancedimpl.AdvancedRangeManager;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.config.BasicParams;
import com.garvonor.config.Context;
import com.garvonor.library.location.LocationService;
import com.garvonor.net.NetworkManager;
import com.garvonor.net.NetworkNode;
import com.garvonor.observer.BasicEventManager;
import com.garvonor.platformsupport.PlatformAPIHelper;
import com.garvonor.platformsupport.lib.PlatformAPI;
import com.garvonor.stage.core.StageManager;
import com.garvonor.storage.FragmentBlobManager;
import com.garvonor.task.TaskManager;
import com.garvonor.worker.WorkerManager;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class StandinNode {

    private final AdvancedRangeManager mRangeManager;
    private final BasicClusterManager mClusterManager;
    private final NetworkManager mNetworkManager;
    private final ServiceInfo mStorage;
    private long mLostSince;

    public StandinNode(String pID, int pPort, File pDirectory, String[] pPeers) throws Exception {
        Agent vAgent = new Agent(pID);
        vAgent.enter();
        Logger vLogger = new StdOutErrLogger(pID, Boolean.getBoolean("ranges.debug"));
        mNetworkManager = new NetworkManager(pID, pPort);
        BasicEventManager vEventManager = new BasicEventManager();
        WorkerManager vWorkerManager = new WorkerManager();
        StageManager vStageManager = new StageManager();
        TaskManager vTaskManager = new TaskManager(new File(pDirectory, "tasks"));
        Context vContext = new Context(new File(pDirectory, "cluster"));
        mClusterManager = new BasicClusterManager(pID, System.getProperty("range.version", "3.0.0"),
                System.getProperty("range.secret", "standin"), mNetworkManager, vEventManager, vContext, vLogger);
        for (int i = 0; i < pPeers.length; i++) {
            int vAt = pPeers[i].indexOf('@');
            String vPeer = pPeers[i].substring(0, vAt);
            mClusterManager.addNode(vPeer, new NetworkNode(vPeer, "127.0.0.1", Integer.parseInt(pPeers[i].substring(vAt + 1))));
        }
        FragmentBlobManager vBlobs = new FragmentBlobManager(new File(pDirectory, "blobs"));
        File vBLCHome = new File(new PlatformAPIHelper(PlatformAPI.getContainerLayoutAPI()).getBLCHome());
        boolean vNewDB = !new File(vBLCHome, StorageServerDB.FILE_NAME).exists();
        StorageServerDB vDB = new StorageServerDB(vBLCHome);
        BasicStorageServer vStorageServer = new BasicStorageServer(vDB);
        ServiceInfo vStorage = new ServiceInfo("StorageServer", new BlcClusterRangeService(vDB));
        mClusterManager.getServiceManager().registerService(vStorage);
        mClusterManager.getServiceManager().setLocalServiceObject("StorageServer", new StorageServiceObject(vBlobs.getUsedObjectCount()));

        vAgent.addComponent(mNetworkManager);
        vAgent.addComponent(vEventManager);
        vAgent.addComponent(vWorkerManager);
        vAgent.addComponent(vStageManager);
        vAgent.addComponent(vTaskManager);
        vAgent.addComponent(mClusterManager);
        vAgent.addComponent(vBlobs);
        vAgent.addComponent(vStorageServer);

        mRangeManager = new AdvancedRangeManager(mClusterManager, vWorkerManager, mNetworkManager, new LocationService());
        vAgent.addComponent(mRangeManager);
        mClusterManager.setRangeManager(mRangeManager);

        BasicParams vParams = new BasicParams();
        Properties vSystem = System.getProperties();
        for (Enumeration en = vSystem.propertyNames(); en.hasMoreElements();) {
            String vName = (String) en.nextElement();
            if (vName.startsWith("range.")) {
                vParams.putStringValue(vName.substring("range.".length()), vSystem.getProperty(vName));
            }
        }
        mRangeManager.Start(vParams);
        // the range list takes the reliable message queue, which the range manager makes in Start
        vStorage.setRangeList(mRangeManager.createClusterRangeList(vStorage, new RangeDomainMD5()));
        mClusterManager.start(Long.getLong("range.heartbeat", 1000L).longValue());
        vAgent.componentsStarted();
        mLostSince = vNewDB ? System.currentTimeMillis() : mRangeManager.getRangeDefinition().getTimestamp();
        mStorage = vStorage;
        vLogger.Status("Node " + pID + " started on " + mNetworkManager.getNetworkNode());
    }

    /**
     * A new blob location database holds none of the node's ranges, an earlier one misses what
     * changed since the node's last range definition: once the cluster has elected its principal,
     * the principal is told (event 15), and its answer is the time from which the node trusts it.
     */
    void reportLostRanges() throws Exception {
        if (mLostSince >= 0 && mClusterManager.IsClusterStarted()) {
            mStorage.getRangeList().SendRangePacketToPrincipal(15, mLostSince, new String[0]);
            mLostSince = -1;
        }
    }

    public AdvancedRangeManager getRangeManager() {
        return mRangeManager;
    }

    public static void main(String[] pArgs) throws Exception {
        if (pArgs.length < 3) {
            System.out.println("Usage: StandinNode ID PORT DIR [PEER_ID@PORT ...]");
            System.exit(1);
        }
        String[] vPeers = new String[pArgs.length - 3];
        System.arraycopy(pArgs, 3, vPeers, 0, vPeers.length);
        StandinNode vNode = new StandinNode(pArgs[0], Integer.parseInt(pArgs[1]), new File(pArgs[2]), vPeers);
        String vLast = null;
        while (true) {
            Thread.sleep(500);
            vNode.reportLostRanges();
            RangeDefinition vDefinition = vNode.getRangeManager().getRangeDefinition();
            String vNow = vDefinition == null ? "" : vDefinition.getRangeOperations().toString();
            if (!vNow.equals(vLast)) {
                System.out.println("OPERATIONS " + vNow);
                vLast = vNow;
            }
        }
    }
}
