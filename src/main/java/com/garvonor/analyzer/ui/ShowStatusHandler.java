/*
 * Tallies incoming remote packets by event type and shows the running counts in a StatusPanel that
 * it builds and owns. HandlePacket increments the total and one category counter. It then copies
 * every counter into locals and hands them to the Swing event thread, so the panel gets the
 * snapshot taken in that call rather than fields that later packets keep changing.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.remote.api.RemotePacketHandler;

import javax.swing.SwingUtilities;

public class ShowStatusHandler implements RemotePacketHandler {
	private final StatusPanel mUI;
	private long mWatchCount;
	private long mStatusCount;
	private long mLogCount;
	private long mStatCount;
	private long mClientCount;
	private long mSkipCount;
	private long mTotal;
	
	public ShowStatusHandler(AnalyzerDesktop pDesktop) {
		this(pDesktop, null, false);
	}
	public ShowStatusHandler(AnalyzerDesktop pDesktop, IndexedCircularStorage pStorage, boolean pDownload) {
		// A download shows events but not progress, and otherwise the reverse: pDownload=false
		// gives showProgress=true and showEvents=false.
		this(pDesktop, pStorage, ! pDownload, pDownload);
	}

	public ShowStatusHandler(AnalyzerDesktop pDesktop, IndexedCircularStorage pStorage, boolean pShowProgress, boolean pShowEvents) {
		mUI = new StatusPanel(pDesktop, pStorage, pShowProgress, pShowEvents);
	}
	public void onShutDown() {
	}
	public void HandlePacket(RemotePacket pPacket) {
		// Stays -1 if reading the type throws, so such a packet falls to the default branch and
		// counts as unknown.
		int vType = -1;
		try { 
			vType = pPacket.getEventType();
		} catch(Exception exc) {
			ViewerUtils.Log(exc);
		}
		// Update statistics....
		mTotal++;
		switch(vType) {
			case 0:
			case 4:
				mLogCount++;
				break;
			case 1:
				mWatchCount++;
				break;
			case 3:
				mStatusCount++;
				break;
			case 5:
				mStatCount++;
				break;
			case 6:
				mClientCount++;
				break;
			// Types not listed above, such as 2 or -1, are counted as unknown.
			default:
				mSkipCount++;
				break;
		}
		// Show updated statistics...
		final long vTotal = mTotal;
		final long vLogCount = mLogCount;
		final long vWatchCount = mWatchCount;
		final long vStatusCount = mStatusCount;
		final long vStatCount = mStatCount;
		final long vClientCount = mClientCount;
		final long vSkipCount = mSkipCount;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mUI.setTotalCount(vTotal);
				mUI.setLogCount(vLogCount);
				mUI.setWatchCount(vWatchCount);
				mUI.setStatusCount(vStatusCount);
				mUI.setStatisticsCount(vStatCount);
				mUI.setClientCount(vClientCount);
				mUI.setUnknownCount(vSkipCount);
			}
		});
	}
	public StatusPanel GetUI() {
		return mUI;
	}
	public long getPacketsProcessed() {
		// Unknown packets are excluded: 10 total with 3 skipped gives 7.
		return mTotal - mSkipCount;
	}
}
