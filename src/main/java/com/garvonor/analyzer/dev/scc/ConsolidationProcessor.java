package com.garvonor.analyzer.dev.scc;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.remote.CommandPacket;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatPacket;
import com.emc.centera.remote.StatusPacket;
import com.emc.centera.remote.WatchPacket;
import com.emc.centera.xml.XmlException;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.client.ClientStatPacket;
import com.garvonor.remote.api.RemotePacketHandler;

/**
 * Receives remote packets, re-types them by event type, and fans profile log messages out to the
 * timer handlers below.
 */
public class ConsolidationProcessor implements RemotePacketHandler{




	/**
	 * Message handling objects.
	 */
	private ProfileMessageHandler[] mMessageHandlers = {
		new TimerMessageHandler(".Client.ExportTimeToFirstByte",mExporteventstartParserClass == null ? mExporteventstartParserClass = loadClass("com.garvonor.analyzer.dev.scc.ExporteventstartParser") : mExporteventstartParserClass,mExporteventfbParserClass == null ? mExporteventfbParserClass = loadClass("com.garvonor.analyzer.dev.scc.ExporteventfbParser") : mExporteventfbParserClass),
		new TimerMessageHandler(".Client.ImportTimeToFirstByte",mImporteventstartParserClass == null ? mImporteventstartParserClass = loadClass("com.garvonor.analyzer.dev.scc.ImporteventstartParser") : mImporteventstartParserClass,mImporteventfirstbyteParserClass == null ? mImporteventfirstbyteParserClass = loadClass("com.garvonor.analyzer.dev.scc.ImporteventfirstbyteParser") : mImporteventfirstbyteParserClass),
		new TimerMessageHandler(".Client.TransportTime",mExporteventfbParserClass == null ? mExporteventfbParserClass = loadClass("com.garvonor.analyzer.dev.scc.ExporteventfbParser") : mExporteventfbParserClass,mExporteventlastParserClass == null ? mExporteventlastParserClass = loadClass("com.garvonor.analyzer.dev.scc.ExporteventlastParser") : mExporteventlastParserClass),
		new TimerMessageHandler(".Client.Latency",mExporteventlastParserClass == null ? mExporteventlastParserClass = loadClass("com.garvonor.analyzer.dev.scc.ExporteventlastParser") : mExporteventlastParserClass,mExporteventackParserClass == null ? mExporteventackParserClass = loadClass("com.garvonor.analyzer.dev.scc.ExporteventackParser") : mExporteventackParserClass)
	};
	/**
	 * Cached parser classes, filled on first use by the handler array initializer; the same class
	 * is shared by several handlers, so each is loaded once.
	 */
	static Class mExporteventstartParserClass;
	static Class mExporteventfbParserClass;
	static Class mImporteventstartParserClass;
	static Class mImporteventfirstbyteParserClass;
	static Class mExporteventlastParserClass;
	static Class mExporteventackParserClass;

	
	/**
	 * Constructor.
	 */
	public ConsolidationProcessor(RemotePacketHandler pNext) {
		// The next handler passed in is not stored; this processor does not forward packets.
		super();
	}//method



	/**
	 * Only client stat and log packets are handled; any other re-typed packet throws
	 * IllegalStateException, which is not caught here and reaches the caller.
	 */
	public void HandlePacket(RemotePacket pRemotePacket) {
		try {
			RemotePacket vPacket = CastPacket(pRemotePacket);
			if (vPacket instanceof ClientStatPacket) {
				HandleClientStatPacket((ClientStatPacket)vPacket);
			} else if (vPacket instanceof LogPacket) {
				HandleClientLogPacket((LogPacket)vPacket);
			} else {
				throw new IllegalStateException("Packet of that type cannot arrive in the ConsolidationProcessor: "+vPacket);
			}

		} catch (PacketException e) {
			// Packet and general errors are only logged, so one bad packet does not stop later
			// ones.
			ViewerUtils.Debug(e);
		} catch (GeneralException e) {
			ViewerUtils.Debug(e);
		}
	}//met



	private void HandleClientStatPacket(ClientStatPacket pPacket) {
	}//met



	/**
	 * Only log packets of type 3 are profile messages; other log types are dropped silently.
	 */
	private void HandleClientLogPacket(LogPacket pPacket) throws GeneralException {
		//if it is a profile message, parse it and pass it to the registered handlers
		if (pPacket.getType() == 3) {
			HandleProfileMessage(pPacket.getTimestamp(), pPacket.getTargetID(), pPacket.getMessage());
		}
	}//met



	/**
	 * A null parser means the message is not one this processor knows, so no handler is called.
	 */
	private void HandleProfileMessage(long pTimestamp, String pClientId, String pMessage) {
		Object vParser = null;

		try {
			vParser = ParserFactory.getParser(pMessage);
		} catch (XmlException e) {
			ViewerUtils.Debug(e);
		} catch (ClassNotFoundException e) {
			ViewerUtils.Debug(e);
		}
		
		//does it belong to us?
		if (vParser == null) return;
		
		//if does belong pass the event to all the interested handlers
		for (int i=0; i<mMessageHandlers.length; i++) {
			// Every handler receives every parsed message; each decides whether the parser class
			// matches its start or end event.
			mMessageHandlers[i].HandleProfileMessage(pTimestamp, pClientId, vParser);
		}
	}//met




	/**
	 * Builds a new packet of the concrete class for the event type and copies the raw packet into
	 * it, so the instanceof checks in HandlePacket work.
	 */
	private RemotePacket CastPacket(RemotePacket pPacket) throws PacketException, GeneralException {
		//get the event type of the packet
		int vEventType = -1;
		// A failure reading the event type leaves it at -1, which falls to the default branch and
		// throws.
		try {
			vEventType = pPacket.getEventType();
		} catch (Exception e) {
			ViewerUtils.Log(e);
		}
		
		//create a packet of the right type
		RemotePacket vPacket = null;
		switch (vEventType) {
		case 0: vPacket = new LogPacket(); vPacket.CopyFrom(pPacket); break;
		case 1: vPacket = new WatchPacket(); vPacket.CopyFrom(pPacket); break;
		case 2: vPacket = new CommandPacket(); vPacket.CopyFrom(pPacket); break;
		case 3: vPacket = new StatusPacket(); vPacket.CopyFrom(pPacket); break;
		case 5: vPacket = new StatPacket(); vPacket.CopyFrom(pPacket); break;
		case 6: vPacket = new ClientStatPacket(); vPacket.CopyFrom(pPacket); break;
		
		// Event type 4 and any unknown value have no packet class and end in the exception below.
		default: vPacket = null;
		}
		
		if (vPacket == null) throw new IllegalStateException("wrong packet type: "+vEventType);
		
		return vPacket;
	}//met




	public void onShutDown() {
	}//met
	
	
	/**
	 * Initialize a class given a string class name
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing parser class is turned into an Error, so it fails the class field
			// initializer instead of being a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}//method
	
	
}//class
