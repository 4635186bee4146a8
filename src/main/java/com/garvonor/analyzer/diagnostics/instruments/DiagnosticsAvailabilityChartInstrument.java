/*
 * Builds the capacity availability view for either the whole cluster or a single cube. Issue
 * queries total and available capacity through the ManageabilityClient, plus the cube count from
 * node status in cluster mode, and packs the combined CapacityInformation, alert flag and count
 * into an Object array. Update unpacks that array for the same mode, turns it into rows with
 * getTableChartData and hands them to updateComponent. The static CapacityComponent instances
 * derive each row from CapacityInformation keys, using -1 to mean an undefined value that
 * propagates until the row is dropped.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsConstants;
import com.garvonor.analyzer.diagnostics.DiagnosticsObject;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class DiagnosticsAvailabilityChartInstrument extends DiagnosticsChartInstrument {

	public static final Color COLOR_USED_RAW = new Color(160, 200, 183);
	public static final Color COLOR_SYSTEM_BUFFER = new Color(0, 153, 255);
	public static final Color COLOR_AVAILABLE = new Color(255, 255, 255);
	public static final Color COLOR_REGEN = new Color(199, 226, 255);

	/**
	 * Used raw = total minus free, e.g. 1000 − 300 = 700, and its percentage is 100 minus the free
	 * percentage, e.g. 100 − 30 = 70; either input at -1 gives -1.
	 */
	static final CapacityComponent usedRawComp = new CapacityComponent("used_raw_capacity", "Used Raw Capacity",
			COLOR_USED_RAW) {
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			long vTotal = pCapInfo.getValue("total_capacity");
			long vFree = pCapInfo.getValue("free_capacity");
			if (vTotal == -1 || vFree == -1) {
				return -1;
			} else {
				return vTotal - vFree;
			}

		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {

			int vFreePercentage = pCapInfo.getPercentage("free_capacity");
			if (vFreePercentage == -1) {
				return -1;
			} else {
				return 100 - vFreePercentage;
			}
		}
	};

	/**
	 * Reads total_capacity directly, carries no colours, and always reports 100 percent.
	 */
	static final CapacityComponent totalRawComp = new CapacityComponent("total_capacity", "Total Raw Capacity",
			(Color[]) null) {
		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {
			return 100;
		}
	};
	/**
	 * Uses the default value and percentage for free_capacity; its three colours are the system
	 * buffer, regeneration and available colours.
	 */
	static final CapacityComponent freeRawComp = new CapacityComponent("free_capacity", "Free Raw Capacity", new Color[] {
			COLOR_SYSTEM_BUFFER, COLOR_REGEN, COLOR_AVAILABLE });
	static final CapacityComponent systemBufferComp = new CapacityComponent("system_buffer", "System Buffer",
			COLOR_SYSTEM_BUFFER) {
		// System buffer = free capacity minus available capacity, e.g. 300 − 200 = 100 (30 % − 20
		// % = 10 %). The later-declared availCapacityAlertModeComp is only read when this runs,
		// after class initialisation has set it, so field order does not matter.
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {

			long vFree = pCapInfo.getValue("free_capacity");
			long vAvailableCap = availCapacityAlertModeComp.getValue(pCapInfo, pCubecount);
			if (vAvailableCap == -1 || vFree == -1) {
				return -1;
			} else {
				return vFree - vAvailableCap;
			}
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {

			int vFreePercentage = pCapInfo.getPercentage("free_capacity");
			int vAvailableCapPercentage = availCapacityAlertModeComp.getPercentage(pCapInfo, pCubecount);
			if (vAvailableCapPercentage == -1 || vFreePercentage == -1) {
				return -1;
			} else {
				return vFreePercentage - vAvailableCapPercentage;
			}
		}
	};

	static final CapacityComponent availCapacityAlertModeComp = new CapacityComponent("safe_free_capacity",
			"Available Capacity", new Color[] { COLOR_REGEN, COLOR_AVAILABLE }) {
		// Reads safe_free_capacity, keeps -1 as undefined and clamps any other negative value to
		// 0, e.g. -50 becomes 0.
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			long vSafeCapacity = pCapInfo.getValue("safe_free_capacity");
			if (vSafeCapacity == -1) {
				return -1;
			} else if (vSafeCapacity < 0) {
				return 0;
			} else {
				return vSafeCapacity;
			}
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {
			int vSafeCapacityPercentage = pCapInfo.getPercentage("safe_free_capacity");
			if (vSafeCapacityPercentage == -1) {
				return -1;
			} else if (vSafeCapacityPercentage < 0) {
				return 0;
			} else {
				return vSafeCapacityPercentage;
			}
		}
	};

	static final CapacityComponent availCapacityStopModeComp = new CapacityComponent("safe_free_capacity",
			"Available Capacity", COLOR_AVAILABLE) {
		// Available capacity in stop mode = safe free minus the regeneration buffer, clamped at 0:
		// with safe free 200 and a buffer of 3 cubes × 40 = 120 it is 80, while a buffer of 240
		// gives 0 rather than -40.
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			long vSafeFree = pCapInfo.getValue("safe_free_capacity");
			long vRegenCapacity = regenBufferStopComp.getValue(pCapInfo, pCubecount);

			if (vSafeFree == -1 || vRegenCapacity == -1) {
				return -1;
			} else {
				long vValue = vSafeFree - vRegenCapacity;
				if (vValue < 0) {
					return 0;
				} else {
					return vValue;
				}
			}
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {
			int vSafeFreePercentage = pCapInfo.getPercentage("safe_free_capacity");
			int vRegenCapacityPercentage = regenBufferStopComp.getPercentage(pCapInfo, pCubecount);

			if (vSafeFreePercentage == -1 || vRegenCapacityPercentage == -1) {
				return -1;
			} else {
				int vValuePercentage = vSafeFreePercentage - vRegenCapacityPercentage;
				if (vValuePercentage < 0) {
					return 0;
				} else {
					return vValuePercentage;
				}
			}
		}
	};

	static final CapacityComponent regenBufferAlertComp = new CapacityComponent("chwm_limit", "Regeneration Buffer Alert at",
			COLOR_REGEN) {
		// The chwm_limit value is scaled by the cube count, e.g. 4 cubes × 25 = 100; the
		// percentage is scaled the same way, and cube mode passes a count of 1.
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			long vValue = pCapInfo.getValue("chwm_limit");
			if (vValue == -1) {
				return -1;
			} else {
				return pCubecount * vValue;
			}
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {

			int vValue = pCapInfo.getPercentage("chwm_limit");
			if (vValue == -1) {
				return -1;
			} else {
				return pCubecount * vValue;
			}
		}
	};

	/**
	 * Computes exactly as regenBufferAlertComp and differs only in its label; this one sits in the
	 * stop-mode list.
	 */
	static final CapacityComponent regenBufferStopComp = new CapacityComponent("chwm_limit", "Regeneration Buffer", COLOR_REGEN) {
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			long vValue = pCapInfo.getValue("chwm_limit");
			if (vValue == -1) {
				return -1;
			} else {
				return pCubecount * vValue;
			}
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {
			int vValue = pCapInfo.getPercentage("chwm_limit");
			if (vValue == -1) {
				return -1;
			} else {
				return pCubecount * vValue;
			}
		}
	};

	static final CapacityComponent availCapacityAlertComp = new CapacityComponent("avail_capacity_alert",
			"Available Capacity till Alert", COLOR_AVAILABLE) {
		// Available capacity minus the regeneration buffer, e.g. 200 − 120 = 80; the difference is
		// not clamped, so 100 − 120 gives −20.
		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			long vRegenCapacity = regenBufferAlertComp.getValue(pCapInfo, pCubecount);
			long vAvailableCapacity = availCapacityAlertModeComp.getValue(pCapInfo, pCubecount);
			if (vAvailableCapacity == -1 || vRegenCapacity == -1) {
				return -1;
			} else {
				return vAvailableCapacity - vRegenCapacity;
			}
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {
			int vRegenPerc = regenBufferAlertComp.getPercentage(pCapInfo, pCubecount);
			int vAvailablePerc = availCapacityAlertModeComp.getPercentage(pCapInfo, pCubecount);
			if (vAvailablePerc == -1 || vRegenPerc == -1) {
				return -1;
			} else {
				return vAvailablePerc - vRegenPerc;
			}
		}
	};

	/**
	 * Row order when the capacity reply is in alert mode; the null entry becomes a blank separator
	 * between the raw capacity rows and the derived rows.
	 */
	protected static final CapacityComponent[] sSORTED_CAPACITY_COMPONENTS_ALERTED = { totalRawComp, usedRawComp, freeRawComp,
			null, systemBufferComp, availCapacityAlertModeComp, regenBufferAlertComp, availCapacityAlertComp, };

	/**
	 * Row order outside alert mode; it shows the clamped stop-mode available capacity after the
	 * regeneration buffer.
	 */
	protected static final CapacityComponent[] sSORTED_CAPACITY_COMPONENTS_HARDSTOP = { totalRawComp, usedRawComp, freeRawComp,
			null, systemBufferComp, regenBufferStopComp, availCapacityStopModeComp, };

	public DiagnosticsAvailabilityChartInstrument(DiagnosticsConsole pConsole, int pMode) {
		// Id and command id are both picked from the mode, so an unknown mode passes -1 for each.
		super(pConsole, getID(pMode), getCommandId(pMode), "Availability", pMode);
	}

	/**
	 * The cluster and cube modes map to their availability ids; any other mode gives -1.
	 */
	protected static int getID(int pMode) {
		switch (pMode) {
			case DiagnosticsConstants.sDIAGNOSTICS_CLUSTER:
				return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CLUSTERAVAILABILITY;
			case DiagnosticsConstants.sDIAGNOSTICS_CUBE:
				return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CUBEAVAILABILITY;
		}
		return -1;
	}

	protected static int getCommandId(int pMode) {
		switch (pMode) {
			case DiagnosticsConstants.sDIAGNOSTICS_CLUSTER:
				return DiagnosticsInstrumentConstants.sDIAGNOSTICS_COMMAND_CLUSTERAVAILABILITY;
			case DiagnosticsConstants.sDIAGNOSTICS_CUBE:
				return DiagnosticsInstrumentConstants.sDIAGNOSTICS_COMMAND_CUBEAVAILABILITY;
		}
		return -1;
	}

	/**
	 * Counts distinct cubes across all systems' node-status replies; several nodes in one cube add
	 * a single entry, e.g. nodes in cubes 1, 1 and 2 count 2. A null result counts 0, and a client
	 * exception returns -1.
	 */
	int getNumberOfCubes(ManageabilityClient pClient) {
		TreeSet vCubeset = new TreeSet();
		try {
			ManageabilityCommandResult vNodeStatusResults = pClient.IssueGetNodeStatusCommand("systemid", "*");
			for (int i = 0; vNodeStatusResults != null && i < vNodeStatusResults.getNumberOfReplies(); ++i) {
				GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vNodeStatusResults.getReply(i));
				for (int j = 0; j < vReply.getNumberOfNodes(); ++j) {
					NodeStatusInformation vNSI = vReply.getNodeStatusInformation(j);
					// The cube id is turned into a string before it goes into the TreeSet, so all
					// entries compare as strings.
					vCubeset.add(new StringBuffer().append("").append(vNSI.getCubeID()).toString());

				}
			}

		} catch (ManageabilityClientException mce) {
			ViewerUtils.Debug( mce );
			return -1;
		}

		return vCubeset.size();
	}

	public Object Issue(ManageabilityClient pClient) {
		if (getMode() == DiagnosticsConstants.sDIAGNOSTICS_CLUSTER) {
			int vNumberOfCubes = getNumberOfCubes(pClient);

			// The cluster result needs the cube count at index 2, so a failed count abandons the
			// whole poll.
			if (vNumberOfCubes == -1) {
				return null;
			}

			try {

				ManageabilityCommandResult vResult = pClient.IssueGetTotalCapacityCommand();
				// Each query counts only if its first reply exists and reports status OK, ignoring
				// case; otherwise the poll yields null.
				if (vResult == null || vResult.getNumberOfReplies() == 0) {
					return null;
				}
				ManageabilityCommandReply vReply = vResult.getReply(0);
				if (vReply == null || vReply.getCommandStatus() == null
						|| (vReply.getCommandStatus().equalsIgnoreCase("OK") == false)) {
					return null;
				}

				ManageabilityCommandResult vResult2 = pClient.IssueGetAvailableCapacityCommand();
				if (vResult2 == null || vResult2.getNumberOfReplies() == 0) {
					return null;
				}
				ManageabilityCommandReply vReply2 = vResult2.getReply(0);
				if (vReply2 == null || vReply2.getCommandStatus() == null
						|| (vReply2.getCommandStatus().equalsIgnoreCase("OK") == false)) {
					return null;
				}
				// Total and available capacity replies are merged into one reply that supplies the
				// capacity values and the alert flag; null or empty information yields null.
				GetTotalCapacityCommandReply capReply = new GetTotalCapacityCommandReply(vReply, vReply2);
				CapacityInformation ci = capReply.getCapacityInformation();
				if (ci == null || ci.isEmpty()) {
					return null;
				}

				// Cluster layout: capacity information, alert mode, cube count.
				return new Object[] { ci, new Boolean(capReply.isAlertMode()), new Integer(vNumberOfCubes) };
			} catch (ManageabilityClientException mce) {

				ViewerUtils.Debug(mce);
				return null;

			}
		} else if (getMode() == DiagnosticsConstants.sDIAGNOSTICS_CUBE) {
			// Cube mode keys each cube's capacity information by its id; a cube whose queries fail
			// or throw is skipped rather than ending the poll.
			Map vResultMap = new HashMap();
			boolean vAlertMode = false;

			Map vCubes = mConsole.getCubes();
			if (vCubes == null) { return null; }

			Iterator needacube = vCubes.values().iterator();
			while (needacube.hasNext()) {
				DiagnosticsObject obj = (DiagnosticsObject) needacube.next();
				String pCubeID = obj.getId();

				try {
					ManageabilityCommandResult vResult = pClient.IssueGetTotalCapacityCommand("cubeid", pCubeID);
					if (vResult == null || vResult.getNumberOfReplies() == 0) {
						continue;
					}
					ManageabilityCommandReply vReply = vResult.getReply(0);
					if (vReply == null || vReply.getCommandStatus() == null
							|| (vReply.getCommandStatus().equalsIgnoreCase("OK") == false)) {
						continue;
					}

					ManageabilityCommandResult vResult2 = pClient.IssueGetAvailableCapacityCommand("cubeid", pCubeID);
					if (vResult2 == null || vResult2.getNumberOfReplies() == 0) {
						continue;
					}
					ManageabilityCommandReply vReply2 = vResult2.getReply(0);
					if (vReply2 == null || vReply2.getCommandStatus() == null
							|| (vReply2.getCommandStatus().equalsIgnoreCase("OK") == false)) {
						continue;
					}

					GetTotalCapacityCommandReply capReply = new GetTotalCapacityCommandReply(vReply, vReply2);
					// Overwritten for each cube with OK replies, so the flag returned comes from
					// the last such cube in the console map's iteration order, even if that cube's
					// capacity information was empty.
					vAlertMode = capReply.isAlertMode();
					CapacityInformation ci = capReply.getCapacityInformation();
					if (ci != null && !ci.isEmpty()) {
						vResultMap.put(pCubeID, capReply.getCapacityInformation());
					}
				} catch (ManageabilityClientException mce) {
					ViewerUtils.Debug( mce );
				}
			}

			// Cube layout: id-to-capacity map and alert mode, returned even when the map is empty.
			return new Object[]{vResultMap, new Boolean(vAlertMode)};
		}

		return null;
	}

	/**
	 * Expects the array Issue built under the same mode: index 2 is read only in cluster mode.
	 * Data that is null or not an array leaves the rows null, and updateComponent still receives
	 * them.
	 */
	public void Update(Object pData) {
		List vData = null;
		if (pData != null && pData instanceof Object[]) {
			Object vCapacityInformation = ((Object[]) pData)[0];
			boolean vAlertMode = ((Boolean) ((Object[]) pData)[1]).booleanValue();

			if (getMode() == DiagnosticsConstants.sDIAGNOSTICS_CLUSTER) {
				int vNumberOfCubes = ((Integer) ((Object[]) pData)[2]).intValue();
				vData = getTableChartData((CapacityInformation) vCapacityInformation, vAlertMode, vNumberOfCubes);
			} else if (mConsole != null) {
				DiagnosticsObject selectedNode = mConsole.getSelectedDiagnosticsObject();
				if(selectedNode != null) {	
					// Only the cube currently selected in the console is shown; if none is
					// selected or it has no entry, the rows stay null.
					CapacityInformation vCI = (CapacityInformation)((Map) vCapacityInformation).get(selectedNode.getId());
					if(vCI != null) {
						// A single cube scales the regeneration buffer by 1.
						vData = getTableChartData(vCI, vAlertMode, 1);
					}
				}
			}
		}

		updateComponent(vData);
	}

	// Unused overload; logs the call stack and returns null
	protected List getTableChartData(CapacityInformation pCapacityInformation) {
		Thread.dumpStack();
		return null;
	}

	protected List getTableChartData(CapacityInformation pCapacityInformation, boolean pAlertMode, int pNumberOfCubes) {
		List vReturn = new ArrayList();
		try {

			CapacityComponent[] vSortedComponents;
			if (pAlertMode) {
				vSortedComponents = sSORTED_CAPACITY_COMPONENTS_ALERTED;
			} else {
				vSortedComponents = sSORTED_CAPACITY_COMPONENTS_HARDSTOP;
			}

			// A total of -1 suppresses every percentage string, leaving it null, while the values
			// themselves are still shown.
			long vTotal = pCapacityInformation.getTotalRawCapacity();
			for (int i = 0; i < vSortedComponents.length; ++i) {
				CapacityComponent vCapacityComp = vSortedComponents[i];

				// a null entry becomes an empty separator row
				if (vCapacityComp == null) {
					vReturn.add(new CapacityChartTableModel.CapacityComponent("", -1, "", "", null));
					continue;
				}
				long vValue = vCapacityComp.getValue(pCapacityInformation, pNumberOfCubes);
				if (vValue == -1) {
					continue; // undefined value
				}

				String vPercentage = null;
				if (vTotal != -1) {
					vPercentage = new StringBuffer().append(vCapacityComp.getPercentage(pCapacityInformation, pNumberOfCubes))
							.append(" %").toString();
				}

				// Rows are CapacityChartTableModel.CapacityComponent records carrying the
				// percentage as text, e.g. "70 %", and the value formatted by FormatUtils.
				vReturn.add(new CapacityChartTableModel.CapacityComponent(vCapacityComp.getLabel(), vValue, vPercentage,
						FormatUtils.FormatCapacity(vValue, FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL, 15), vCapacityComp.getColors()));
			}

			return vReturn;
		} catch (Exception e) {
			// Any exception while building is logged and null returned, so a partial list is never
			// passed on.
			ViewerUtils.Debug(e);
			return null;
		}
	}

	/**
	 * This nested class is distinct from CapacityChartTableModel.CapacityComponent: it names a
	 * CapacityInformation key, a label and colours, and by default reads value and percentage
	 * straight under that key, which the anonymous subclasses above override to derive theirs. The
	 * cube count argument is ignored by the defaults.
	 */
	static class CapacityComponent {
		private String mComponentName;
		private String mLabel;
		private Color[] mColors;

		public CapacityComponent(String pComponentName, String pLabel, Color pColor) {
			this(pComponentName, pLabel, new Color[] { pColor });
		}

		public CapacityComponent(String pComponentName, String pLabel, Color[] pColors) {
			mLabel = pLabel;
			mComponentName = pComponentName;
			mColors = pColors;
		}

		public String getLabel() {
			return mLabel;
		}

		public String getComponentName() {
			return mComponentName;
		}

		public long getValue(CapacityInformation pCapInfo, int pCubecount) {
			return pCapInfo.getValue(getComponentName());
		}

		public int getPercentage(CapacityInformation pCapInfo, int pCubecount) {
			return pCapInfo.getPercentage(getComponentName());
		}

		public Color[] getColors() {
			return mColors;
		}
	}

}
