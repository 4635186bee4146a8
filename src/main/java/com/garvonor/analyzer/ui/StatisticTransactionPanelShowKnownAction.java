/*
 * Action behind the show-known-transactions checkbox: it copies the box's state into the panel's
 * flag, then adds one CheckRow per known transaction when checked, or removes those rows by
 * transaction name when cleared.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

class StatisticTransactionPanelShowKnownAction
  extends AbstractAction
{
	private final StatisticTransactionPanel mPanel;
	private final JCheckBox mShowKnown;

	StatisticTransactionPanelShowKnownAction(StatisticTransactionPanel pPanel, String pTitle, JCheckBox pShowKnown)
	{
		super(pTitle);
    
		mPanel = pPanel;
    mShowKnown = pShowKnown;
	}
  
  public void actionPerformed(ActionEvent pIgnore)
  {
    String vTransactionName;
    String vDisplayName;

    mPanel.mShowKnownTransactions = mShowKnown.isSelected();
    
    // Add or remove the known transactions
    if (mPanel.mShowKnownTransactions == true) {
    
      // Each entry holds the display name at index 0 and the transaction name at index 1; entries
      // without a transaction name are skipped in both branches.
      for (int i=0; i<mPanel.mListOfKnownTransactions.length; i++) {
        
        vTransactionName = mPanel.mListOfKnownTransactions[i][1];
        vDisplayName = mPanel.mListOfKnownTransactions[i][0];
        
        if (vTransactionName != null) {
          
          // CheckRow is an inner class of the panel, so it is created through mPanel.new.
          mPanel.mCheckModel.Add(mPanel.new CheckRow(vTransactionName, vDisplayName));
        }
      }
    
    } else { // Remove the transactions
      
      for (int i=0; i<mPanel.mListOfKnownTransactions.length; i++) {
      
        vTransactionName = mPanel.mListOfKnownTransactions[i][1];
        
        if (vTransactionName != null) {
          
          mPanel.mCheckModel.Remove(vTransactionName);
        }
      }
    }
  }
}
