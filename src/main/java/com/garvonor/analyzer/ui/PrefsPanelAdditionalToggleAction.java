/*
 * Action that flips the enabled state of the additional-ids and additional-status fields together
 * each time it fires.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
  * Toggles the enabled state of the additional ids and status fields
  */
 class PrefsPanelAdditionalToggleAction extends AbstractAction {

   private final PrefsPanel.TransactionPrefsPanel mPanel;

   PrefsPanelAdditionalToggleAction(PrefsPanel.TransactionPrefsPanel thePanel, String theLabel) {
     super(theLabel);
     mPanel = thePanel;
   }

   public void actionPerformed(ActionEvent pEvent) {
       // Both fields take the inverse of the ids field's state, so they end in step even if they
       // differed before.
       boolean vNewState = !mPanel.mAdditionalIds.isEnabled();
       mPanel.mAdditionalStatus.setEnabled(vNewState);
       mPanel.mAdditionalIds.setEnabled(vNewState);
     }

 }
