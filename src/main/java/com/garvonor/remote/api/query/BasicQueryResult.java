/*
 * Gathers the replies to one remote query and hands them to a consumer thread. The receiver calls
 * the anonymous handler, which feeds handlePacket. That method queues one reply per acknowledgment
 * and, on the end code, closes the stream and finishes the query. read() blocks until a reply is
 * queued or the query finishes. setSenderAndReceiver must come first, because registration needs
 * the receiver; it also starts a periodic timeout check. All shared state is guarded by this
 * object's monitor.
 */
package com.garvonor.remote.api.query;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.CommandPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityServerException;
import com.garvonor.remote.api.RemotePacketHandler;
import com.garvonor.remote.api.RemotePacketReceiver;
import com.garvonor.remote.api.RemotePacketRecipient;
import com.garvonor.remote.api.RemotePacketSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

//---------------------------------------------------------------------------
/* A basic QueryResult handler. Packets with CODE_QUERY_ACK 
 * will generate a ManageabilityCommandReply object. TRANS_END
 * packets will mark the whole query as finished.
 */
public class BasicQueryResult implements RemotePacketRecipient, QueryResult,
	QueryTimeout {

	/**
	 * Milliseconds in one minute, the unit java.util.Timer uses.
	 */
	public static final int TIMEOUT_MINUTE = 60000;

	protected RemotePacketSender mSender = null;
	protected RemotePacketReceiver mReceiver = null;
	protected RemotePacketHandler mHandler = null;
	protected String mSystemId = null;
	protected String mTarget = null;
	protected String mFilter = null;
	protected List mCommandResults = null;
	/**
	 * Stays -1 until registerRecipient stores the ID the receiver assigns.
	 */
	protected int mStreamId = -1;
	protected boolean mFinished = false;
	/**
	 * Each instance gets its own Timer thread, non-daemon by default; only finishQuery cancels it.
	 */
	protected Timer mTimeoutTimer = new Timer();
	/**
	 * addReply sets this and init clears it, so it records whether any reply arrived in the
	 * current timeout interval.
	 */
	protected boolean mReceivedData = false;

	//-----------------------------------------------------------------------
	public BasicQueryResult(String pTarget, String pFilter) {
		this.mTarget = pTarget;
		this.mFilter = pFilter;
		// Adapts receiver callbacks to this object; exceptions from handlePacket stop here and are
		// not passed back to the receiver.
		this.mHandler = new RemotePacketHandler() {
			public void HandlePacket(RemotePacket pRemotePacket) {
				try {
					handlePacket(pRemotePacket);
				} catch (ManageabilityServerException e) {
				} catch (ManageabilityClientException e) {
				}
			}

			// A receiver shutdown also finishes the query, which wakes any thread blocked in
			// read().
			public void onShutDown() {
				finishQuery();
			}

		};

		this.mCommandResults = new ArrayList();
	}


	//-----------------------------------------------------------------------
	protected int getTimeout() {
		// 5 × 60000 = 300000 ms, used as both the first delay and the repeat period.
		return 5 * TIMEOUT_MINUTE;
	}


	//-----------------------------------------------------------------------
	protected QueryResultTimeoutTask getTimeoutTask() {
		return new QueryResultTimeoutTask(this);
	}


	//-----------------------------------------------------------------------
	public void setSenderAndReceiver(String pSystemID,
									 RemotePacketSender pSender,
		                             RemotePacketReceiver pReceiver) {
		if (pSender == null) {
			throw new IllegalArgumentException("Invalid packet sender");
		}
		if (pReceiver == null) {
			throw new IllegalArgumentException("Invalid packet receiver");
		}
		mSender = pSender;
		mReceiver = pReceiver;
		mSystemId = pSystemID;
		// The first check runs 300000 ms after this call and then every 300000 ms; if finishQuery
		// has already cancelled the timer, schedule throws IllegalStateException.
		mTimeoutTimer.schedule(getTimeoutTask(), getTimeout(), getTimeout());
	}


	//-----------------------------------------------------------------------
	public String getFilter() {
		return mFilter;
	}


	//-----------------------------------------------------------------------
	public String getTarget() {
		return mTarget;
	}


	//-----------------------------------------------------------------------
	public RemotePacketHandler getHandler() {
		return mHandler;
	}


	//-----------------------------------------------------------------------
	public String getSystemId() {
		return mSystemId;
	}


	//-----------------------------------------------------------------------
	public int registerRecipient() throws ManageabilityClientException {
		// Registration happens once; later calls return the cached ID.
		if (mStreamId < 0) {
			mStreamId = mReceiver.RegisterHandler(mHandler);
		}
		return mStreamId;
	}


	//-----------------------------------------------------------------------
	public void deregisterRecipient() throws ManageabilityClientException {
		// mStreamId is not reset, so getStreamId keeps returning the old ID afterwards.
		mReceiver.DeregisterHandler(mHandler);
	}


	//-----------------------------------------------------------------------
	public RemotePacketSender getSender() {
		return mSender;
	}


	//-----------------------------------------------------------------------
	public RemotePacketReceiver getReceiver() {
		return mReceiver;
	}


	//-----------------------------------------------------------------------
	public String getStreamId() throws ManageabilityClientException {
		// A stream ID of 7 gives "7-QUERY"; the first call also registers the handler.
		return new StringBuffer().append(registerRecipient()).append(
			"-QUERY").toString();
	}


	//-----------------------------------------------------------------------
	protected synchronized void handlePacket(RemotePacket pRemotePacket)
		throws ManageabilityServerException, ManageabilityClientException {
		int aCode = 0;
		int aType = -1;

		try {
			aCode = pRemotePacket.getCode();
		} catch (GeneralException e) {
			throw new ManageabilityServerException("Could not extract code");
		}

		// Runs under the same monitor as read(), so a reply is fully queued before a reader can
		// see it.
		switch (aCode) {
		case 8:
			try {
				aType = pRemotePacket.getEventType();
				// Only event type 2 produces a reply; any other type in an acknowledgment is
				// raised as a server exception.
				if (aType == 2) {
					// create new reply object and add it to the array
					addReply(pRemotePacket);
				} else {
					throw new ManageabilityServerException(
						new StringBuffer().append("Unexpected type: ").append(
							aType).toString());
				}
			} catch (GeneralException e) {
				throw new ManageabilityServerException(
					"Could not process ACK response");
			}
			break;
		// These codes need no action and are ignored.
		case 15:
		case 16:
		case 17:
		case 18:
			// Acknowledged, not needed
			break;
		// Here the stream is closed first, then the handler is removed, and only then are readers
		// woken. getStreamId returns the cached ID, since registration has already happened.
		case 20:
			// close now, and we are finished.
			ManageabilityClientUtils.closeStream(mSender, mSystemId,
				this.getStreamId(), mTarget);
			this.deregisterRecipient();
			this.finishQuery();
			break;
		// Any other code is reported as an unexpected-code server exception.
		default:
			throw new ManageabilityServerException(
				new StringBuffer().append("Unexpected code: ").append(
				aCode).toString());
		}
	}


	//-----------------------------------------------------------------------
	protected synchronized void finishQuery() {
		// Cancelling stops any further timeout checks, and notifyAll releases readers waiting in
		// read().
		mTimeoutTimer.cancel();
		mFinished = true;
		notifyAll();
	}


	//-----------------------------------------------------------------------
	protected synchronized void addReply(RemotePacket pPacket)
		throws GeneralException {
		String aTargetID = pPacket.getTargetID();
		String[] aTargetSplit = ManageabilityClientUtils.SplitTargetID(aTargetID);
		// The second field of the split target ID is passed on as the reply's root system ID.
		String aRootID = aTargetSplit[1];
		CommandPacket aCommand = new CommandPacket();
		// The packet is copied into a CommandPacket because the result XML is read through that
		// type.
		pPacket.CopyTo(aCommand);
		// createReply is the hook subclasses override to build their own reply type from the same
		// XML.
		mCommandResults.add(createReply(aRootID, aCommand.getResultXml()));
		mReceivedData = true;
		// Wakes a reader waiting in read() on an empty queue.
		notifyAll();
	}


	//-----------------------------------------------------------------------
	public ManageabilityCommandReply createReply(String pRootSID, String pXml)
		throws ManageabilityClientException {
		return new ManageabilityCommandReply(pRootSID, pXml);
	}


	//-----------------------------------------------------------------------
	public synchronized boolean isFinished() {
		return mFinished;
	}


	//-----------------------------------------------------------------------
	public synchronized ManageabilityCommandReply read()
		throws InterruptedException {
		// This waits at most once; when the queue is still empty after waking, as after
		// finishQuery, null is returned, signalling the end of results.
		if (!mFinished && size() == 0) {
			wait();
		}
		if (size() > 0) {
			// Replies come out in arrival order.
			return (ManageabilityCommandReply)mCommandResults.remove(0);
		}
		return null;
	}


	//-----------------------------------------------------------------------
	public synchronized int size() {
		return mCommandResults.size();
	}


	//-----------------------------------------------------------------------
	public synchronized void init() {
		// The timeout task calls this at each check that saw data, which starts a fresh interval.
		mReceivedData = false;
	}


	//-----------------------------------------------------------------------
	public synchronized boolean isTimedOut() {
		// For example, a reply at minute 2 makes the minute-5 check reset the flag; with no reply
		// by minute 10, that check finds this true and ends the query.
		return !mFinished && !mReceivedData;
	}


	//-----------------------------------------------------------------------
	public void onTimeout() {
		finishQuery();
	}

}
//---------------------------------------------------------------------------
