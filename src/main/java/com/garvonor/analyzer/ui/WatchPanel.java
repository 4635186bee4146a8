/*
 * Shows a titled list of watches backed by a WatchListModel, with a button that toggles between
 * all watches and only fired ones. Watch names and status are set and cleared straight through the
 * model. Incoming remote packets of event type 1 are decoded into a watch packet, and its rule
 * message is handed to the model on the event dispatch thread.
 */
package com.garvonor.analyzer.ui;

import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.WatchPacket;
import com.garvonor.analyzer.WatchItemRenderer;
import com.garvonor.analyzer.WatchListModel;
import com.garvonor.remote.api.RemotePacketHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class
		WatchPanel
		extends JPanel
		implements RemotePacketHandler
{
	private WatchListModel mModel = new WatchListModel();


	public WatchPanel()
	{
		super(new BorderLayout());
		InitGUI();
	}


	private void InitGUI()
	{
		JList vList = new JList(mModel);
		vList.setCellRenderer(new WatchItemRenderer());
		// Gives the list the panel's background.
		vList.setBackground(this.getBackground());
		JScrollPane vScroll = new JScrollPane(vList);

		JLabel vTitle = new JLabel("Watch Status");
		vTitle.setHorizontalAlignment(JLabel.CENTER);
		add(vTitle, BorderLayout.NORTH);
		add(vScroll, BorderLayout.CENTER);
		final JButton vButton = new JButton("Show all watches");

		vButton.setVerticalTextPosition(AbstractButton.CENTER);
		vButton.setHorizontalTextPosition(AbstractButton.CENTER);
		vButton.setActionCommand("pressed");
		vButton.setEnabled(true);
		vButton.addActionListener(new ActionListener()
		{
			// Starts false to match the initial showAllWatches(false); the label always names the
			// mode the next click switches to.
			private boolean mShowAll = false;

			public void actionPerformed(ActionEvent e)
			{
				if (mShowAll)
				{
					mShowAll = false;
					vButton.setText("Show all watches");
				}
				else
				{
					mShowAll = true;
					vButton.setText("Show fired watches");
				}
				mModel.showAllWatches(mShowAll);
			}
		});

		add(vButton, BorderLayout.SOUTH);
		mModel.showAllWatches(false);
	} // InitGUI


	public void ClearWatchStatus()
	{
		mModel.ClearWatchStatus();
	}


	public void SetWatches(String[] pNames)
	{
		mModel.SetWatches(pNames);
	}


	/**
	 * Other event types are ignored, and decoding failures are swallowed without logging.
	 */
	public void HandlePacket(RemotePacket pPacket)
	{
		try
		{
			if (pPacket.getEventType() == 1)
			{
				WatchPacket vWatchPacket = new WatchPacket();
				// The watch packet is rebuilt from the received packet's internal bytes and byte
				// size.
				vWatchPacket.FromInternalBytes(pPacket.AsInternalBytes(),
											   pPacket.getSizeAsBytes());

				final String vMessage = vWatchPacket.getRuleMessage();

				// the list model is updated on the event dispatch thread
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						mModel.HandleWatchMessage(vMessage);
					}
				});
			}
		}
		catch (Exception ignore)
		{
		}
	}


	public void onShutDown()
	{}
}
