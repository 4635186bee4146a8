/*
 * Client for history-manager queries over a socket connection inherited from QueryClient.
 * BasicConnect must succeed first: it checks the stored host, port and credentials, opens the
 * socket, authenticates, starts the sender and receiver, and sends the open packet. The two query
 * methods then turn criteria into an XML filter, wrap it in a result object and hand that object
 * to queryCommand, returning the same object to the caller.
 */
package com.garvonor.remote.api.historymanager;

import com.garvonor.remote.api.AuthenticationFailedException;
import com.garvonor.remote.api.ConnectionFailedException;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientLogger;
import com.garvonor.remote.api.UnsupportedProtocolException;
import com.garvonor.remote.api.query.QueryClient;
import com.garvonor.remote.api.query.QueryResult;

import java.io.IOException;

public class HistoryManagerClient extends QueryClient {

   /** Creates a new instance of HistoryManagerClient */
   public HistoryManagerClient(ManageabilityClientLogger pLogger) {
      super(pLogger);
   }
   
   public int BasicConnect() throws ConnectionFailedException, AuthenticationFailedException
   {
      boolean proceedWithOpen;

      // we can "connect" but it won't actually do anything
      if (mShutdown)
         return 0;

      // A port of 0 or less, or any missing host or credential, is rejected before a socket is
      // opened.
      if (mUsername == null || mPassword == null || mHost == null || mPort <= 0)
         throw new ConnectionFailedException("Illegal parameters for reconnect");

      // 1 means already connected
      if (getConnectStatus() == STATUS_CONNECTED)
         throw new ConnectionFailedException("Manageability client is already connected");

      log(ManageabilityClientLogger.LEVEL_DEBUG, "Attempting to open socket to "+mHost+":"+mPort);
      mSocket = createSocket(mHost, mPort);
      try
      {
         // The streams must exist before authentication, which talks over mIn and mOut. The sender
         // and receiver start only after authentication passes.
         createStreamsFromSocket(mSocket);
         proceedWithOpen = performAuthentication(mIn, mOut, mUsername, mPassword);
         if (proceedWithOpen) {
            setupSenderAndReceiver();
            // The open packet's return value becomes BasicConnect's result.
            return sendOpenPacket(true);
         } 
         else {
            throw new AuthenticationFailedException("Could not connect "+mUsername+" ["+mHost+":"+mPort+"]");
         }
      }
      catch (IOException e) {
         // I/O failures and protocol failures are both reported as ConnectionFailedException,
         // keeping the cause.
         throw new ConnectionFailedException(e, "Could not connect "+mUsername+" ["+mHost+":"+mPort+"]");
      }
      catch (UnsupportedProtocolException e_upe) {
         throw new ConnectionFailedException(e_upe, "Unsupported protocol"+" ["+mHost+":"+mPort+"]");
      }
   }

   /**
    * Queries the system for collected sensor information.
    */
  public QueryResult querySensorData(SensorQueryCriteria pCriteria) throws ManageabilityClientException {
      getLogger().Log(ManageabilityClientLogger.LEVEL_DEBUG,
                    "HistoryManagerClient querySensorData() " + pCriteria.toXml());
      // The target is empty and the criteria XML serves as the filter; toXml runs again here, so
      // the XML is built twice per call.
      SensorQueryResult sensorResult = new SensorQueryResult("", pCriteria.toXml());
      queryCommand(sensorResult);
      
      return sensorResult;
   }

   /**
    * Queries the system for collected alert information.
    */
  public QueryResult queryAlertData(AlertQueryCriteria pCriteria) throws ManageabilityClientException {
      getLogger().Log(ManageabilityClientLogger.LEVEL_DEBUG,
                    "HistoryManagerClient queryAlertData() " + pCriteria.toXml());
      AlertQueryResult alertResult = new AlertQueryResult("", pCriteria.toXml());
      // Replies are read from the returned object through read(), which for alerts also records
      // each reply's XML.
      queryCommand(alertResult);
      
      return alertResult;
   }
}
