/*
 * Opens a connection to a host and sends query packets; the QueryResult passed in gathers the
 * replies. BasicConnect builds the socket, streams, sender and receiver, then sends the open
 * packet. queryCommand attaches the result to the connection's sender and receiver. It registers
 * the result's handler by asking for its stream ID, and only then sends the query packet on that
 * stream.
 */
package com.garvonor.remote.api.query;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.remote.api.AuthenticationFailedException;
import com.garvonor.remote.api.BasicManageabilityClient;
import com.garvonor.remote.api.ConnectionFailedException;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientLogger;
import com.garvonor.remote.api.UnsupportedProtocolException;

import java.io.IOException;

//---------------------------------------------------------------------------
public class QueryClient extends BasicManageabilityClient {

	//-----------------------------------------------------------------------
	public QueryClient(ManageabilityClientLogger pLogger) {
		super(pLogger);
	}


	//-----------------------------------------------------------------------
	public int BasicConnect() throws ConnectionFailedException,
		AuthenticationFailedException {
		// Once shut down, no connection is tried and 0 is returned.
		if (mShutdown) {
			return 0;
		}

		// Username, password, host and a positive port are all required; if any is missing,
		// control falls through to the final exception.
		if (mUsername != null && mPassword != null && mHost != null
			&& mPort > 0) {

			if (getConnectStatus() != STATUS_CONNECTED) {
				log(ManageabilityClientLogger.LEVEL_DEBUG,
					new StringBuffer().append(
					"Attempting to open socket to ").append(mHost).append(
					":").append(mPort).toString());
				mSocket = createSocket(mHost, mPort);
				try {
					createStreamsFromSocket(mSocket);
					setupSenderAndReceiver();
					// The caller receives the value returned by sendOpenPacket.
					return sendOpenPacket(true);
				} catch (IOException e) {
					throw new ConnectionFailedException(e, new StringBuffer(
						).append("Could not connect ").append(mUsername).append(
						" [").append(mHost).append(":").append(mPort).append(
						"]").toString());
				} catch (UnsupportedProtocolException e) {

					throw new ConnectionFailedException(e, new StringBuffer(
						).append("Unsupported protocol [").append(mHost).append(
						":").append(mPort).append("]").toString());
				}
			} else {
				throw new ConnectionFailedException(
					"Manageability client is already connected");
			}
		}
		// Reached only when a connection parameter is missing.
		throw new ConnectionFailedException("Illegal parameters for reconnect");
	}


	//-----------------------------------------------------------------------
	protected void queryCommand(QueryResult pQueryResult)
		throws ManageabilityClientException {
		if (pQueryResult == null) {
			throw new IllegalArgumentException("Invalid argument");
		}

		if (!IsConnected(true)) {
			throw new ManageabilityClientException(
				"Manageability client is not connected");
		}

		try {
			// This must come before getStreamId, because registration uses the receiver; it also
			// starts the result's timeout timer.
			pQueryResult.setSenderAndReceiver(mSystemID, mSender, mReceiver);
			RemotePacket aPacket = new RemotePacket();
			aPacket.putCode(6);
			// getStreamId registers the handler, so replies on this stream can be routed before
			// the query is sent.
			aPacket.putStreamID(pQueryResult.getStreamId());
			aPacket.putSystemID(mSystemID);
			aPacket.putIntValue(0, 3);

			if (mUsername != null) {
				aPacket.putUsername(mUsername); // if specified
			}

			aPacket.putTargetXml(pQueryResult.getTarget());
			aPacket.putFilterXml(pQueryResult.getFilter());
			// Matches the only event type handlePacket accepts in acknowledgment packets.
			aPacket.putEventType(2);

			mSender.SendRemotePacket(aPacket, false);
		} catch (GeneralException e) {
			// A send failure is only logged; the timer is already running, so a reader blocked in
			// read() is released when the first check finishes the query.
			log(ManageabilityClientLogger.LEVEL_NORMAL,
				"Could not send query!");
		}
	}

}
//---------------------------------------------------------------------------
