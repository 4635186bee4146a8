/*
 * Polls a remote management service on three timers and pushes the results to a
 * DiagnosticsInterface as XML strings or instrument results. The constructor loads the polling
 * periods from a properties file, registers with the interface and, if one was given, calls
 * Initialize. Initialize sends a node-only topology first, then starts instrument polling and one
 * node-status pass, then schedules the recurring topology and node-status timers.
 * InstrumentUpdater starts one thread per command, and each thread stores its result in the shared
 * cache that Query reads. Stop cancels all three timers.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;
import com.garvonor.analyzer.ui.AnalyzerFrame;
import com.garvonor.remote.api.CubeTopologyInformation;
import com.garvonor.remote.api.FPGetTopologyCommandReply;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;
import com.garvonor.remote.api.SwitchInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class BasicDiagnosticsProtocol
	implements DiagnosticsProtocol, DiagnosticsConstants
{

	private AnalyzerFrame mAnalyzer = null;

	/**
	 * Receives every topology, node-status and instrument result; when it is null the constructor
	 * starts no polling and the topology and node-status updaters skip sending.
	 */
	DiagnosticsInterface mInterface = null;

	/**
	 * Created on the background thread in Initialize; Initialize schedules nothing while either is
	 * non-null, and Stop sets both back to null.
	 */
	Timer mTopologyUpdater = null;
	Timer mNodeStatusUpdater = null;
	
	/**
	 * Uses fixed-delay scheduling with period sINSTRUMENT, while the other two timers run at a
	 * fixed rate; it is created by whichever of Initialize or InitializeInstruments gets there
	 * first.
	 */
	Timer mInstrumentUpdater = null;

	/**
	 * Last topology XML built by TopologyUpdater; null until the first pass finishes.
	 */
	private String mTopology = null;

	/**
	 * Keyed by Integer instrument id. Written from timer and issuer threads and read by Query
	 * through a synchronized wrapper.
	 */
	private Map mInstrumentsCache = Collections.synchronizedMap(new TreeMap());

	/**
	 * Resolves to user.home/analyzer/diagnostics.properties, joined with the platform's file
	 * separator.
	 */
	private static final File sCONFIG_FILE =
		new File(
			new StringBuffer()
				.append(System.getProperty("user.home"))
				.append(File.separator)
				.append("analyzer")
				.append(File.separator)
				.append("diagnostics.properties")
				.toString());

	/**
	 * Shared by all instances, so the file is read at most once per JVM and later instances keep
	 * the periods already loaded.
	 */
	private static boolean sLoaded = false;

	/**
	 * Polling periods in milliseconds, 4, 2 and 1 minutes by default; they are read only when a
	 * timer is scheduled, so a change affects only timers created afterwards.
	 */
	public static long sTOPOLOGY = 240000L;
	private static final String sTOPOLOGY_KEY = "topology";
	public static long sNODE_STATUS = 120000L;
	private static final String sNODE_STATUS_KEY = "node_status";
	public static long sINSTRUMENT = 60000L;
	private static final String sINSTRUMENT_KEY = "instruments";

	/**
	 * Creates a new instance of BasicDiagnosticsProtocol
	 */
	public BasicDiagnosticsProtocol(
		AnalyzerFrame pAnalyzer,
		DiagnosticsInterface pInterface)
	{
		mAnalyzer = pAnalyzer;
		
		// Must run before Initialize because the timers read the static periods when they are
		// scheduled.
		LoadPreferences();
		
		mInterface = pInterface;
		if (mInterface != null)
		{
			// Registers before polling starts so the interface can call back into this protocol.
			mInterface.setProtocol(this);

			Initialize();
		}
	}

	/**
	 * Loads the appropriate data from file 
	 * 
	 */
	private void LoadPreferences()
	{
		if (sLoaded)
		{
			return;
		}

		// A missing or unreadable file is only logged; the empty Properties then yields the
		// default periods below.
		Properties vProps = new Properties();
		FileInputStream vStream = null;
		try
		{
			vStream = new FileInputStream(sCONFIG_FILE);
			vProps.load(vStream);
		}
		catch (IOException ignore)
		{
			ViewerUtils.Log("BasicDiagnosticsProtocol: LoadPreferences() configuration file not found!");			
		}
		finally
		{
			if (vStream != null)
			{
				try
				{
					vStream.close();
				}
				catch (IOException ignore)
				{
				}
			}
		}
		
		// Keys are parsed in order and a bad value stops at that key, so earlier keys keep their
		// new values and later ones keep what they held; for example node_status=abc sets
		// sTOPOLOGY from the file but leaves sNODE_STATUS and sINSTRUMENT unchanged.
		try
		{
			String vStr = vProps.getProperty(sTOPOLOGY_KEY, Long.toString(240000L));
			sTOPOLOGY = Long.parseLong(vStr);

			vStr = vProps.getProperty(sNODE_STATUS_KEY, Long.toString(120000L));
			sNODE_STATUS = Long.parseLong(vStr);
			
			vStr = vProps.getProperty(sINSTRUMENT_KEY, Long.toString(60000L));
			sINSTRUMENT = Long.parseLong(vStr);
		}
		catch (NumberFormatException ignore)
		{
			ViewerUtils.Log(ignore);		
		}

		// Set even after a parse failure, so a corrected file is not reread until the JVM
		// restarts.
		sLoaded = true;
	}
	
	/**
	 * Returns at once and does the slow first remote calls on a new thread.
	 */
	public void Initialize()
	{
		if (mTopologyUpdater == null && mNodeStatusUpdater == null)
		{
			final TopologyUpdater vTopoUpdater = new TopologyUpdater(this);
			final NodeStatusUpdater vNodeStatUpdater = new NodeStatusUpdater(this);

			Thread vTempThread =
				new Thread()
				{
					public void run()
					{
						// A quick topology built from node status alone is sent first; the
						// fixed-rate timer below then builds the full cluster topology right away,
						// since its delay is 0.
						vTopoUpdater.run(false);						
						// Skipped when InitializeInstruments has already started the instrument
						// timer.
						if (mInstrumentUpdater == null)
						{
							InstrumentUpdater vUpdater = new InstrumentUpdater(BasicDiagnosticsProtocol.this, mInterface.getInstruments());
							mInstrumentUpdater = new Timer();
							mInstrumentUpdater.schedule(vUpdater, 0, sINSTRUMENT);
						}
						// One node-status pass runs here, and the timer's own first run also has
						// delay 0, so status is sent twice in quick succession.
						vNodeStatUpdater.run();
						mTopologyUpdater = new Timer();
						mTopologyUpdater.scheduleAtFixedRate(vTopoUpdater, 0, sTOPOLOGY);

						mNodeStatusUpdater = new Timer();
						mNodeStatusUpdater.scheduleAtFixedRate(vNodeStatUpdater, 0, sNODE_STATUS);
					}
				};
			vTempThread.start();			
		}
	}
	
	/**
	 * Cancels each timer and clears its field, because a cancelled Timer cannot be reused and the
	 * start methods build new ones when the field is null; issuer threads that have already
	 * started are not stopped.
	 */
	public void Stop()
	{
		if (mTopologyUpdater != null)
		{
			mTopologyUpdater.cancel();
			mTopologyUpdater = null;
		}

		if (mNodeStatusUpdater != null)
		{
			mNodeStatusUpdater.cancel();
			mNodeStatusUpdater = null;
		}
		
		if (mInstrumentUpdater != null)
		{
			mInstrumentUpdater.cancel();
			mInstrumentUpdater = null;
		}
	}

	/**
	 * Returns the same topology XML string as getTopology.
	 */
	public String getSwitches()
	{
		return mTopology;
	}

	public String getTopology()
	{
		return mTopology;
	}

	
	/**
	 * Expects a map from Integer command id to a Collection of DiagnosticsInstrument; does nothing
	 * if the instrument timer already exists, so a different map is ignored until Stop.
	 */
	public void InitializeInstruments(Map pInstruments)
	{
		if (mInstrumentUpdater == null)
		{
			InstrumentUpdater vUpdater = new InstrumentUpdater(this, pInstruments);
			mInstrumentUpdater = new Timer();
			mInstrumentUpdater.schedule(vUpdater, 0, sINSTRUMENT);
		}
	}
	
	/**
	 * Reads only the cache and never issues a command itself; returns null for a null instrument
	 * or for an id that has no stored result yet.
	 */
	public Object Query(DiagnosticsInstrument pInstrument)
	{
		if (pInstrument == null)
		{
			return null;
		}

		// Boxed so it matches the Integer keys written by the updaters.
		Integer vId = new Integer(pInstrument.getId());
		if (mInstrumentsCache.containsKey(vId))
		{
			return mInstrumentsCache.get(vId);
		}
		ViewerUtils.Debug(
			new StringBuffer()
				.append("BasicDiagnosticsProtocol: Query() ")
				.append(vId)
				.append(" not found in cache")
				.toString());

		return null;
	}

	/**
	 * On each timer tick run(true) builds the full cluster topology; Initialize calls run(false)
	 * once to build it from node status alone.
	 */
	static class TopologyUpdater extends TimerTask
	{
		private final BasicDiagnosticsProtocol mProtocol;
		private TopologyUpdater(BasicDiagnosticsProtocol pProtocol)
		{
			mProtocol = pProtocol;
		}

		public void run()
		{
			run(true);
		}

		public void run(boolean pTopology)
		{
			ViewerUtils.Debug("BasicDiagnosticsProtocol: TopologyUpdater.run()");

			try
			{
				if (pTopology)
				{
					// Null when there is no connection or no reply; the loop is then skipped and
					// toTopologyXml produces an empty topology element.
					FPGetTopologyCommandReply vTopoReply = getClusterTopology();
	
					Map vNodeStatusMap = new HashMap();
	
					// Issues one node-status command per cube, scoped by cube id, and keys each
					// reply by that cube id for toTopologyXml.
					for (int i = 0; vTopoReply != null && i < vTopoReply.getNumberOfCubes(); i++)
					{
						CubeTopologyInformation vCubeTopoInfo =
							vTopoReply.getCubeTopologyInformation(i);
						if (vCubeTopoInfo != null)
						{
							vNodeStatusMap.put(
								new Integer(vCubeTopoInfo.getCubeID()),
								getNodeInformation(Integer.toString(vCubeTopoInfo.getCubeID())));
						}
					}
					mProtocol.mTopology = toTopologyXml(vTopoReply, vNodeStatusMap);
					ViewerUtils.Debug(mProtocol.mTopology);
					// Also cached under instrument id 100, so Query for an instrument with that id
					// returns this topology XML.
					mProtocol.mInstrumentsCache.put(new Integer(100), mProtocol.mTopology);
				}		
				else
				{
					mProtocol.mTopology = toTopologyXml(getNodeInformation(null));				
				}
				// If the topology command throws, control skips this send and the previous
				// mTopology stays in place.
				if (mProtocol.mInterface != null)
				{
					mProtocol.mInterface.SendTopology(mProtocol.mTopology);				
				}
			}
			catch (ManageabilityClientException ignore)
			{
				ViewerUtils.Debug(ignore);
			}
		}

		/**
		 * Returns null at the first missing link (analyzer, connection manager, client, result or
		 * reply count) and otherwise wraps only the first reply.
		 */
		private FPGetTopologyCommandReply getClusterTopology()
			throws ManageabilityClientException
		{
			if (mProtocol.mAnalyzer == null)
			{
				return null;
			}

			ConnectionManager vManager = mProtocol.mAnalyzer.getConnectionManager();
			if (vManager == null)
			{
				return null;
			}

			ManageabilityClient vClient = vManager.getClient();
			if (vClient == null)
			{
				return null;
			}

			ManageabilityCommandResult vResult = vClient.IssueFPGetTopologyCommand();
			if (vResult == null)
			{
				return null;
			}

			int vReplyCount = vResult.getNumberOfReplies();
			if (vReplyCount == 0)
			{
				return null;
			}

			return new FPGetTopologyCommandReply(vResult.getReply(0));
		}

		/**
		 * A null cube id asks about every system with scope systemid=*, otherwise only the given
		 * cube; failures are logged and return null, and only the first reply is used.
		 */
		private GetNodeStatusCommandReply getNodeInformation(String pCubeId)
		{
			if (mProtocol.mAnalyzer == null)
			{
				return null;
			}

			ConnectionManager vManager = mProtocol.mAnalyzer.getConnectionManager();
			if (vManager == null)
			{
				return null;
			}

			ManageabilityClient vClient = vManager.getClient();
			if (vClient == null)
			{
				return null;
			}

			try
			{
				String scopeName = "systemid";
				String scopeValue = "*";
				if (pCubeId != null)
				{
					scopeName = "cubeid";
					scopeValue = pCubeId;
				}
				ManageabilityCommandResult vResult =
					vClient.IssueGetNodeStatusCommand(scopeName, scopeValue);
				if (vResult == null)
				{
					return null;
				}

				int vReplyCount = vResult.getNumberOfReplies();
				if (vReplyCount <= 0)
				{
					return null;
				}

				GetNodeStatusCommandReply vSystemReply =
					new GetNodeStatusCommandReply(vResult.getReply(0));
				return vSystemReply;
			}
			catch (ManageabilityClientException ignore)
			{
				ViewerUtils.Debug(ignore);
				return null;
			}
		}

		/**
		 * Emits one cube element per non-null cube, holding its switch elements followed by node
		 * elements from the status reply stored under the same cube id; a switch whose information
		 * is null still yields an empty switch element.
		 */
		private String toTopologyXml(
			FPGetTopologyCommandReply pTopoReply,
			Map pNodeStatusReplies)
		{
			StringBuffer vXml = new StringBuffer("<topology>");
			if (pTopoReply != null)
			{
				int vCubeCount = pTopoReply.getNumberOfCubes();
				for (int i = 0; i < vCubeCount; i++)
				{
					CubeTopologyInformation vCubeInfo = pTopoReply.getCubeTopologyInformation(i);
					if (vCubeInfo != null)
					{
						vXml.append("<cube");
						vXml.append(" id=\"").append(vCubeInfo.getCubeID()).append("\"");
						vXml.append(">");
						int len = vCubeInfo.getNumberOfSwitches();
						for (int j = 0; j < len; j++)
						{
							vXml.append("<switch");
							SwitchInformation vSwitchInfo = vCubeInfo.getSwitchInformation(j);
							if (vSwitchInfo != null)
							{
								vXml.append(" ip=\"").append(vSwitchInfo.getIPAddress()).append("\"");
								vXml.append(" reachable=\"").append(vSwitchInfo.getReachable()).append("\"");
								vXml.append(" serial=\"").append(vSwitchInfo.getSerialNumber()).append("\"");
								vXml.append(" description=\"").append(vSwitchInfo.getDescription()).append("\"");
							}
							vXml.append("/>");
						}
	
						GetNodeStatusCommandReply vNodeConfig =
							(GetNodeStatusCommandReply) pNodeStatusReplies.get(
								new Integer(vCubeInfo.getCubeID()));
						if (vNodeConfig != null)
						{
							int len1 = vNodeConfig.getNumberOfNodes();
							for (int j = 0; j < len1; j++)
							{
								NodeStatusInformation vNodeInfo =
									vNodeConfig.getNodeStatusInformation(j);
								if (vNodeInfo != null)
								{
									vXml.append("<node");
									vXml.append(" name=\"").append(
										vNodeInfo.getNodeName()).append("\"");
									vXml.append(" id=\"").append(vNodeInfo.getSystemID()).append(
										"\"");
									vXml.append(" principal=\"").append(vNodeInfo.getIsPrincipal()).append(
										"\"");
									vXml.append(" status=\"").append(
										vNodeInfo.getStatus()).append("\"");
									vXml.append(" failures=\"").append(vNodeInfo.getFailures()).append(
										"\"");
									vXml.append(" />");
								}
							}
						}
						vXml.append("</cube>");
					}
				}
			}
			vXml.append("</topology>");
			return vXml.toString();
		}

		/**
		 * Groups nodes into cube elements by consecutive cube id, opening a new cube whenever the
		 * id differs from the previous node's; cube ids 1, 1, 2 give a cube 1 with two nodes and
		 * then a cube 2 with one, while ids 1, 2, 1 give three cube elements.
		 */
		private String toTopologyXml(GetNodeStatusCommandReply pNodeStatusReply)
		{
			StringBuffer vXml = new StringBuffer("<topology>");

			// Starts at -1 so the first node with any other cube id opens a cube.
			int cubeId = -1;
			boolean cubeTagOpen = false;
			if (pNodeStatusReply != null)
			{
				for (int i = 0; i < pNodeStatusReply.getNumberOfNodes(); i++)
				{
					NodeStatusInformation info = pNodeStatusReply.getNodeStatusInformation(i);
					if (info != null)
					{
						if (info.getCubeID() != cubeId)
						{
							cubeId = info.getCubeID();
							if (cubeTagOpen)
							{
								vXml.append("</cube>");
							}

							vXml.append("<cube id=\"").append(Integer.toString(cubeId)).append("\">");
							cubeTagOpen = true;
						}

						vXml.append("<node");
						vXml.append(" name=\"").append(
							info.getNodeName()).append("\"");
						vXml.append(" id=\"").append(info.getSystemID()).append(
							"\"");
						vXml.append(" principal=\"").append(info.getIsPrincipal()).append(
							"\"");
						vXml.append(" status=\"").append(
							info.getStatus()).append("\"");
						vXml.append(" failures=\"").append(info.getFailures()).append(
							"\"");
						vXml.append(" />");
					}
				}

				// Closes the last cube, since the loop closes a cube only when the next one
				// begins.
				if (cubeTagOpen)
				{
					vXml.append("</cube>");
				}
			}
			vXml.append("</topology>");
			return vXml.toString();
		}
	}

	/**
	 * Runs a Perl resource script on every system and sends each reply as its own node_status XML
	 * string.
	 */
	static class NodeStatusUpdater extends TimerTask
	{
		private final BasicDiagnosticsProtocol mProtocol;
		private NodeStatusUpdater(BasicDiagnosticsProtocol pProtocol)
		{
			mProtocol = pProtocol;
		}
		public void run()
		{
			ViewerUtils.Debug("DiagnosticsSender: NodeStatusUpdater, run()");
			List vList = getNodeStatusInformation();
			for (int i = 0; vList != null && i < vList.size(); i++)
			{
				String vResult = (String) vList.get(i);
				if (vResult != null && mProtocol.mInterface != null)
					mProtocol.mInterface.SendNodeStatus(vResult);
			}
		}

		/**
		 * Returns null when there is no client or no result, and an empty or partly filled list
		 * when the command throws.
		 */
		private List getNodeStatusInformation()
		{
			if (mProtocol.mAnalyzer == null
				|| mProtocol.mAnalyzer.getConnectionManager() == null
				|| mProtocol.mAnalyzer.getConnectionManager().getClient() == null)
			{
				return null;
			}

			ConnectionManager vMgr = mProtocol.mAnalyzer.getConnectionManager();
			List vReturn = new ArrayList();

			try
			{
				ManageabilityCommandResult vResult =
					ViewerUtils.IssueGenericCommand(
						vMgr,
						"systemid",
						"*",
						ManageabilityClient.GENERIC_PERL_COMMAND,
						ViewerUtils.ReadAndEncodeFile(":resource:perl/node_status_xml.pl"));
				if (vResult == null)
				{
					return null;
				}
				int vReplyCount = vResult.getNumberOfReplies();
				for (int i = 0; i < vReplyCount; i++)
				{
					ShellCommandReply vSystemReply = new ShellCommandReply(vResult.getReply(i));
					String vNodeStatus = toNodeStatusXml(vSystemReply);
					if (vNodeStatus != null)
						vReturn.add(vNodeStatus);
				}

			}
			catch (ManageabilityClientException ignore)
			{
				ViewerUtils.Debug(ignore);
			}

			return vReturn;
		}
		/**
		 * Wraps the raw script output of all results, concatenated, in a node_status element that
		 * carries the reply's system id.
		 */
		private String toNodeStatusXml(ShellCommandReply pReply)
		{
			if (pReply == null)
			{
				return null;
			}

			StringBuffer vXml = new StringBuffer("<node_status ");
			vXml.append("id=\"").append(pReply.getSystemID()).append("\" >");

			int len = pReply.getNumberOfResults();
			for (int i = 0; i < len; i++)
			{
				ShellCommandResult vInfo = pReply.getResult(i);
				if (vInfo != null)
				{
					vXml.append(vInfo.getResult());
				}
			}
			vXml.append("</node_status>");
			return vXml.toString();
		}
	}
	
	/**
	 * Each tick starts one thread for each non-empty collection in the map, so different commands
	 * run in parallel and a slow command does not delay the others.
	 */
	static class InstrumentUpdater extends TimerTask
	{
		private Map mInstruments;
		private final BasicDiagnosticsProtocol mProtocol;

		public InstrumentUpdater(BasicDiagnosticsProtocol pProtocol, Map pInstruments)
		{
			mProtocol = pProtocol;
			mInstruments = pInstruments;
		}
		
		public void run()
		{
			ViewerUtils.Debug("BasicDiagnosticsProtocol: InstrumentUpdater, run()");
			if (mProtocol.mAnalyzer == null
				|| mProtocol.mAnalyzer.getConnectionManager() == null
				|| mProtocol.mAnalyzer.getConnectionManager().getClient() == null)
			{
				return;
			}
			ManageabilityClient vClient = mProtocol.mAnalyzer.getConnectionManager().getClient();
			
			// A null map turns off instrument polling; the connection is checked first.
			if (mInstruments == null)
			{
				return;
			}
			Iterator it = mInstruments.keySet().iterator();
			while (it.hasNext())
			{
				Integer commandId = (Integer) it.next();
				Collection commandInstruments = (Collection) mInstruments.get(commandId);
				if (commandInstruments != null && commandInstruments.size() > 0)
				{
					// Threads are started on every tick, whether or not earlier threads for the
					// same command have finished.
					Thread issueThread = new Thread(new InstrumentIssuer(commandInstruments, vClient));
					issueThread.start();
				}
			}
		}
		
		/**
		 * All instruments in one collection share a command, so only the first one is issued and
		 * its result is stored and sent for each of them.
		 */
		private class InstrumentIssuer implements Runnable
		{
			private Collection mInstrumentCollection;
			private ManageabilityClient mClient;

			public InstrumentIssuer(Collection pInstruments, ManageabilityClient pClient)
			{
				mInstrumentCollection = pInstruments;
				mClient = pClient;
			}
			
			public void run()
			{
				// The updater starts an issuer only for a collection whose size is above 0.
				DiagnosticsInstrument firstInstrument = (DiagnosticsInstrument) mInstrumentCollection.iterator().next();
				long now = System.currentTimeMillis();
				Object vResult = firstInstrument.Issue(mClient);
				ViewerUtils.Debug(
					new StringBuffer()
						.append("Instrument (")
						.append(firstInstrument.getId())
						.append(":")
						.append(firstInstrument.getCommandId())
						.append(":")
						.append(firstInstrument.getName())
						.append(") Issued in ")
						.append(System.currentTimeMillis() - now)
						.append(" millis.")
						.toString());
				// A null result leaves the cache unchanged, so Query keeps returning the previous
				// result.
				if (vResult == null)
				{
					return;
				}
				Iterator it = mInstrumentCollection.iterator();
				while (it.hasNext())
				{
					DiagnosticsInstrument instrument = (DiagnosticsInstrument) it.next();
					// The cache is written before sending, so Query already sees the result when
					// the interface is told.
					mProtocol.mInstrumentsCache.put(new Integer(instrument.getId()), vResult);
					mProtocol.mInterface.Send(instrument.getId(), vResult);
				}
			}
		}
	}
}
