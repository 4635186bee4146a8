package com.garvonor.cluster.range.advancedimpl;

import EDU.oswego.cs.dl.util.concurrent.Callable;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.logging.Logger;
import com.emc.centera.packet.PacketException;
import com.emc.centera.packet.SmartPacket;
import com.garvonor.cluster.ServiceInfo;
import com.garvonor.cluster.range.RangeNode;

import java.util.Arrays;

/**
 * Query a single RangeNode for the blob locations of a blob.
 */
class QueryRangeNode implements Callable {
	private RangeNode rangeNode;
	private ServiceInfo serviceInfo;
	private String key;
	private SmartPacket queryPacket;
	private Logger logger;

	/**
	 * @param node the range node that will act on this operation
	 * @param info the service to use in this operation
	 * @param key the blob id of the blob to search for
	 * @param queryReq the smart packet request to send
	 * @param logger the logger to use
	 */
	public QueryRangeNode(RangeNode node, ServiceInfo info, String key, SmartPacket queryReq, Logger logger) {
		super();
		this.rangeNode = node;
		this.serviceInfo = info;
		this.key = key;
		this.queryPacket = queryReq;
		this.logger = logger;
	}

	/*
	 * (non-Javadoc)
	 * @see EDU.oswego.cs.dl.util.concurrent.Callable#call()
	 */
	public Object call() throws GeneralException {
		try {
			// A fresh reply packet per call, so concurrent tasks never share one reply buffer.
			SmartPacket queryReply = new SmartPacket();
			final int result = rangeNode.onQuery(serviceInfo, key, queryPacket, queryReply);
			if (result != 0) {
				// ignore responses with errors.
				return null;
			}
			return queryReply;
		} catch (GeneralException e) {
			// ignore responses with errors.
			logger.Debug(e, "Query failed");
			return null;
		}
	}

	public String toString() {
		return rangeNode + "<-blc.query.single";
	}

	static class QueryReply {
		private static final String[] EMPTY_STRING_ARRAY = new String[0];
		final int resultCode;
		final String[] blobIDs;
		final String[] nodeIDs;
		final String[] volumeIDs;
		final String[] blobSizes;

		public QueryReply(int resultCode, String[] blobIDs, String[] nodeIDs, String[] volumeIDs, String[] blobSizes) {
			super();
			this.resultCode = resultCode;
			this.blobIDs = blobIDs;
			this.nodeIDs = nodeIDs;
			this.volumeIDs = volumeIDs;
			this.blobSizes = blobSizes;
		}

		public QueryReply(int resultCode) {
			this(resultCode, EMPTY_STRING_ARRAY, EMPTY_STRING_ARRAY, EMPTY_STRING_ARRAY, EMPTY_STRING_ARRAY);
		}

		/**
		 * Two reply layouts. A batched reply carries its own result code in field 4 and arrays in
		 * fields 1 to 3. A single reply has no result code (treated as 0), blob ids in field 12,
		 * node ids in field 6 and sizes in field 13.
		 */
		public static QueryReply createReply(SmartPacket reply, boolean batchedQuery) throws PacketException {
			final int resultCode;
			final String[] blobIDs;
			final String[] nodeIDs;
			final String[] volumeIDs;
			final String[] blobSizes;
			if (batchedQuery) {
				resultCode = reply.getIntValue(4);
				final boolean hasBlobIDSet = reply.HasField(1);
				blobIDs = hasBlobIDSet ? reply.getStringArray(1) : new String[0];
				// Without field 1 the node ids reuse the empty blobIDs array, so all arrays stay
				// length 0 together.
				nodeIDs = hasBlobIDSet ? reply.getStringArray(2) : blobIDs;
				if (reply.HasField(3)) {
					volumeIDs = reply.getStringArray(3);
				} else {
					// Missing volume ids are padded with "-1" to match nodeIDs.length, e.g. 3 node
					// ids give {"-1","-1","-1"}.
					volumeIDs = new String[nodeIDs.length];
					Arrays.fill(volumeIDs, "-1");
				}
				// Batched replies never carry sizes, so every size is "-1".
				blobSizes = new String[nodeIDs.length];
				Arrays.fill(blobSizes, "-1");
			} else {
				resultCode = 0;
				blobIDs = reply.getStringArray(12);
				nodeIDs = reply.getStringArray(6);
				// Single replies have no volume field; volumeIDs is the same array as nodeIDs, not
				// a copy.
				volumeIDs = nodeIDs;
				blobSizes = reply.getStringArray(13);
			}
			return new QueryReply(resultCode, blobIDs, nodeIDs, volumeIDs, blobSizes);
		}
	}
}
