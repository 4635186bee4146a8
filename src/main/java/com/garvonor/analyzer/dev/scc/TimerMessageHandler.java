/*
 * Measures the time between two kinds of profile message that share a client id and a transaction
 * id, and sends the result out as a statistic packet. A message of the first parser class stores
 * its timestamp. A later message of the second class takes that stored time out and reports the
 * difference. The transaction id is read through reflection by calling gettnxid on the message.
 */
package com.garvonor.analyzer.dev.scc;

import com.emc.centera.exception.GeneralException;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.client.ClientStatPacket;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimerMessageHandler implements ProfileMessageHandler {
	private Class mFirstEventParser;
	private Class mSecondEventParser;	
	/**
	 * Holds start times until the matching second event arrives; the synchronized wrapper makes
	 * each single put or remove atomic.
	 */
	private Map mEventMap = Collections.synchronizedMap(new HashMap());
	private String mStatName;
	
	public TimerMessageHandler(String pStatName, Class pFirstEventParser, Class pSecondEventParser) {
		mFirstEventParser = pFirstEventParser;
		mSecondEventParser = pSecondEventParser;
		mStatName = pStatName;
	}
	
	public void HandleProfileMessage(long pTimestamp, String pClientId, Object pMessageParser) {
		String vTxnId = getTransactionId(pMessageParser);
		if(vTxnId == null || vTxnId.equals("")) return;
		if(pClientId == null || pClientId.equals("")) return;
		
		// The key is a plain concatenation, so client "ab" with transaction "1" and client "a"
		// with transaction "b1" both map to "ab1".
		String vKey = pClientId + vTxnId;
		// A message that is an instance of both classes is handled as a first event only.
		if(mFirstEventParser.isInstance(pMessageParser)) {
			mEventMap.put(vKey, new Date(pTimestamp));
		} else if(mSecondEventParser.isInstance(pMessageParser)) {
			Date vWhen = (Date)mEventMap.remove(vKey);
			// A second event with no recorded first event is ignored; the entry is removed from the
			// map when used.
			if(vWhen != null) {
				// For example, a first event at 1000 and a second at 1250 report 250.
				UpdateStatValue(pTimestamp, pClientId, pTimestamp - vWhen.getTime());
			}
		}
	}
	
	private void UpdateStatValue(long pTimestamp, String pClientId, long value) {
		try {
			ClientStatPacket vPacket = new ClientStatPacket(27);
			vPacket.StoreString(203, mStatName + ";" + value);
			vPacket.putSystemID(pClientId);
			vPacket.putTargetID(pClientId);
			vPacket.putTimestamp(pTimestamp);
			ViewerUtils.getDispatcher().HandlePacket(vPacket);
		} catch(GeneralException e) {
			ViewerUtils.Debug(e);
		}
	}
	
	private String getTransactionId(Object pMessageParser) {
		try {
			Class vValues[] = new Class[0];
			// Any reflection failure returns null, which makes HandleProfileMessage drop the
			// message.
			return (String)pMessageParser.getClass().getMethod("gettnxid", vValues).invoke(pMessageParser, vValues);
		} catch (NoSuchMethodException e) {
			ViewerUtils.Debug(e);
		} catch (IllegalAccessException e) {
			ViewerUtils.Debug(e);
		} catch (InvocationTargetException e) {
			ViewerUtils.Debug(e);
		}
		return null;
	}
}
