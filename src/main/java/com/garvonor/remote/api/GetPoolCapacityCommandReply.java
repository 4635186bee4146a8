/*
 * Maps the category of each "perspective" element to a CapacityInfo holding quota, clip count,
 * blob count and blob size. The TreeMap keeps categories sorted. CapacityInfo can also be built
 * from plain numbers and written out as a capacity XML fragment.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.Map;
import java.util.TreeMap;

public class GetPoolCapacityCommandReply extends ListManageabilityCommandReply {
	private Map mPoolCapacities = null;

	public GetPoolCapacityCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
		super(pSystemID, pXML, "perspective");
		mPoolCapacities = new TreeMap();

		XmlTag[] vPerspectiveTags = getParamList();

		for (int i = 0; i < vPerspectiveTags.length; i++) {
			String vCategory = vPerspectiveTags[i].getString("category", null);
			// A repeated category overwrites the earlier entry, so the last element wins.
			mPoolCapacities.put(vCategory, new CapacityInfo(vPerspectiveTags[i]));
		}
	}

	public GetPoolCapacityCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
		this(pReply.getSystemID(), pReply.getXML());
	}

	public Map getPoolCapacities() {
		return mPoolCapacities;
	}

	/**
	 * This is an inner, non-static class, so building one directly needs an enclosing reply
	 * instance, as in reply.new CapacityInfo(...).
	 */
	public class CapacityInfo {
		private long mNumberClips;
		private long mNumberBlobs;
		private long mSize;
		private long mQuota;

		public CapacityInfo(XmlTag pTag) throws ManageabilityClientException {
			try {
				// Each missing attribute defaults to -1. An XmlException from any of these reads
				// is rethrown as ManageabilityClientException, so no partly filled object escapes.
				mQuota        = pTag.getLong("quota", -1L);
				mNumberClips  = pTag.getLong("numberofclips", -1L);
				mNumberBlobs  = pTag.getLong("numberofblobs", -1L);
				mSize         = pTag.getLong("blobsizeinbytes", -1L);
			} catch (XmlException e) {
				throw new ManageabilityClientException(e, "missing tag attribute");
			}
		}

		public CapacityInfo(long pQuota, long pNumberClips, long pNumberBlobs, long pSize) {
			mQuota        = pQuota;
			mNumberClips  = pNumberClips;
			mNumberBlobs  = pNumberBlobs;
			mSize         = pSize;
		}

		public long getNumberClips() {
			return mNumberClips;
		}

		public long getNumberBlobs() {
			return mNumberBlobs;
		}

		public long getSize() {
			return mSize;
		}

		public long getQuota() {
			return mQuota;
		}

		/**
		 * Writes one attribute per line with names different from the parsed ones (numberclips,
		 * numberblobs, size). For example, "p1" with 2 clips, 3 blobs, size 10 and quota -1 gives
		 * lines for id="p1", numberclips="2", numberblobs="3", size="10" and quota="-1", closed by
		 * "/>".
		 */
		public String toXMLString(String pCategoryID) {
			StringBuffer sb = new StringBuffer();
			sb.append("  <capacity id=\"" + pCategoryID + "\"" + "\n");
			sb.append("   numberclips=\"" + mNumberClips + "\"" + "\n");
			sb.append("   numberblobs=\"" + mNumberBlobs + "\"" + "\n");
			sb.append("   size=\"" + mSize + "\"" + "\n");
			sb.append("   quota=\"" + mQuota + "\"" + "\n");
			sb.append("  />\n");
			return sb.toString();
		}
	}
}
