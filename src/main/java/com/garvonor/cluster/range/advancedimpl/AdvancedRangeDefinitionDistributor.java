/*
 * Pushes range definitions to every range node from a background worker, merging bursts of calls
 * so that at most one distribution worker is queued at a time and it sends only the newest
 * definition. distribute records the definition under latestRangeDefinitionLock and enqueues a
 * worker only when doScheduleWorker is set. The worker takes the pending definition and re-arms
 * the flag, then hands the object straight to the local node and sends one marshalled packet to
 * each online remote node over a fresh connection. A failure to reach one node is logged and
 * skipped, while a marshalling or packet failure abandons the whole round.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.library.transaction.TransactionType;
import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;
import com.emc.centera.util.ByteArray;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeNode;
import com.garvonor.cluster.range.RangeOperationPacket;
import com.garvonor.cluster.range.RangePacket;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.distribution.framework.RangeDefinitionDistributor;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.net.NetworkConnection;
import com.garvonor.net.NetworkException;
import com.garvonor.net.NetworkManager;
import com.garvonor.net.NetworkNode;
import com.garvonor.util.Lock;
import com.garvonor.worker.Worker;
import com.garvonor.worker.WorkerClass;
import com.garvonor.worker.WorkerException;

import java.util.Iterator;

import org.apache.commons.lang.exception.NestableRuntimeException;

public class AdvancedRangeDefinitionDistributor implements RangeDefinitionDistributor {

  private final ClusterManager clusterManager;
  private final RangeManager rangeManager;
  private final NetworkManager networkManager;
  private final WorkerClass workerClass;
  /**
   * Guards latestRangeDefinition and doScheduleWorker together, since both are shared between
   * callers of distribute and the worker thread.
   */
  private final Lock latestRangeDefinitionLock = new Lock("LatestRangeDefinition");
  private final Marshaller marshaller;

  /**
   * True when no distribution worker is pending; distribute clears it when it schedules one, and
   * the worker sets it again once it has claimed the pending definition.
   */
  private boolean doScheduleWorker = true;
  /**
   * Newest definition not yet claimed by a worker; a later distribute call made before the worker
   * runs replaces it, so the earlier definition is never sent.
   */
  private RangeDefinition latestRangeDefinition = null;
  /**
   * Timestamp of the last definition a worker processed, used only to warn when a definition goes
   * backwards in time.
   */
  private long previousRangeDefinitionTime = 0;

  public static final TransactionType TXN_TYPE_RANGE_DEFINITION = new TransactionType(
      TransactionType.TRANSACTION_TYPE_RANGE,
          "def");

  /**
   * Transaction type of the distribution worker, nested under the range definition type.
   */
  public static final TransactionType TXN_TYPE_RANGE_DEFINITION_DISTRIBUTION = new TransactionType(
      AdvancedRangeDefinitionDistributor.TXN_TYPE_RANGE_DEFINITION,
          "dist");

  public AdvancedRangeDefinitionDistributor(ClusterManager clusterManager,
      RangeManager rangeManager,
      NetworkManager networkManager,
      WorkerClass workerClass,
      Marshaller marshaller) {

    this.clusterManager = clusterManager;
    this.rangeManager = rangeManager;
    this.workerClass = workerClass;
    this.marshaller = marshaller;
    this.networkManager = networkManager;
  }

  /**
   * Distributes a range definition to all nodes. Runs in a worker thread.
   */
  public void distribute(final RangeDefinition rangeDefinition) {

    // Create the distributor worker that gets the latest range definition and distributes it

    boolean doSchedule = true;
    // Example: three calls arrive before the worker runs; the first sees the flag true and
    // schedules, the next two see false and only overwrite latestRangeDefinition, so the worker
    // sends the third definition once.
    synchronized (latestRangeDefinitionLock) {
      doSchedule = doScheduleWorker;
      latestRangeDefinition = rangeDefinition;
      doScheduleWorker = false;
    }

    if(!doSchedule) {
      // distribution is already enqueued, if we schedule another one it might
      // be the same work
      return;
    }

    Worker worker = new Worker("AdvancedRangeDefinitionDistributorWorker", TXN_TYPE_RANGE_DEFINITION_DISTRIBUTION) {

      public void Work() {

        RangeDefinition localRangeDefinition = null;
        synchronized (latestRangeDefinitionLock) {
          localRangeDefinition = latestRangeDefinition;
          // Re-arming the flag inside the same lock means a distribute call arriving after this
          // point schedules a new worker, because this one has already taken its definition.
          latestRangeDefinition = null;
          doScheduleWorker = true;
        }
        long rangeDefinitionTime = localRangeDefinition.getTimestamp();

        rangeManager.getLogger().Status(
            new StringBuffer().append("Sending range definition: <").append(localRangeDefinition).append(">").toString());

        // Only a warning: the older definition is still distributed.
        if (rangeDefinitionTime < previousRangeDefinitionTime) {
          rangeManager.getLogger().Warning(
              new StringBuffer().append("Expected range definition time: <").append(rangeDefinitionTime).append(
                  "> to be (strictly) newer than: <").append(previousRangeDefinitionTime).append(
              ">").toString());
        }

        try {

          // Built once per round and reused for every remote node.
          RangePacket packet = createPacket(localRangeDefinition);

          Iterator it = rangeManager.getRangeNodes().iterator();
          while (it.hasNext()) {

            RangeNode rangeNode = (RangeNode) it.next();
            ClusterNode clusterNode = rangeNode.getClusterNode();

            // The local node gets the object directly, with no marshalling or network I/O; nodes
            // that are neither local nor online are skipped.
            if(rangeNode.isLocal()) {

              rangeManager.getLogger().Log(
                  new StringBuffer().append("Putting range definition: <").append(localRangeDefinition).append(
                      "> locally").toString());

              rangeNode.onRangeDefinition(localRangeDefinition);

            } else if (clusterNode.IsOnline()) {

                NetworkNode networkNode = clusterNode.getNetworkNode();

                try {

                  rangeManager.getLogger().Log(
                      new StringBuffer().append("Sending range definition: <").append(
                          localRangeDefinition).append("> to: <").append(
                          networkNode).append(">").toString());

                  stream(packet, networkNode);
                } catch (NetworkException e) {
                  // An unreachable node is logged at debug level and the loop continues with the
                  // remaining nodes; nothing retries it.
                  rangeManager.getLogger().Debug(
                      e, new StringBuffer().append(
                          "Could not distribute range definition: <").append(
                              localRangeDefinition).append("> to node: <").append(
                                  networkNode).append(">, node not reachable").toString());
                }
              }
            }

        } catch (MarshallerException e) {
          rangeManager.getLogger().Error(e, new StringBuffer().append(
              "Could not marshal range definition: <").append(
                  localRangeDefinition).append(">, discarding distribution").toString());

        } catch (PacketException e) {
          rangeManager.getLogger().Error(e, new StringBuffer().append(
              "Could not packetize range definition: <").append(
                  localRangeDefinition).append(">, discarding distribution").toString());          
        }
        // Updated even when marshalling or packetizing failed, because those exceptions are caught
        // above.
        previousRangeDefinitionTime = rangeDefinitionTime;
      }



      public String toString() {
        return "AdvancedRangeDefinitionDistributorWorker";
      }

      private RangePacket createPacket(RangeDefinition rangeDefinition) throws PacketException, MarshallerException {

        rangeManager.getLogger().Log(
            new StringBuffer().append("Marshalling range definition: <").append(rangeDefinition)
                .append(">").toString());

        ByteArray marshalledRangeDefinition = marshaller.marshal(rangeDefinition);

        rangeManager.getLogger().Log(
            new StringBuffer().append("Packetizing range definition: <").append(rangeDefinition)
                .append(">").toString());

        // Fields are set by numeric key: the target module name and protocol version go alongside
        // the marshalled bytes, and the cluster secret is read from the cluster manager each time
        // a packet is built.
        RangePacket packet = new RangeOperationPacket();

        // opcode
        packet.putIntValue(RangePacket.OPCODE, 23);
        // cluster secret
        packet.putStringValue(112,
            clusterManager.getClusterSecret());
        // target module
        packet.putStringValue(115,
        "RangesClusterService");
        packet.putVersion(0x2); // for version 2

        // marshalled range definition
        packet.putByteArray(174, marshalledRangeDefinition);

        return packet;
      }

      // Opens a new connection for each call and closes it in finally whether the write succeeds,
      // returns false or throws; a false write becomes a NetworkException, so the caller's
      // per-node handler logs it.
      private void stream(NetworkPacket packet, NetworkNode networkNode) throws NetworkException {

        NetworkConnection connection = null;
        try {
          final int kMediaType = 0;
          final int kServicePortType = 68;
          connection = networkManager.Connect(kMediaType,
              kServicePortType,
              networkNode.getAddress(),
              networkNode.getPort(), 0 );

          if (! connection.Write(packet) )
            throw new NetworkException(new StringBuffer().append("Could not write to connection: <").append(connection).append(">").toString());

        } finally {
          if (connection != null) {
            connection.Close();
          }
        }
      }
    };

    try {
      // A failure to enqueue is rethrown unchecked. doScheduleWorker is re-armed first, so later
      // calls schedule again.
      workerClass.EnqueueWorkerWithWait(worker, 0);
    } catch (WorkerException e) {
      synchronized (latestRangeDefinitionLock) {
        doScheduleWorker = true;
      }
      throw new NestableRuntimeException(new StringBuffer().append("Error enqueuing worker: <").append(worker).append(">").toString(), e);
    }
  }
}
