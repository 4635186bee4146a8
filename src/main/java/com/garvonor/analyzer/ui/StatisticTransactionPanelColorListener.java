/*
 * Menu action listener that, on any action, opens the color chooser of the panel owned by the
 * given transaction popup menu through its mPanel field.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticTransactionPanelColorListener
  implements ActionListener
{
	private final StatisticTransactionPanel.TransactionShowPopupMenu mMenu;

	StatisticTransactionPanelColorListener(StatisticTransactionPanel.TransactionShowPopupMenu pMenu)
	{
		mMenu = pMenu;
	}
  
	public void actionPerformed(ActionEvent pEvent)
	{
		mMenu.mPanel.ChooseColor();
	}
}
