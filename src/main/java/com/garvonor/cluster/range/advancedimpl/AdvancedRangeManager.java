/*
 * Keeps this node's copy of the cluster range definition current and acts on it. The definition is
 * loaded from a file, replaced by newer copies fetched from online peers, and written back through
 * setRangeDefinition. Start registers worker classes, packet types and handlers, the definition
 * timer and a reliable message queue, and Stop releases them. checkRangeDefinition gates on
 * cluster and agent state, syncs to the newest definition and builds the principal range node.
 * When that node is local it also updates range owners and runs analysis, and in all allowed cases
 * it triggers distribution. Most methods need Start to have run first, because rangeConfiguration,
 * rangeDefinitionFile and localRangeNode are only set there.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.emc.centera.net.NetworkPacket;
import com.garvonor.agent.Agent;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.NodeMode;
import com.garvonor.cluster.NodeModeCategory;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.UpdateLogDB;
import com.garvonor.cluster.gate.BasicClusterGateManager;
import com.garvonor.cluster.range.BasicClusterRange;
import com.garvonor.cluster.range.ClusterRangeDomain;
import com.garvonor.cluster.range.ClusterRangeList;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeConfiguration;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeNode;
import com.garvonor.cluster.range.RangePacket;
import com.garvonor.cluster.range.RangesServiceObject;
import com.garvonor.cluster.range.TimedClusterRangeList;
import com.garvonor.cluster.range.reliable.BasicReliableMessageQueue;
import com.garvonor.cluster.range.reliable.DBReliableMessageQueuePersister;
import com.garvonor.cluster.range.reliable.ReliableMessageQueue;
import com.garvonor.cluster.range.reliable.ReliableMessageQueuePersister;
import com.garvonor.cluster.range.reliable.ReliableMessagingManager;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwnerStatus;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.config.Params;
import com.garvonor.library.location.LocationService;
import com.garvonor.logging.BasicModule;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.net.NetUtils;
import com.garvonor.net.NetworkConnection;
import com.garvonor.net.NetworkException;
import com.garvonor.net.NetworkManager;
import com.garvonor.platformsupport.PlatformAPIHelper;
import com.garvonor.platformsupport.lib.PlatformAPI;
import com.garvonor.storageserver.BlcClusterRangeService;
import com.garvonor.storageserver.RecordPacket;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdvancedRangeManager extends BasicModule implements RangeManager {
	
	
	NetworkManager networkManager;
	
	ClusterManager clusterManager;
	
	LocationService locationService;
	
	PrincipalRangeNode principalRangeNode;
	
	RangeNode localRangeNode;
	
	/**
	 * Maps a node system ID to its RangeNode and is filled lazily by createRangeNodes. The local
	 * node maps to localRangeNode and every other node to a RemoteRangeNode. No shown code removes
	 * entries.
	 */
	Map rangeNodes = new HashMap();
	
	/**
	 * Replaced through setRangeDefinition, which also writes the file, or assigned directly from
	 * findLatestRangeDefinition by checkRangeDefinition and createPrincipalRangeNode.
	 */
	RangeDefinition rangeDefinition;
	
	/**
	 * Null until Start sets it to rangeDefinition.ser in the private directory; setRangeDefinition
	 * skips writing while it is null.
	 */
	File rangeDefinitionFile;
	
	RangeDefinitionTimer rangeDefinitionTimer;
	
	private WorkerManager workerManager;
	
	private WorkerClass mServiceWorkers;
	
	private WorkerClass mBatchedServiceWorkers;
	
	private WorkerClass mRangeOperationWorkers;
	
	private AdvancedRangeNetworkHandler rangePacketHandler;
	
	private AdvancedRangeNetworkHandler batchedRangePacketHandler;
	
	private AdvancedRangeNetworkHandler rangeOperationPacketHandler;
	
	private ReliableMessageQueue reliableMessageQueue;
	
	private Logger logger;
	
	/**
	 * Set true only as the last step of Start and false as the first step of Stop; HandlePacket
	 * throws while it is false.
	 */
	private boolean running = false;
	
	protected RangeConfiguration rangeConfiguration;
	
	// Consecutive checks skipped because nodes were still starting or stopping
	private int numNonComputations;
	
	/**
	 * Filled by StartupRunnable once components have started; isOfflineLong reads both fields for
	 * every offline node it checks.
	 */
	protected NodeModeCategory maintenanceCategory;
	
	protected NodeMode maintenanceMode;
	
	private ClusterEventObserver clusterEventObserver;
	
	private RangeDefinitionMarshaller marshaller;
	
	/**
	 * Holds the success flag of the last findLatestRangeDefinition run; it blocks analysis and
	 * makes checkRangeDefinition return early while false.
	 */
	boolean foundLatestRangeDefinition = false;
	
	private WorkerClass rangeDefinitionWorkerClass = null;
	
	private WorkerClass engineWorkerClass = null;
	
	private WorkerClass executorWorkerClass = null;
	
	/**
	 * Lets checkRangeDefinition skip the peer sync while this node stays principal, running it
	 * once on the step from non-principal to principal.
	 */
	private boolean wasPrincipalBefore = false;
	
	private ReliableMessageQueuePersister persister;
	
	
	/**
	 * Only wires collaborators and the event observer; configuration, definition, nodes and
	 * network registrations are created in Start.
	 */
	public AdvancedRangeManager(
			ClusterManager clusterManager,
			WorkerManager workerManager, 
			NetworkManager networkManager, 
			LocationService locationService) {
		super(clusterManager, "RangeManager", null);
		this.clusterManager = clusterManager;
		this.networkManager = networkManager;
		this.locationService = locationService;
		
		this.logger = super.getLogger();
		this.workerManager = workerManager;
		this.marshaller = new RangeDefinitionMarshaller();
		this.clusterEventObserver = new ClusterEventObserver(this, clusterManager, logger);		
	}
	
	/**
	 * Returns remote and local range nodes
	 */
	public Collection getRangeNodes() {
		// Refreshes the map first so nodes that joined since the last call are included.
		createRangeNodes();
		return rangeNodes.values();
	}
	
	/**
	 * Adds RangeNodes for new ClusterNodes from the NodeManager
	 */
	public void createRangeNodes() {
		Iterator it = clusterManager.getNodeManager().getNodes().iterator();
		while (it.hasNext()) {
			ClusterNode node = (ClusterNode) it.next();
			// If this runs before Start, the local entry is stored as null; a null value passes
			// this check again later, so a later call replaces it.
			if (rangeNodes.get(node.getSystemID()) == null) {
				RangeNode rangeNode;
				if (node.IsLocal()) {
					rangeNode = localRangeNode;
				}
				else {
					rangeNode = new RemoteRangeNode(
							node.getSystemID(), 
							networkManager, 
							this,
							clusterManager, node);					
				}
				rangeNodes.put(node.getSystemID(), rangeNode);
			}
		}
	}
	
	public Logger getLogger() {
		return logger;
	}

	public boolean isRangeEnabled() {
		return getRangeConfiguration().isRangeEnabled();
	}
	
	/**
	 * Congestion is measured only over the plain range packet worker pool, not the batched or
	 * range operation pools.
	 */
	public int getCongestion() {
        return BasicClusterGateManager.getCongestion(
                new WorkerClass[] { mServiceWorkers },
                "Ranges");
	}
	
	public boolean NotifyClusterRangeChange(ServiceInfo pInfo)
	{
		// Accepts every change notification without using the argument.
		return true;
	}
	
	public void Stop(Params pParams) throws GeneralException {
		// Cleared first so HandlePacket rejects packets while teardown is in progress.
		running = false;
		if (logger.IsVerbose()) logger.Log("AdvancedRangeManager stopping");
		clusterEventObserver.stop();
		ReliableMessagingManager.getInstance().stop();
		persister.close();
		rangeDefinitionTimer.Stop();
		// Unregisters the same three message ids whose handlers Start registered, before their
		// worker classes are removed below.
		NetUtils.UnregisterHandler(45, rangePacketHandler);
		NetUtils.UnregisterHandler(69, batchedRangePacketHandler);
		NetUtils.UnregisterHandler(68, rangeOperationPacketHandler);
		workerManager.UnregisterWorkerClass(mServiceWorkers);
		workerManager.UnregisterWorkerClass(mBatchedServiceWorkers);
		workerManager.UnregisterWorkerClass(mRangeOperationWorkers);
		workerManager.UnregisterWorkerClass(rangeDefinitionWorkerClass);
		workerManager.UnregisterWorkerClass(engineWorkerClass);
		workerManager.UnregisterWorkerClass(executorWorkerClass);
		logger.Status("AdvancedRangeManager stopped");
	}
	
	/**
	 * Never returns null. A missing file or an unmarshalling failure, which is logged as a warning
	 * and not thrown, gives a new RangeDefinition(0).
	 */
	private RangeDefinition readRangeDefinitionFromDisk() {
		RangeDefinition persistedRangeDefinition = null;
		if (rangeDefinitionFile.exists()) {
			try {
				persistedRangeDefinition = (RangeDefinition) marshaller.unmarshalFromFile(rangeDefinitionFile);
				logger.Status("Range definition: <" + persistedRangeDefinition + "> found on file");
			}
			catch (Exception e) {
				logger.Warning(e, "Could not read range definition from file: <" + rangeDefinitionFile.getPath() + ">");
			}
		}
		if (persistedRangeDefinition == null) {
			persistedRangeDefinition = new RangeDefinition(0);
			logger.Status("Created new empty RangeDefinition");
		}
		return persistedRangeDefinition;
	}
	
	
	/**
	 * Looks for more recent range definitions on other Nodes in the cluster.
	 * If found, then changes the state of the LocalRangeNode and LocalPrincipalRangeNode.
	 * Has to check whether the PrincipalNode already knows of a more recent range definition.
	 * Only uses Online Nodes to fetch a new RangeDefinition from.
	 */
	protected synchronized RangeDefinition findLatestRangeDefinition() {
		RangeDefinition latestRangeDefinition = getRangeDefinition();
		long mostRecentTimestamp = latestRangeDefinition.getTimestamp();
		if (! clusterManager.IsClusterStarted()) {
			logger.Status("Not yet ready to interrogate other nodes for more recent range definition");
			return latestRangeDefinition;
		}
		long currentTime = System.currentTimeMillis();
		// Need all that are at mostRecentTimestamp
		List mostUptodateClusterNodes = new ArrayList();
		boolean foundMoreRecent = false;
		Iterator it = clusterManager.getNodeManager().getOnlineNodes().iterator();
		while (it.hasNext()) {
			ClusterNode clusterNode = (ClusterNode) it.next();
			if (! clusterNode.IsLocal()) {
				RangesServiceObject serviceObject = (RangesServiceObject) clusterManager.getServiceManager().getServiceObject("RangesClusterService", clusterNode.getSystemID());
				if (serviceObject != null) {
					long remoteTimestamp = serviceObject.getRangeDefinitionTimestamp();
					if (remoteTimestamp > mostRecentTimestamp) {
						mostUptodateClusterNodes.clear();
						mostUptodateClusterNodes.add(clusterNode);
						logger.Log("Found more recent range definition: <" + mostRecentTimestamp + "> on: <" + clusterNode + ">");
						mostRecentTimestamp = remoteTimestamp;
						foundMoreRecent = true;
					}
					else if (foundMoreRecent && remoteTimestamp == mostRecentTimestamp) {
						mostUptodateClusterNodes.add(clusterNode);
						logger.Log("Found more recent range definition: <" + mostRecentTimestamp + "> on: <" + mostUptodateClusterNodes + ">");
					}
				}
				else {
					logger.Warning("Node: <" + clusterNode + "> doesn't have a service object for service: <" + "RangesClusterService" + ">");
				}
			}
		}
		// A newer copy is fetched at once on the principal, and on other nodes only once its
		// timestamp is older than the minimum sync delay. For example, with a delay of 60000 and
		// now at 1000000, a timestamp of 950000 is not fetched yet because 950000 is not below
		// 940000.
		long minSyncDelay = getRangeConfiguration().getMinTimeBeforeSync();
		if (mostUptodateClusterNodes.size() > 0) {
			if (clusterManager.IsPrincipal() || mostRecentTimestamp < (currentTime - minSyncDelay)) {
				// Picks one of the equally newest nodes at random to spread fetch load across
				// them.
				ClusterNode clusterNode = (ClusterNode) pickRandomObject(mostUptodateClusterNodes);
				logger.Status("Getting more recent range definition: <" + mostRecentTimestamp + "> from: <" + clusterNode + ">");
				// Ensures the chosen node has an entry, so the map lookup below returns a
				// RangeNode for it.
				createRangeNodes(); // just to be sure
				RangeNode rangeNode = (RangeNode) rangeNodes.get(clusterNode.getSystemID());
				RangeDefinition remoteRangeDefinition = rangeNode.getRangeDefinition();
				if (remoteRangeDefinition != null) {
					latestRangeDefinition = remoteRangeDefinition;
					mostRecentTimestamp = remoteRangeDefinition.getTimestamp();
					foundLatestRangeDefinition = true;
				}
				else {
					// Retry 
					foundLatestRangeDefinition = false;
					logger.Warning("Couldn't retrieve more recent range definition: <" + mostRecentTimestamp + "> from: <" + clusterNode + ">");
				}
			}
			// When no fetch was made, the success flag passed on is whatever the previous run
			// left.
			return returnFindLatest(foundLatestRangeDefinition, latestRangeDefinition, mostRecentTimestamp);
		}
		else if (latestRangeDefinition.getTimestamp() == 0) {
			// Upgrading to an application release with range support
			// See if there is some data in the old form
			try {
				if (clusterManager.getPrincipalNode().IsLocal()) {
					logger.Status("Trying to convert from old ranges");
					latestRangeDefinition = clusterManager.getServiceManager().getServiceInfo("StorageServer").getRangeList().fromClusterRanges();
				}
			}
			catch (ClusterException e) {
				logger.Warning(e);
				// A cluster lookup failure reports no success and keeps the current definition.
				return returnFindLatest(false, latestRangeDefinition, -1);			
			}
		}			
		return returnFindLatest(true, latestRangeDefinition, mostRecentTimestamp);			
	}
	
	/**
	 * On success, the chosen definition is pushed to localRangeNode when its timestamp differs
	 * from the current one. A local principal node also takes it if it has no definition or an
	 * older one. The success flag is always recorded, and the definition is returned even on
	 * failure.
	 */
	private RangeDefinition returnFindLatest(boolean success, RangeDefinition latestRangeDefinition, long mostRecentTimestamp) {
		if (success) {
			if (rangeDefinition.getTimestamp() != mostRecentTimestamp) {
				localRangeNode.onRangeDefinition(latestRangeDefinition);			
			}
			if (principalRangeNode != null && principalRangeNode.isLocal()) {
				RangeDefinition rangeDefinitionOfP = principalRangeNode.getRangeDefinition();
				if (rangeDefinitionOfP == null || latestRangeDefinition.getTimestamp() > rangeDefinitionOfP.getTimestamp()) {
					principalRangeNode.setRangeDefinition(latestRangeDefinition);
				}
			}
		}
		foundLatestRangeDefinition = success;
		return latestRangeDefinition;
	}
	
	/**
	 * The list must not be empty, because nextInt throws for a bound of 0; the only caller checks
	 * size() > 0 first.
	 */
	private Object pickRandomObject(List list) {
		Random random = new Random();
		int index = random.nextInt(list.size());
		return list.get(index);
	}	
	
	/**
	 * Order matters here. The configuration must exist before handleParamsChange, where the timer
	 * and principal node are still null on a first start. The file must be set before reading it,
	 * and running becomes true only after every registration.
	 */
	public synchronized void Start(Params pParams) throws GeneralException {
		
		RecordPacket.activateLocationService(locationService);
        
		engineWorkerClass = workerManager.RegisterWorkerClass("ClusterManager.RangeManager",
				"Engine", "Execute");
		executorWorkerClass = workerManager.RegisterWorkerClass("ClusterManager.RangeManager",
				"Engine", "ExecuteAtomic");
		rangeDefinitionWorkerClass =
						workerManager.RegisterWorkerClass(
								"ClusterManager.RangeManager",
								"Engine", "Distribute");

		this.rangeConfiguration = new RangeConfiguration(logger);
		// On a first start only the configuration is updated, because the null checks in
		// handleParamsChange skip the timer and the principal node.
		this.handleParamsChange(pParams);
		
		rangeDefinitionFile = new File(clusterManager.getContext().getPrivateDirectory(), 
				"rangeDefinition.ser");
		
		rangeDefinition = readRangeDefinitionFromDisk();
		
		localRangeNode = new LocalRangeNode(
				clusterManager.getLocalNode().getSystemID(),
				clusterManager.getLocalNode(), 
				this);
		
		// Registration of range operation executors is deferred until all agent components have
		// started, using the engine worker classes created above.
		Agent.runWhenComponentsStarted(
				new RegisterRangeOperationExecutorRunnable(
						this,
						engineWorkerClass,
						executorWorkerClass,
						logger));
		
		// Each Class is looked up once and cached in a static field; later starts reuse the cached
		// value.
		NetUtils.RegisterMessage(45, "RANGE_PACKET", 
				clusterPacketClass != null ? clusterPacketClass : (clusterPacketClass = classForName("com.garvonor.cluster.ClusterPacket"))
				);
		
		NetUtils.RegisterMessage(69, "BATCHED_RANGE_PACKET", 
				batchedRangePacketClass != null ? batchedRangePacketClass : (batchedRangePacketClass = classForName("com.garvonor.cluster.range.BatchedRangePacket")));

		NetUtils.RegisterMessage(68, "RANGE_OPERATION_PACKET", 
				rangeOperationPacketClass != null ? rangeOperationPacketClass : (rangeOperationPacketClass = classForName("com.garvonor.cluster.range.RangeOperationPacket")));
		
		mServiceWorkers = workerManager.RegisterWorkerClass("ClusterManager.RangeManager", "AdvancedRangePacketHandlerThreads", null);
		
		mBatchedServiceWorkers = workerManager.RegisterWorkerClass("ClusterManager.RangeManager", "BatchedRangePacketHandlerThreads", null);
		
		mRangeOperationWorkers = workerManager.RegisterWorkerClass("ClusterManager.RangeManager", "RangeOperationHandlerThreads", null);
		
		rangePacketHandler = new AdvancedRangeNetworkHandler(networkManager, this, clusterManager);
		batchedRangePacketHandler = new AdvancedRangeNetworkHandler(networkManager, this,clusterManager);
		rangeOperationPacketHandler = new AdvancedRangeNetworkHandler(networkManager, this, clusterManager);
		
		NetUtils.RegisterHandler(45, rangePacketHandler, mServiceWorkers);
		NetUtils.RegisterHandler(69, batchedRangePacketHandler, mBatchedServiceWorkers);
		NetUtils.RegisterHandler(68, rangeOperationPacketHandler, mRangeOperationWorkers);
		
		// This local variable hides the networkManager field and holds the manager returned by
		// NetUtils instead.
		NetworkManager networkManager = NetUtils.getManager();
		networkManager.getRegistrationManager().registerServer(68, "RangeDefinitionServer", rangeOperationPacketHandler);
        
		networkManager.getRegistrationManager().registerServer(45, rangePacketHandler, mServiceWorkers);
		networkManager.getRegistrationManager().registerServer(69, rangePacketHandler, mBatchedServiceWorkers);

		networkManager.getRegistrationManager().registerMessage(53, "RangeRequestPacket", 
				rangeRequestPacketClass != null ? rangeRequestPacketClass : (rangeRequestPacketClass = classForName("com.garvonor.cluster.range.RangeRequestPacket"))
				);
		networkManager.getRegistrationManager().registerMessage(54, "RangeReplyPacket", 
				rangeReplyPacketClass != null ? rangeReplyPacketClass : (rangeReplyPacketClass = classForName("com.garvonor.cluster.range.RangeReplyPacket"))
				);
		
		rangeDefinitionTimer = new RangeDefinitionTimer(this, clusterManager);
		rangeDefinitionTimer.Start(pParams);

		Agent.runWhenComponentsStarted(new StartupRunnable());
		
		clusterEventObserver.start();
		
		// The reliable message queue is backed by a database under the update log home's db
		// directory and is registered with the shared ReliableMessagingManager; Stop closes the
		// persister.
		PlatformAPIHelper platformAPIHelper = new PlatformAPIHelper(
				PlatformAPI.getContainerLayoutAPI());
		String updateLogHome = platformAPIHelper.getUpdateLogHome();
		persister = new DBReliableMessageQueuePersister(updateLogHome + "/db/", 
				"rangesReliableMessageQueue.db", logger);
		reliableMessageQueue = new BasicReliableMessageQueue(persister, logger);
		ReliableMessagingManager.getInstance().registerReliableMessageQueue(reliableMessageQueue);
		
		running = true;
	}
	
	/**
	 * Applies new parameters to the configuration, then resets the timer interval and invalidates
	 * the principal node's definition so they pick up the new values. The null checks allow the
	 * call from Start before those objects exist.
	 */
	public void handleParamsChange(Params update) {
		this.rangeConfiguration.update(update);
		if (rangeDefinitionTimer != null) {
			rangeDefinitionTimer.resetExpirationInterval();
		}
		if (principalRangeNode != null) {
			principalRangeNode.invalidateRangeDefinition();
		}
	}
	
	
	public void HandlePacket(NetworkPacket pPacket) throws GeneralException {
		// A started node with ranges disabled sends an error reply instead of throwing; only a
		// node that is not running throws.
		if (running) {
			if (getRangeConfiguration().isRangeEnabled()) {
				rangeOperationPacketHandler.HandlePacket(pPacket);			
			}
			else {
				RangePacket errorReply = new RangePacket();
				errorReply.putException("Ranges are disabled on node " + clusterManager.getLocalNode());
				rangeOperationPacketHandler.sendReply(pPacket, errorReply, false);
			}
		}
		else {
			throw new NetworkException("RangeManager not started, Unable to handle packet:" + pPacket);			
		}
	}
	
	public void HandleConnection(NetworkConnection conn) throws NetworkException {
		// Should not be used, actually its even a bit confusing to have this method
	}
	// Should not be used, actually its even a bit confusing to have this method
	public String getMessageMapName() {
		return null;
	}
	
	/**
	 * Creates the principal node on first use. A ClusterException is logged, not thrown, so the
	 * result can still be null and callers must allow for that.
	 */
	public PrincipalRangeNode getPrincipalRangeNode() {
		if (principalRangeNode == null) {
			try {
				createPrincipalRangeNode();
			} catch (ClusterException e) {
				logger.Error(e);
			}
		}
		return principalRangeNode;
	}
	
	/**
	 * Will reacquire the RangeDefinition and use that for the Local PrincipalRangeNode
	 * @throws ClusterException
	 */
	synchronized void createPrincipalRangeNode() throws ClusterException {
		ClusterNode principalClusterNode = clusterManager.getPrincipalNode();
		if (principalClusterNode.IsLocal()) {
			if (principalRangeNode == null || ! principalRangeNode.isLocal()) {
				rangeDefinition = findLatestRangeDefinition(); // implicitly sets rangeDefinition as well
				if (rangeDefinition == null) {
					throw new ClusterException("Rangedefinition not available");
				}
				principalRangeNode = new LocalPrincipalRangeNode(
						principalClusterNode,
						this,
						rangeDefinition,
						new AdvancedRangeDefinitionDistributor(
								clusterManager,
								this,
								networkManager,
								rangeDefinitionWorkerClass,
								marshaller),
						new AdvancedRangeCalculator(getRangeConfiguration(), rangeDefinition.getRangeOwners().countWithStatus(RangeOwnerStatus.ASSIGNED)));
				logger.Status("Created new local principal range node with range definition: <" + rangeDefinition + ">");
			}
		}
		else  {
			if (logger.IsDebug()) logger.Debug("I am NOT PrincipalRangeNode:" + localRangeNode.getId() + ", PrincipalRangeNode is:" + principalClusterNode.getSystemID());
			principalRangeNode = new RemotePrincipalRangeNode(
					principalClusterNode.getSystemID(), 
					principalClusterNode,
					this,
					clusterManager,
					networkManager);
		}
	}
	
	/**
	 * Runs one check cycle and does nothing if neither permission holds. Reliable messaging starts
	 * once ranges are initialized. A non-principal syncs with peers every call, and the principal
	 * only on its first call after becoming principal. If the sync fails it returns before
	 * wasPrincipalBefore is updated, so the sync is retried next time. allowedToAnalyse implies
	 * allowedToDistribute because its first three checks are the same. Both later steps therefore
	 * use the principal node set in this cycle. GeneralException is logged, not thrown.
	 */
	public void checkRangeDefinition() {
		try {
			boolean allowedToAnalyse = allowedToAnalyse();
			boolean allowedToDistribute = allowedToDistribute();
			if (allowedToAnalyse || allowedToDistribute) {
				if (areRangesInitialized() && ! ReliableMessagingManager.getInstance().isRunning()) {
					ReliableMessagingManager.getInstance().start(logger, workerManager);
				}
				createRangeNodes();
				boolean isPrincipal = clusterManager.IsPrincipal();
				if ( ! isPrincipal || (isPrincipal && ! wasPrincipalBefore)) {
					// Looks whether other, more recent Range Definitions are available
					// This is done to each Node, so doesn't have to be done when this 
					// Node is the PrincipalNode
					rangeDefinition = findLatestRangeDefinition();
					if (! foundLatestRangeDefinition) {
						logger.Status("Latest range definition not yet found, the only one is still: <" + rangeDefinition + ">");
						return;
					}
				}
				wasPrincipalBefore = isPrincipal;
				createPrincipalRangeNode();
				if (areRangesInitialized()) {
					checkDB();
				}
			}
			// Owner checks and analysis happen only on the principal; analysis needs at least one
			// range owner.
			if (allowedToAnalyse) {
				if (principalRangeNode.isLocal()) {				
					// Checks availability of RangeOwners and create new ones if necessary
					checkRangeOwners();
					if (rangeDefinition.getRangeOwners().size() > 0) {
						principalRangeNode.analyzeRangeDefinition();
					}
				}
				// else nothing to do
			}
			if (allowedToDistribute) {
				// Distribution goes through the principal node whether it is local or remote.
				principalRangeNode.distributeRangeDefinition();
			}
		} catch (GeneralException e) {
			logger.Error(e);
		}
	}
	
	/**
	 * Asks the StorageServer service to check its database only when its status text contains
	 * "running"; a missing service or status skips the check.
	 */
	private void checkDB() throws ClusterException {
		ServiceInfo serviceInfo = clusterManager.getServiceManager().getServiceInfo("StorageServer");
		if (serviceInfo != null) {
			BlcClusterRangeService service = (BlcClusterRangeService) serviceInfo.getClusterService();
			if (service != null && service.getServiceStatus().indexOf("running") >= 0) {
				logger.Log("Checking DB");			
				service.checkStorageServerDB();
			}
		}
	}
	
	/**
	 * If returns true, then range definition is kept up to date and checked
	 */
	private boolean allowedToAnalyse() {
		if (! clusterManager.IsClusterStarted()) {
			logger.Status("Analyse not allowed: Cluster Starting");
			return false;
		}
		if (! clusterManager.IsAttached()) {
			logger.Status("Analyse not allowed: Cluster Attaching");
			return false;
		}
		if (Agent.IsStoppingOrNotRunning()) {
			logger.Status("Analyse not allowed: Agent Stopping or Not Running");
			return false;				
		}			
		if (! foundLatestRangeDefinition) {
			logger.Status("Analyse not allowed: Didn't find latest RangeDefinition yet");
			return false;
		}
		if (! getRangeConfiguration().isAllowedToAnalyse()) {
			logger.Status("Analyse not allowed: Disallowed by RangeConfiguration setting");
			return false;
		}
		else {
			int onlineNodes = countOnlineNodes(clusterManager.getNodeManager().getNodes(), 0);
			int offlineNodes = countOfflineNodes(clusterManager.getNodeManager().getNodes(), 0);
			int maxOfflineNodes = (onlineNodes * getRangeConfiguration().getMaxOfflineNodesPercentage()) / 100;
			if (maxOfflineNodes < getRangeConfiguration().getMaxOfflineNodesThreshold()) {
				maxOfflineNodes = getRangeConfiguration().getMaxOfflineNodesThreshold();
			}
			if (offlineNodes > maxOfflineNodes) {
				logger.Status("Analyse not allowed: Too many offline Nodes:" + offlineNodes + 
						" max:" + maxOfflineNodes);
				return false;				
			}
		}
		return true;
	}	
	
	/**
	 * If returns true, then current range definition is distributed, if necessary
	 */
	private boolean allowedToDistribute() {
		if (! clusterManager.IsClusterStarted()) {
			logger.Status("Distribute not allowed: Cluster Starting");
			return false;
		}
		if (! clusterManager.IsAttached()) {
			logger.Status("Distribute not allowed: Cluster Attaching");
			return false;
		}
		if (Agent.IsStoppingOrNotRunning()) {
			logger.Status("Distribute not allowed: Agent Stopping or Not Running");
			return false;				
		}			
		return true;
	}	
	
	/**
	 * With no owners or no ranges it builds a baseline at once: the up delay drops to 0 and new
	 * owners go straight to ASSIGNED. Otherwise it waits until no node is between states, or until
	 * the number of skipped checks reaches the configured maximum. Each compatible node that can
	 * serve ranges gets a status from how long it has been up or down. A new or changed status is
	 * reported to the principal node.
	 */
	protected void checkRangeOwners() {
		if (logger.IsDebug()) logger.Debug("Checking RangeOwners");
		long upDelay = getRangeConfiguration().getUpDelay();
		boolean immediateCalculation = false;
		RangeDefinition rangeDefinition = getRangeDefinition();
		if (rangeDefinition.getRangeOwners().size() == 0 || rangeDefinition.getRanges().size() == 0) {
			// Start new baseline, don't wait UpDelay times
			upDelay = 0;
			immediateCalculation = true;
		}
		boolean nodesStillStarting = areSomeNodesStillStarting(upDelay);
		boolean nodesStillStopping = areSomeNodesStillStopping(rangeConfiguration.getDownDelay());
		if (! nodesStillStarting && ! nodesStillStopping || 
				numNonComputations >= rangeConfiguration.getMaxNonComputations() ||
				immediateCalculation) {
			numNonComputations = 0;
			// Starts as a copy of all owners; each node that can serve ranges is removed, so what
			// remains are owners whose node is gone, incompatible or unable to serve.
			RangeOwners obsoleteRangeOwners = new RangeOwners(rangeDefinition.getRangeOwners());			
			Iterator it = getNodes().iterator();
			while(it.hasNext()) {
				ClusterNode clusterNode = (ClusterNode) it.next();
				if (isCompatible(clusterNode)) {
					if (logger.IsDebug()) logger.Debug("Compatible ClusterNode for Advanced Ranges:" + clusterNode.getSystemID());
					boolean isOnlineLong = isOnlineLong(clusterNode, System.currentTimeMillis(), upDelay);
					boolean isOfflineLong = isOfflineLong(clusterNode, System.currentTimeMillis(), rangeConfiguration.getDownDelay());
					if (canServeRanges(clusterNode)) {
						RangeOwner rangeOwner = new RangeOwner(clusterNode.getSystemID());
						obsoleteRangeOwners.remove(rangeOwner);
						RangeOwner currentRangeOwner = rangeDefinition.getRangeOwners().find(rangeOwner);
						if (isOnlineLong) {
							if (currentRangeOwner == null) {
								if (immediateCalculation) {
									rangeOwner.setRangeOwnerStatus(RangeOwnerStatus.ASSIGNED);
								}
								else {
									rangeOwner.setRangeOwnerStatus(RangeOwnerStatus.NEW);
								}
							}
							else if (RangeOwnerStatus.UNAVAILABLE.equals(currentRangeOwner.getRangeOwnerStatus())) {
								rangeOwner.setRangeOwnerStatus(RangeOwnerStatus.NEW);
							}
							else {
								rangeOwner.setRangeOwnerStatus(currentRangeOwner.getRangeOwnerStatus());
							}
						}
						else if (isOfflineLong) {
							// Don't remove from ranges, just set to offline
							rangeOwner.setRangeOwnerStatus(RangeOwnerStatus.UNAVAILABLE);
						}
						if (currentRangeOwner == null || !rangeOwner.getRangeOwnerStatus().equals(currentRangeOwner.getRangeOwnerStatus())) {
							principalRangeNode.onRangeOwnerStatusChange(rangeOwner);
						}
					}		
				}
				else {
					logger.Warning("Incompatible ClusterNode for Advanced Ranges:" + clusterNode.getSystemID());
				}
			}
			if (obsoleteRangeOwners.size() > 0) {
				removeObsoleteRangeOwners(obsoleteRangeOwners);
			}
		}
		else {
			logger.Status("Some nodes still starting or stopping");
			numNonComputations++;
		}
	}

	/**
	 * Marks each obsolete owner UNAVAILABLE, then moves every range operation involving it to that
	 * operation's status for node removal. A failure on one operation is logged at debug level and
	 * the loop goes on.
	 */
	private void removeObsoleteRangeOwners(RangeOwners obsoleteRangeOwners) {
		logger.Status("Removing obsolete range owners: <" + obsoleteRangeOwners + ">");
		Iterator it = obsoleteRangeOwners.iterator();
		while (it.hasNext()) {
			RangeOwner rangeOwner = (RangeOwner) it.next();
			principalRangeNode.onRangeOwnerStatusChange(new RangeOwner(rangeOwner.getId(), RangeOwnerStatus.UNAVAILABLE));
			RangeOperations rangeOperations = getRangeDefinition().getRangeOperations().findWithRangeOwner(rangeOwner);
			logger.Status("Failing obsolete range operations: <" + rangeOperations + ">");
			Iterator it2 = rangeOperations.iterator();
			while (it2.hasNext()) {
				RangeOperation rangeOperation = (RangeOperation) it2.next();				
				RangeOperationStatus rangeOperationStatus = rangeOperation.getStatusUponNodeRemoval();
				try {
					principalRangeNode.onRangeOperationStatusChange(
							rangeOwner, rangeOperation, rangeOperationStatus, rangeOperation.getRange());
				}
				catch (ClusterException e) {
					logger.Debug(e, "Could not change status of obsolete range operation: <" + rangeOperation + "> to: <" + rangeOperationStatus + ">");
				}
			}		
		}
	}
	
	/**
	 * Compares the first five characters of the version as strings, so "2.5.1" passes and "2.3.9"
	 * does not. The version must have at least five characters, or substring throws.
	 */
	protected boolean isCompatible(ClusterNode clusterNode) {
		return (clusterNode.getSoftwareVersion().substring(0, 5).compareTo("2.4.0".substring(0, 5)) >= 0);
	}	
	
	protected List getNodes() {
		return clusterManager.getNodeManager().getNodes();
	}
	
	protected boolean canServeRanges(ClusterNode clusterNode) {
		RangesServiceObject serviceObject = 
			(RangesServiceObject) clusterManager.getServiceManager().getServiceObject(
					"RangesClusterService", clusterNode.getSystemID());
		if (serviceObject == null) {
			if (logger.IsDebug()) logger.Debug("Node with ID: <" + clusterNode.getSystemID() + "> cannot serve ranges because it has no service object for service: <" + "RangesClusterService" + ">");
			return false;
		}
		if (serviceObject.canServeRanges()) {
			if (logger.IsDebug()) logger.Debug("Node with ID: <" + clusterNode.getSystemID() + "> can serve ranges");
			return true;			
		}
		else {
			if (logger.IsDebug()) logger.Debug("Node with ID: <" + clusterNode.getSystemID() + "> cannot serve ranges because the service object for service: <" + "RangesClusterService" + "> says so");
			return false;
		}
	}
	
	
	/**
	 * @param upDelay
	 * @return if some nodes where not yet up long enough
	 */
	protected boolean areSomeNodesStillStarting(long upDelay) {
		return countOnlineNodes(clusterManager.getNodeManager().getNodes(), 0) != 
			countOnlineNodes(clusterManager.getNodeManager().getNodes(), upDelay);
	}
	
	/**
	 * @param downDelay
	 * @return if some nodes where not yet down long enough
	 */
	protected boolean areSomeNodesStillStopping(long downDelay) {
		return countOfflineNodes(clusterManager.getNodeManager().getNodes(), 0) != 
			countOfflineNodes(clusterManager.getNodeManager().getNodes(), downDelay);
	}	
	
	
	/**
	 * A delay of 0 still needs a known up timestamp and at least 1 ms of uptime, because
	 * isOnlineLong compares strictly. Each node reads the clock again.
	 */
	private int countOnlineNodes(List clusterNodes, long upDelay) {
		int count = 0;
		Iterator it = clusterNodes.iterator();
		while (it.hasNext()) {
			ClusterNode clusterNode = (ClusterNode) it.next();
			if (isOnlineLong(clusterNode, System.currentTimeMillis(), upDelay)) {
				count++;
			}
		}
		return count;
	}
	
	private int countOfflineNodes(List clusterNodes, long downDelay) {
		int count = 0;
		Iterator it = clusterNodes.iterator();
		while (it.hasNext()) {
			ClusterNode clusterNode = (ClusterNode) it.next();
			if (isOfflineLong(clusterNode, System.currentTimeMillis(), downDelay)) {
				count++;
			}
		}
		return count;
	}	
	
	/**
	 * Checks in order. A node that is not offline gives false and a void node gives true. An
	 * unknown down time of -1 gives false, and so does a node in maintenance mode. Otherwise it
	 * compares the elapsed time strictly with downDelay: down at 1000, now 6000 and downDelay 5000
	 * gives false.
	 */
	public boolean isOfflineLong(ClusterNode node, long currentTimestamp, long downDelay) {
		if (! node.IsOffline()) {
			return false;
		}
		if (clusterManager.getNodeManager().isVoidNode(node)) {
			return true;
		}
		long downTimestamp = node.getDownTimestamp();
		if (downTimestamp == -1) {
			return false;
		}
		if (node.getMode(maintenanceCategory).equals(maintenanceMode)) {
			if (logger.IsDebug()) logger.Debug("Node is in MaintenanceMode, not considering as offlineLong:" + node.getSystemID());
			return false;
		}
		return ((currentTimestamp - downTimestamp) > downDelay);
	}	
	
	protected boolean isOnlineLong(ClusterNode node, long currentTimestamp, long upDelay) {
		// Both "online" and "detaching", in any letter case, count as up; any other status gives
		// false.
		if ("online".equalsIgnoreCase(node.getStatus()) || "detaching".equalsIgnoreCase(node.getStatus())) {
			long upTimestamp = node.getUpTimestamp();
			if (upTimestamp == -1) {
				return false;
			}
			return ((currentTimestamp - upTimestamp) > upDelay);
		}
		return false;
	}

	public RangeNode getLocalRangeNode() {
		return localRangeNode;
	}

	/**
	 * The in-memory value is replaced even when writing to disk fails; the marshalling error is
	 * only logged.
	 */
	public void setRangeDefinition(RangeDefinition rangeDefinition) {
		this.rangeDefinition = rangeDefinition;
		if (rangeDefinitionFile != null) {
			try {
				marshaller.marshalToFile(rangeDefinition, rangeDefinitionFile);
			} catch (MarshallerException e) {
				logger.Error(e);
			}
		}
	}
	
	public RangeDefinition getRangeDefinition() {
		return rangeDefinition;
	}
	
	public long getCheckpointInterval() {
		return this.rangeConfiguration.getCheckpointInterval();
	}
	
	public int getBatchSize() {
		return this.rangeConfiguration.getBatchSize();
	}

	public ClusterRangeList createClusterRangeList(ServiceInfo owningInfo, ClusterRangeDomain domain) {
		// Wraps the list in layers: the reliable list wraps the timed list, which wraps the
		// advanced list.
		return new ReliableClusterRangeList(this, new TimedClusterRangeList(new AdvancedClusterRangeList(
				clusterManager, this, locationService, owningInfo, domain)));
	}
	
	public boolean onPartialUpdateFailed(BasicClusterRange range, ClusterNode localNode, String[] incompleteNodeIDs) {
		// Both update-failure callbacks return true without doing anything.
		return true;
	}
	
	public boolean onFullUpdateFailed(BasicClusterRange range, ClusterNode localNode) {
		return true;
	}

	public RangeConfiguration getRangeConfiguration() {
		return rangeConfiguration;
	}
	
	/** (non-Javadoc)
	 * @see com.garvonor.cluster.range.RangeManager#areRangesInitialized()
	 */
	public boolean areRangesInitialized() {
		if (! getRangeConfiguration().isRangeEnabled()) {
			// ranges are disabled, so they don't need to be initialized
			return true;
		}
		RangeDefinition rangeDefinition = getRangeDefinition();
		if (rangeDefinition == null) {
			return false;
		}
		if (rangeDefinition.getRangeOwners().size() == 0) {
			return false;
		}
		if (rangeDefinition.getRanges().size() == 0) {
			return false;
		}
		return true;
	}
	
	/** (non-Javadoc)
	 * @see com.garvonor.cluster.range.RangeManager#areRangesStable()
	 */
	public boolean areRangesStable() {
		if (! getRangeConfiguration().isRangeEnabled()) {
			// ranges are disabled, so they don't need to be stable
			return true;
		}		
		if (! areRangesInitialized()) {
			return false;
		}
		if (getRangeDefinition().getRanges().countWithStatus(RangeStatus.INCOMPLETE) > 0) {
			return false;
		}
		return true;
	}	

	public void afterImplementationSwitch() {
	}
	
	/**
	 * Resolves the maintenance category and mode after all components have started. A missing
	 * category throws, which leaves both fields unset.
	 */
	private class StartupRunnable implements Runnable {
		
		public void run() {
			maintenanceCategory = clusterManager.getNodeModeRegistrar().getCategory("maintenance");
			if(maintenanceCategory == null)
				throw new NullPointerException("No maintenance category defined! Please check if the integrity manager has started properly.");
			maintenanceMode = maintenanceCategory.getMode("maintenance");
		}
	}
	
	public ReliableMessageQueue getReliableMessageQueue() {
		return reliableMessageQueue;
	}
	
	public UpdateLogDB getUpdateLogDb() {
		// Always throws; callers must not ask this manager for an update log.
		throw new UnsupportedOperationException("New ranges have no update log");
	}

	/**
	 * Static caches for the message classes, filled on first use by Start.
	 */
	static Class clusterPacketClass;

	static Class batchedRangePacketClass;

	static Class rangeOperationPacketClass;

	static Class rangeRequestPacketClass;

	static Class rangeReplyPacketClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, keeping it as the
	 * cause, so the inline lookups in Start need no try/catch.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(ex);
			throw error;
		}
	}

}
