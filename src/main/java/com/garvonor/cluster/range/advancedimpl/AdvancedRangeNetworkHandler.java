/*
 * Dispatches range-management packets, arriving either through HandlePacket or as one packet read
 * from a NetworkConnection in HandleConnection, by integer opcode in handlePacketWithOpcode.
 * Single-key and batch update, prune and query requests are checked against the current range
 * definition and passed to the local range node; single-key requests first go through
 * canServeRequest. Status-change requests reach the principal range node only when it exists and
 * is local. The shared marshaller turns XML payloads into range objects, and replies go out
 * through sendReply. Calls through either entry point are timed and counted per opcode in mStats,
 * which createStats must fill before the first packet.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.emc.centera.net.NetworkPacket;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.emc.centera.util.ByteArray;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.cluster.ClusterNode;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.PrincipalRangeNode;
import com.garvonor.cluster.range.RangeManager;
import com.garvonor.cluster.range.RangeOperationPacket;
import com.garvonor.cluster.range.RangePacket;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperationStatus;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.library.statistic.Counter;
import com.garvonor.library.statistic.Instrument;
import com.garvonor.library.statistic.InstrumentTime;
import com.garvonor.library.statistic.StatUtils;
import com.garvonor.logging.LogUtils;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.net.NetworkConnection;
import com.garvonor.net.NetworkException;
import com.garvonor.net.NetworkHandler;
import com.garvonor.net.NetworkManager;
import com.garvonor.net.NetworkServer;

import java.util.Arrays;
import java.util.List;

/**
 * The AdvancedRangeNetworkHandler is a class that handles incoming network
 * packets for the RangeManager.
 *
 */
public class AdvancedRangeNetworkHandler implements NetworkHandler,
        NetworkServer
{

    /**
     * Used only by sendReply to route each reply back to the node that sent the request.
     */
    private final NetworkManager networkManager;
    /**
     * Source of the range definition, the local range node and the principal range node. Each
     * handler reads these again for every packet, so it works with whatever definition is current
     * when the packet arrives.
     */
    private final RangeManager rangeManager;
    /**
     * Resolves service IDs to ServiceInfo and supplies the cluster secret checked in
     * HandleConnection. It also names the principal node, the only sender whose pushed range
     * definition is accepted.
     */
    private final ClusterManager clusterManager;

    // logger
    private Logger logger;

    /**
     * Indexed directly by opcode, so its length of 30 covers opcodes 0 to 29. Slots that
     * createStats leaves null fall back to slot 0 in updateStat.
     */
    private OpcodeInstrumentStats[] mStats;

    /**
     * Converts between range objects and the XML byte arrays carried in packet fields. One
     * instance is shared by every handler of this object.
     */
    private Marshaller marshaller;

    public AdvancedRangeNetworkHandler(final NetworkManager networkManager,
                               final RangeManager rangeManager,
                               final ClusterManager clusterManager)
    {
        this.networkManager = networkManager;
        this.rangeManager = rangeManager;
        this.clusterManager = clusterManager;
        this.logger = rangeManager.getLogger();
        // The marshaller and the stats are built before any packet can be handled, because every
        // packet path uses both; updateStat would fail on a null mStats.
        marshaller = new RangeDefinitionMarshaller();
        // create stats
        createStats();
    }

    /**
     * Shared dispatch for both entry points. An opcode without a case, for example 13, throws
     * NetworkException. Because mStats[13] is null, that failure is counted on slot 0. Opcode 25
     * arrives here only through HandlePacket, since HandleConnection answers it separately.
     */
    private void handlePacketWithOpcode(final NetworkPacket packet, final int opcode)
            throws NetworkException, PacketException, ClusterException,
            MarshallerException
    {
        switch (opcode)
        {
            case 10:
                onUpdate(packet);
                break;
            case 11:
                onPrune(packet);
                break;
            case 12:
                onQuery(packet);
                break;
            case 20:
                onRangeStatusChange(packet);
                break;
            case 21:
                onRangeOwnerStatusChange(packet);
                break;
            case 22:
                onRangeOperationStatusChange(packet);
                break;
            case 29:
                onRangeOperationsStatusChange(packet);
                break;
            case 23:
                onRangeDefinitionChange(packet);
                break;
            case 25:
                onGetRangeDefinition(packet);
                break;
            case 26:
                onBatchUpdate(packet);
                break;
            case 27:
                onBatchPrune(packet);
                break;
            case 28:
                onBatchQuery(packet);
                break;
            case 15:
                onRangeLost(packet);
                break;
            default:
                throw new NetworkException("Unexpected opcode: <" + opcode
                        + ">");
        }
    }

    /**
     * @see com.garvonor.net.NetworkHandler#HandlePacket(com.emc.centera.net.NetworkPacket)
     */
    public void HandlePacket(final NetworkPacket packet) throws GeneralException
    {
        int opcode = 0;
        long startTime = System.currentTimeMillis();
        boolean success = false;
        try
        {
            // The opcode is read inside the try. If reading it throws, opcode stays 0 and success
            // stays false, so the failure is counted on slot 0.
            opcode = packet.getIntValue(RangePacket.OPCODE);
            handlePacketWithOpcode(packet, opcode);
            success = true;
        }
        catch (MarshallerException e)
        {
            // Only marshaller failures are rewrapped, as a NetworkException carrying the packet
            // text. Every other exception propagates unchanged, and the finally block still
            // records it as a failure.
            throw new NetworkException(e,
            "Marshaller problem with packet: <" + packet + ">");
        }
        finally
        {
            // Runs on every exit, thrown exceptions included, so each failed call adds one to the
            // error counter of its opcode slot.
            updateStat(opcode, startTime, success);
        }
    }

    /**
     * Example: opcode 22 is counted on mStats[22]. Opcodes 31 and -1 fail the bounds test, and
     * opcode 24 lands on a null slot, so all three are counted on mStats[0].
     */
    private void updateStat(int opcode, long start, boolean success)
    {
        // unknown opcodes are counted on the slot for opcode 0
        OpcodeInstrumentStats stats = opcode >= 0 && opcode < mStats.length ? mStats[opcode] : null;
        if (stats == null)
        {
            stats = mStats[0];
        }
        stats.adjust(start,success);
    }

    /**
     * Creates one slot for each opcode that handlePacketWithOpcode dispatches, plus slot 0 for
     * unknown or unread opcodes. A new case added there without a slot here has its stats booked
     * under slot 0. An opcode of 30 or more would also need a larger array.
     */
    private void createStats()
    {
        mStats = new OpcodeInstrumentStats[30];
        mStats[0] = new OpcodeInstrumentStats(
                0);
        mStats[10] = new OpcodeInstrumentStats(
                10);
        mStats[26] = new OpcodeInstrumentStats(
                26);
        mStats[11] = new OpcodeInstrumentStats(
                11);
        mStats[27] = new OpcodeInstrumentStats(
                27);
        mStats[12] = new OpcodeInstrumentStats(
                12);
        mStats[28] = new OpcodeInstrumentStats(
                28);
        mStats[15] = new OpcodeInstrumentStats(
                15);
        mStats[20] = new OpcodeInstrumentStats(
                20);
        mStats[21] = new OpcodeInstrumentStats(
                21);
        mStats[22] = new OpcodeInstrumentStats(
                22);
        mStats[29] = new OpcodeInstrumentStats(
                29);
        mStats[23] = new OpcodeInstrumentStats(
                23);
        mStats[25] = new OpcodeInstrumentStats(
                25);
    }

    /**
     * Handles opcode 29. Only a principal range node that exists and is local processes the
     * change. When the principal is null, which happens while no principal is known yet, it is
     * treated like a remote one: the reply carries 27 in field 143 and an explanatory text in
     * field 8.
     */
    private void onRangeOperationsStatusChange(NetworkPacket packet) throws
            PacketException, MarshallerException, NetworkException,
            ClusterException
    {
        if (logger.IsDebug())
        {
            logger.Debug("AdvancedRangeNetworkHandler.onRangeOperationStatusChange");
        }

        final PrincipalRangeNode principalRangeNode = rangeManager.getPrincipalRangeNode();
        final RangePacket reply = new RangeOperationPacket();

        if (principalRangeNode != null && principalRangeNode.isLocal())
        {
            // All three payloads are unmarshalled before the principal is called. A marshaller
            // failure on any of them throws out of the method before a reply is sent.
            final ByteArray rangeOperationsXml = packet.getConstByteArray(
                    179);
            final RangeOperations rangeOperations =
                    (RangeOperations) marshaller.unmarshal(rangeOperationsXml);
            final ByteArray rangeOwnerXml = packet.getConstByteArray(
                    172);
            final RangeOwner rangeOwner =
                    (RangeOwner) marshaller.unmarshal(rangeOwnerXml);
            final ByteArray rangeOperationStatusXml = packet.getConstByteArray(
                    177);
            final RangeOperationStatus rangeOperationStatus =
                    (RangeOperationStatus)marshaller.unmarshal(rangeOperationStatusXml);

            principalRangeNode.onRangeOperationsStatusChange(
                    rangeOwner, rangeOperations, rangeOperationStatus);
            // Field 143 carries 26 only after the principal has processed the change, and 27 on
            // the other branch.
            reply.putIntValue(143,
                    26);
        }
        else
        {
            reply.putIntValue(143,
                    27);
            reply.putStringValue(8,
                    "Not principal range node, election is possibly still " +
                    "pending...");
        }
        sendReply(packet, reply, false);
    }

    /**
    * Handles a BATCH_QUERY packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onBatchQuery(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException
   {
      if (logger.IsDebug())
      {
      logger.Debug("AdvancedRangeNetworkHandler.onBatchQuery");
      }

      String vServiceID = pPacketWrap.getStringValue(115, null);
      LogUtils.Assert(vServiceID != null, "Invalid Range Packet");

      ServiceInfo vInfo = clusterManager.getServiceManager()
                            .getServiceInfo(vServiceID);
      if (vInfo == null)
      {
         logger.Warning("Received Range Packet without matching ServiceInfo" +
                " (ServiceID="+vServiceID+")");
         return;
      }

      RangePacket vReply = new RangePacket();

      // The request class is resolved on the first batch query and cached in a static field shared
      // by every instance. Arrays.asList returns a fixed-size list backed by the received array.
      // The array is read before the range definition check.
      List vRequest = Arrays.asList(pPacketWrap.getPacketArray(
            178,
            blcRequestPacketClass == null ? blcRequestPacketClass = classForName("com.garvonor.storageserver.BlcRequestPacket") : blcRequestPacketClass));
      List vResponse = null;

      RangeDefinition vRangeDefinition = rangeManager.getRangeDefinition();
      if(vRangeDefinition == null)
      {
         vReply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, vReply, false);
         return;
      }
      // The reply carries the definition timestamp read before the local range node runs, not one
      // read afterwards.
      long vLocalTimestamp = vRangeDefinition.getTimestamp();
      try
      {
         vResponse = rangeManager.getLocalRangeNode()
            .onQuery(vInfo, vRequest);
      }
      catch (GeneralException ge)
      {
         // On failure the reply still goes out, with the exception text and the timestamp but
         // without field 143, because vResponse stays null.
         vReply.putException(ge.toString());
         logger.Error(ge, "onBatchQuery");
      }
      if(vResponse != null)
      {
         // Every element of the response must be a SmartPacket, otherwise toArray throws
         // ArrayStoreException.
         vReply.putPacketArray(143,
               (SmartPacket[])vResponse.toArray(new SmartPacket[vResponse.size()]));
      }
      
      vReply.putLongValue(150, vLocalTimestamp);
      
      sendReply(pPacketWrap, vReply, false);
   }

   /**
    * Handles a BATCH_PRUNE packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onBatchPrune(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException
   {
      if (logger.IsDebug())
      {
      logger.Debug("AdvancedRangeNetworkHandler.onBatchPrune");
      }

      String vServiceID = pPacketWrap.getStringValue(115, null);
      LogUtils.Assert(vServiceID != null, "Invalid Range Packet");

      ServiceInfo vInfo = clusterManager.getServiceManager()
                            .getServiceInfo(vServiceID);
      if (vInfo == null)
      {
         logger.Warning("Received Range Packet without matching ServiceInfo" +
                " (ServiceID="+vServiceID+")");
         return;
      }

      RangePacket vReply = new RangePacket();

      // Shares its cached class with onBatchUpdate, so whichever of the two runs first resolves it
      // for both.
      List vRequest = Arrays.asList(pPacketWrap.getPacketArray(
            178,
            blcModifyRequestPacketClass == null ? blcModifyRequestPacketClass = classForName("com.garvonor.storageserver.BlcModifyRequestPacket") : blcModifyRequestPacketClass));
      List vResponse = null;

      RangeDefinition vRangeDefinition = rangeManager.getRangeDefinition();
      if(vRangeDefinition == null)
      {
         vReply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, vReply, false);
         return;
      }
      long vLocalTimestamp = vRangeDefinition.getTimestamp();
      try
      {
         vResponse = rangeManager.getLocalRangeNode()
            .onPrune(vInfo, vRequest);
      }
      catch (GeneralException ge)
      {
         vReply.putException(ge.toString());
         logger.Error(ge, "onBatchPrune");
      }
      if(vResponse != null)
      {
         vReply.putPacketArray(143,
               (SmartPacket[])vResponse.toArray(new SmartPacket[0]));
      }
      
      vReply.putLongValue(150, vLocalTimestamp);
      
      sendReply(pPacketWrap, vReply, false);
   }

   /**
    * Handles a BATCH_UPDATE packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onBatchUpdate(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException
   {
      if (logger.IsDebug())
      {
      logger.Debug("AdvancedRangeNetworkHandler.onBatchUpdate");
      }

      String vServiceID = pPacketWrap.getStringValue(115, null);
      LogUtils.Assert(vServiceID != null, "Invalid Range Packet");

      ServiceInfo vInfo = clusterManager.getServiceManager()
                            .getServiceInfo(vServiceID);
      if (vInfo == null)
      {
         logger.Warning("Received Range Packet without matching ServiceInfo" +
                " (ServiceID="+vServiceID+")");
         return;
      }

      RangePacket vReply = new RangePacket();

      List vRequest = Arrays.asList(pPacketWrap.getPacketArray(
            178,
            blcModifyRequestPacketClass == null ? blcModifyRequestPacketClass = classForName("com.garvonor.storageserver.BlcModifyRequestPacket") : blcModifyRequestPacketClass));
      List vResponse = null;

      RangeDefinition vRangeDefinition = rangeManager.getRangeDefinition();
      if(vRangeDefinition == null)
      {
         vReply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, vReply, false);
         return;
      }
      long vLocalTimestamp = vRangeDefinition.getTimestamp();
      try
      {
         vResponse = rangeManager.getLocalRangeNode()
            .onUpdate(vInfo, vRequest);
      }
      catch (GeneralException ge)
      {
         vReply.putException(ge.toString());
         logger.Error(ge, "onBatchUpdate");
      }
      if(vResponse != null)
      {
         vReply.putPacketArray(143,
               (SmartPacket[])vResponse.toArray(new SmartPacket[0]));
      }
      
      vReply.putLongValue(150, vLocalTimestamp);
      
      sendReply(pPacketWrap, vReply, false);
   }

   /**
    * Handles a REQUEST_RANGE_LOST packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onRangeLost(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException, ClusterException
   {
      String vSourceSystemID =  pPacketWrap.getStringValue(167);
      long timestamp = pPacketWrap.getLongValue(150);
      RangeDefinition vRangeDefinition = rangeManager.getRangeDefinition();
      if(vRangeDefinition == null)
      {
         RangePacket vReply = new RangeOperationPacket();
         vReply.putIntValue(143, 27);
         vReply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, vReply, false);
         return;
      }
      // The sender's system ID from field 167 is looked up among the owners of the local
      // definition; a null result means the sender owns no ranges here.
      RangeOwner vRangeOwner = vRangeDefinition.getRangeOwners().find(vSourceSystemID);
      long vLocalTimestamp = vRangeDefinition.getTimestamp();
      if(vRangeOwner != null)
      {
         PrincipalRangeNode vPrincipalRangeNode = rangeManager.getPrincipalRangeNode();
         if (vPrincipalRangeNode == null)
         {
            RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143, 27);
            vReply.putLongValue(150, vLocalTimestamp);
            sendReply(pPacketWrap, vReply, false);
            return;
         }
         // The timestamp returned by the principal replaces the local one in the reply, so the
         // sender learns the definition timestamp produced by handling the loss.
         vLocalTimestamp = vPrincipalRangeNode.onRangesLost(vRangeOwner, timestamp);
      }

      RangePacket vReply = new RangeOperationPacket();
      vReply.putIntValue(143, 26);
      vReply.putLongValue(150, vLocalTimestamp);
      sendReply(pPacketWrap, vReply, false);
   }

    /**
     * Reached for opcode 25 only through HandlePacket. It is the only caller of sendReply that
     * passes true for the reliable flag. A null definition produces a 27 reply through
     * createReplyPacket.
     */
    private void onGetRangeDefinition(NetworkPacket packet)
            throws PacketException, NetworkException, MarshallerException
    {
        final RangeDefinition rangeDefinition = rangeManager.getRangeDefinition();
        logger.Warning("Sending range definition: <" + rangeDefinition
                +"> upon request to: <"+ packet.getSystemID()
                + "> using udp, please use tcp instead");
        sendReply(packet, createReplyPacket(rangeDefinition), true);
    }

    /**
     * Writes the reply straight onto the connection instead of calling sendReply. A false result
     * from Write is only logged, and HandleConnection closes the connection afterwards.
     */
    private void onGetRangeDefinition(NetworkConnection connection)
            throws MarshallerException, PacketException, NetworkException
    {
        final RangeDefinition rangeDefinition = rangeManager.getRangeDefinition();
        logger.Status("Sending range definition: <" + rangeDefinition
                + "> upon request to: <" + connection.getRemoteSystemID()
                + "> using tcp");
        if (!connection.Write(createReplyPacket(rangeDefinition)))
        {
            logger.Warning("Could not write range definition: <" +
                    rangeDefinition + "> to: <"+
                    connection.getRemoteSystemID() + ">");
        }
    }

    /**
     * Example: a non-null definition yields 26 in field 143 and its marshalled XML in field 174. A
     * null definition yields 27 and no field 174, so field 174 is present only when field 143 is
     * 26.
     */
    private RangePacket createReplyPacket(final RangeDefinition rangeDefinition)
            throws MarshallerException, PacketException
    {
        final RangePacket packet = new RangeOperationPacket();

        if (rangeDefinition != null)
        {
            packet.putIntValue(143,
                    26);
            packet.putByteArray(174,
                    marshaller.marshal(rangeDefinition));
        }
        else
        {
            packet.putIntValue(143,
                    27);
        }
        return packet;
    }

    /**
     * Handles opcode 23. A pushed definition is accepted only when the sender's system ID equals
     * the principal node ID known locally. No reply is sent on either branch.
     */
    private void onRangeDefinitionChange(NetworkPacket packet)
            throws MarshallerException, PacketException
    {
        if (logger.IsDebug())
        {
            logger.Debug("AdvancedRangeNetworkHandler.onRangeDefinitionChange");
        }

        final String remotePrincipalNodeID = packet.getSystemID();
        String localPrincipalNodeID = null;

        // A ClusterException, logged as a pending election, leaves localPrincipalNodeID null. The
        // definition is then rejected with a warning.
        try
        {
            final ClusterNode localPrincipalNode = clusterManager.getPrincipalNode();
            localPrincipalNodeID = localPrincipalNode.getSystemID();
        }
        catch (ClusterException e)
        {
            logger.Debug(e, "Election pending");
        }
        if (localPrincipalNodeID != null
            && localPrincipalNodeID.equals(remotePrincipalNodeID))
        {
            final ByteArray rangeDefinitionXml = packet.getConstByteArray(
                174);
            final RangeDefinition rangeDefinition =
                (RangeDefinition) marshaller.unmarshal(rangeDefinitionXml);
            // The local range node adopts the unmarshalled definition, which later calls to
            // rangeManager.getRangeDefinition are expected to return.
            rangeManager.getLocalRangeNode().onRangeDefinition(rangeDefinition);
        }
        else
        {
            logger.Warning("Principal node mismatch, remote principal node: <" +
                remotePrincipalNodeID + "> is different from local principal node: <" +
                localPrincipalNodeID + ">, not accepting range definition (yet)");
        }
    }

   /**
    * Handles an UPDATE packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onUpdate(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException
   {
      if (logger.IsDebug())
      {
      logger.Debug("AdvancedRangeNetworkHandler.onUpdate");
      }

      String vServiceID = pPacketWrap.getStringValue(115, null);
      LogUtils.Assert(vServiceID != null, "Invalid Range Packet");

      ServiceInfo vInfo = clusterManager.getServiceManager()
                            .getServiceInfo(vServiceID);
      if (vInfo == null)
      {
         logger.Warning("Received Range Packet without matching ServiceInfo" +
                " (ServiceID="+vServiceID+")");
         return;
      }

      RangePacket vReply = new RangePacket();

      String vKey = null;
      SmartPacket vEmbededRequestPacket = null;

      vEmbededRequestPacket = pPacketWrap.getPacketValue(118);
      vKey = pPacketWrap.getStringValue(142);

      int result = 12;
      RangeDefinition vRangeDefinition = rangeManager.getRangeDefinition();
      if(vRangeDefinition == null)
      {
         vReply.putIntValue(143, 12);
         vReply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, vReply, false);
         return;
      }
      long vLocalTimestamp = vRangeDefinition.getTimestamp();
      // When field 150 is absent, the remote timestamp defaults to -1. A key outside the local
      // ranges is then refused whenever the local timestamp is 0 or more, because -1 is older.
      long remoteTimestamp = pPacketWrap.getLongValue(150, -1L);
      try
      {
         if (canServeRequest(vKey, vLocalTimestamp, remoteTimestamp))
         {
            result = rangeManager.getLocalRangeNode()
               .onUpdate(vInfo, vKey, vEmbededRequestPacket);
         }
         else
         {
            result = 25;
         }
      }
      catch (GeneralException ge)
      {
         vReply.putException(ge.toString());
         logger.Error(ge, "onUpdate");
      }
      vReply.putIntValue(143, result);
      vReply.putLongValue(150, vLocalTimestamp);
      sendReply(pPacketWrap, vReply, false);
   }

   /**
    * Handles a PRUNE packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onPrune(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException
   {
      if (logger.IsDebug())
      {
      logger.Debug("AdvancedRangeNetworkHandler.onPrune");
      }

      String serviceId = pPacketWrap.getStringValue(115, null);
      LogUtils.Assert(serviceId != null, "Invalid Range Packet");
      ServiceInfo serviceInfo = clusterManager.getServiceManager().getServiceInfo(serviceId);
      if (serviceInfo == null)
      {
         logger.Warning("Received Range Packet without matching ServiceInfo" + " (ServiceID="+serviceId+")");
         return;
      }
      int result = 22;
      RangePacket reply = new RangePacket();
      SmartPacket embeddedRequestPacket = null;
      embeddedRequestPacket = pPacketWrap.getPacketValue(118);
      String key = pPacketWrap.getStringValue(142);
      RangeDefinition rangeDefinition = rangeManager.getRangeDefinition();
      if (rangeDefinition == null)
      {
         reply.putIntValue(143, 22);
         reply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, reply, false);
         return;
      }
      long localTimestamp = rangeDefinition.getTimestamp();
      long remoteTimestamp = pPacketWrap.getLongValue(150, -1L);
      try
      {
         if (canServeRequest(key, localTimestamp, remoteTimestamp))
         {
            result = rangeManager.getLocalRangeNode().onPrune(serviceInfo, key, embeddedRequestPacket);
         }
         else
         {
            result = 25;
         }
      }
      catch (GeneralException t)
      {
         reply.putException(t.toString());
         logger.Error(t, "HandleUpdatePruneQueryPacket");
      }
      reply.putIntValue(143, result);
      reply.putLongValue(150, localTimestamp);
      sendReply(pPacketWrap, reply, false);
   }

   /**
    * Handles a QUERY packet
 * @throws NetworkException
 * @throws PacketException
    */
   private void onQuery(NetworkPacket pPacketWrap)
      throws PacketException, NetworkException
   {
      if (logger.IsDebug())
      {
      logger.Debug("AdvancedRangeNetworkHandler.onQuery");
      }

      String vServiceID = pPacketWrap.getStringValue(115, null);
      LogUtils.Assert(vServiceID != null, "Invalid Range Packet");

      ServiceInfo vInfo = clusterManager.getServiceManager()
                            .getServiceInfo(vServiceID);
      if (vInfo == null)
      {
         logger.Warning("Received Range Packet without matching ServiceInfo" +
                " (ServiceID="+vServiceID+")");
         return;
      }

      RangePacket vReply = new RangePacket();

      String vKey = null;
      SmartPacket vEmbededRequestPacket = null;

      vEmbededRequestPacket = pPacketWrap.getPacketValue(118);
      vKey = pPacketWrap.getStringValue(142);

      RangeDefinition vRangeDefinition = rangeManager.getRangeDefinition();
      if(vRangeDefinition == null)
      {
         vReply.putIntValue(143, 3);
         vReply.putException("Ranges not initialized yet");
         sendReply(pPacketWrap, vReply, false);
         return;
      }
      long vLocalTimestamp = vRangeDefinition.getTimestamp();
      long remoteTimestamp = pPacketWrap.getLongValue(150, -1L);
      int result = 3;
      try
      {
         // vResult is created before the ownership check, so a refused request (25) still carries
         // an empty packet in field 118. Only an exception leaves field 118 out.
         SmartPacket vResult = new SmartPacket();
         if (canServeRequest(vKey, vLocalTimestamp, remoteTimestamp))
         {
            result = rangeManager.getLocalRangeNode()
               .onQuery(vInfo, vKey, vEmbededRequestPacket, vResult);
         }
         else
         {
            result = 25;
         }
         vReply.putPacketValue(118, vResult);
      }
      catch (GeneralException t)
      {
         vReply.putException(t.toString());
         logger.Error(t, "HandleUpdatePruneQueryPacket");
      }
      vReply.putIntValue(143, result);
      vReply.putLongValue(150, vLocalTimestamp);
      sendReply(pPacketWrap, vReply, false);
   }

    /**
     * Handles opcode 20. A Range is unmarshalled from field 171 and passed to the local principal,
     * and the reply carries 26. Otherwise the reply carries 27 without any explanatory text.
     */
    public void onRangeStatusChange(NetworkPacket packet) throws
            PacketException, MarshallerException, NetworkException
    {
        logger.Debug("AdvancedRangeNetworkHandler.onRangeStatusChange");
        // As in onRangeOperationsStatusChange, a null principal range node is treated like a
        // remote one.
        if (rangeManager.getPrincipalRangeNode() != null
            && rangeManager.getPrincipalRangeNode().isLocal())
        {
            ByteArray rangeXml = packet.getConstByteArray(
                171);
            Range range = (Range) marshaller.unmarshal(rangeXml);
            rangeManager.getPrincipalRangeNode().onRangeStatusChange(range);
            final RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143,
                    26);
            sendReply(packet, vReply, false);
        }
        else
        {
            final RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143,
                    27);
            sendReply(packet, vReply, false);
        }
    }

    /**
     * Handles opcode 21. It works like onRangeStatusChange, but passes a RangeOwner unmarshalled
     * from field 172 to the principal.
     */
    public void onRangeOwnerStatusChange(final NetworkPacket packet)
        throws PacketException, MarshallerException, NetworkException
    {
        if (logger.IsDebug())
        {
            logger.Debug("AdvancedRangeNetworkHandler.onRangeOwnerStatusChange");
        }
        if (rangeManager.getPrincipalRangeNode() != null
            && rangeManager.getPrincipalRangeNode().isLocal())
        {
            ByteArray rangeOwnerXml = packet.getConstByteArray(
                172);
            RangeOwner rangeOwner = (RangeOwner) marshaller.unmarshal(rangeOwnerXml);
            rangeManager.getPrincipalRangeNode().onRangeOwnerStatusChange(rangeOwner);
            final RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143,
                    26);
            sendReply(packet, vReply, false);
        }
        else
        {
            final RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143,
                    27);
            sendReply(packet, vReply, false);
        }
    }

    /**
     * Handles opcode 22. The operation in field 173, its status in field 177 and the owner in
     * field 172 are read unconditionally. The range in field 171 is optional and may reach the
     * principal as null.
     */
    public void onRangeOperationStatusChange(NetworkPacket packet)
            throws PacketException, MarshallerException, NetworkException,
            ClusterException
    {
        if (logger.IsDebug())
        {
            logger.Debug("AdvancedRangeNetworkHandler.onRangeOperationStatusChange");
        }
        if (rangeManager.getPrincipalRangeNode() != null
            && rangeManager.getPrincipalRangeNode().isLocal())
        {
            final ByteArray rangeOperationXml = packet.getConstByteArray(
                173);
            final RangeOperation rangeOperation =
                    (RangeOperation) marshaller.unmarshal(rangeOperationXml);
            final ByteArray rangeOperationStatusXml = packet.getConstByteArray(
                    177);
            final RangeOperationStatus rangeOperationStatus =
                    (RangeOperationStatus)marshaller.unmarshal(rangeOperationStatusXml);

            final ByteArray rangeOwnerXml = packet.getConstByteArray(
                172);
            final RangeOwner rangeOwner =
                    (RangeOwner) marshaller.unmarshal(rangeOwnerXml);

            Range range = null;
            try
            {
                final ByteArray rangeXml = packet.getConstByteArray(
                    171, null);
                if(rangeXml != null)
                {
                    range = (Range)marshaller.unmarshal(rangeXml);
                }
            }
            catch(PacketException pe)
            {
                range = null;
            }
            rangeManager.getPrincipalRangeNode().onRangeOperationStatusChange(
                    rangeOwner, rangeOperation, rangeOperationStatus, range);
            final RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143,
                    26);
            sendReply(packet, vReply, false);
        }
        else
        {
            final RangePacket vReply = new RangeOperationPacket();
            vReply.putIntValue(143,
                    27);
            sendReply(packet, vReply, false);
        }
    }

   /**
    * Tells whether this node may serve a request for the given key; a request
    * outside the local ranges is only refused if the remote range definition
    * is older than the local one.
    */
   protected boolean canServeRequest(String pKey, long pLocalTimestamp,
         long pRemoteTimestamp)
   {
      // With no local range owner, every request is served without checking the key or the
      // timestamps.
      RangeOwner localRangeOwner = rangeManager.getLocalRangeNode().getRangeOwner();
      if(localRangeOwner == null)
      {
         return true;
      }
      boolean keyCovered = false;
      // The first five key characters, upper-cased, are parsed in base 32 and looked up among the
      // ranges of the local owner. Example: "0000A" gives 10 and "00010" gives 32. A null key, a
      // key shorter than five characters, or one containing a character outside 0-9 and A-V (such
      // as 'Z') counts as not covered.
      if (pKey != null && pKey.length() >= 5)
      {
         try
         {
            keyCovered = rangeManager.getRangeDefinition().getRanges()
                  .findWithRangeOwner(localRangeOwner)
                  .countOwningRanges(Long.parseLong(pKey.substring(0, 5).toUpperCase(), 32)) > 0;
         }
         catch (NumberFormatException e)
         {
            keyCovered = false;
         }
      }
      if (keyCovered)
      {
         return true;
      }

      logger.Warning("Received Request for key, but not covering the range:" + pKey
            + ". Checking timestamps. local:" + pLocalTimestamp + " remote:" + pRemoteTimestamp);
      // Example with a local timestamp of 100: a remote timestamp of 120 is served, 90 is refused
      // (the caller replies 25), and 100 falls through and is served.
      if (pRemoteTimestamp > pLocalTimestamp)
      {
         logger.Status("RemoteNode has more recent RangeDefinition, try to serve request.");
         return true;
      }
      else if (pRemoteTimestamp < pLocalTimestamp)
      {
         logger.Status("RemoteNode has out of date RangeDefinition, send Redirect.");
         return false;
      }
      return true;
   }

   /**
    * Every reply except the one written on a connection goes through here. pSendReliable is true
    * only for the range-definition reply sent through HandlePacket.
    */
   protected void sendReply(NetworkPacket pRequestPacket, SmartPacket pReplyPacket, boolean pSendReliable)
      throws NetworkException
   {
      networkManager.SendReply(0, pRequestPacket, pReplyPacket, pSendReliable);
   }

   /**
    * See NetworkServer interface.
 * @throws GeneralException 
    */
   public void HandleConnection(NetworkConnection pConnection)
        throws GeneralException
   {
      int opcode = 0;
      long startTime = System.currentTimeMillis();
      boolean success = false;
      try
      {
         RangePacket packet = new RangePacket();
         if (pConnection.Read(packet))
         {
            String clusterSecret = packet.getStringValue(112, null);
            if (clusterSecret == null || !clusterSecret.equalsIgnoreCase(clusterManager.getClusterSecret()))
             {
               // the received secret itself is not written to the log
               logger.Warning("BadClusterSecret", LogUtils.Args(pConnection.getRemoteNode()+"", clusterSecret == null ? "null" : "<hidden>"));
             }
            else
            {
               opcode = packet.getIntValue(RangePacket.OPCODE);
               if (opcode == 25)
               {
                  onGetRangeDefinition(pConnection);
               }
               else
               {
                  handlePacketWithOpcode(packet, opcode);
               }
               success = true;
            }
         }
         else
         {
            success = true;
         }
      }
      catch (MarshallerException e)
      {
         throw new NetworkException(e,
            "Marshaller problem with connection: <" + pConnection + ">");
      }
      finally
      {
         // The connection is closed on every path, exceptions included, and before the stats are
         // recorded. Any handler that uses the connection must finish with it before returning.
         pConnection.Close();
         updateStat(opcode, startTime, success);
      }
    }

   /**
    * Pairs a timing instrument with an errors counter, both named after the opcode through
    * RangePacket.getOpcodeAsString. Slot 0 therefore carries the name of opcode 0, even though it
    * also absorbs unknown opcodes.
    */
   private class OpcodeInstrumentStats extends InstrumentTime
   {
   	private Counter errors;

   	public OpcodeInstrumentStats(int opcode)
   	{
   		super("ClusterManager.RangeManager", "NetworkHandler." + RangePacket.getOpcodeAsString(opcode));
   		errors = StatUtils.NewCounter("ClusterManager.RangeManager" + Instrument.INSTRUMENTID + ".NetworkHandler." + RangePacket.getOpcodeAsString(opcode), "errors", "x", null);

   	}

   	/**
   	 * Every call hands the start time to InstrumentTime.Adjust. The error counter goes up by one
   	 * only when success is false, so a failed call is recorded in both.
   	 */
   	public void adjust(long time, boolean success){
   		super.Adjust(time);
   		if(!success)
   		{
   			errors.Adjust(1);
   		}
   	}

   }

   // lazily resolved request packet classes for the batch handlers
   static Class blcRequestPacketClass;
   /**
    * Shared by onBatchPrune and onBatchUpdate. Like blcRequestPacketClass, it is filled on first
    * use and then reused by all instances.
    */
   static Class blcModifyRequestPacketClass;

   /**
    * Turns ClassNotFoundException into a NoClassDefFoundError that keeps the original exception as
    * its cause. A missing class therefore surfaces as an Error, which the GeneralException catches
    * in the batch handlers do not intercept.
    */
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

}
