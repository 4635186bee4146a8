/*
 * Swing action, labelled with the given name, whose every trigger calls RemoveSelectedCluster on
 * the ClusterListPanel it was built with.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClusterListPanelRemoveAction extends AbstractAction {
	private final ClusterListPanel dThis;

	ClusterListPanelRemoveAction(ClusterListPanel pInner, String pName) {
		super(pName);
		dThis = pInner;
	}

	public void actionPerformed(ActionEvent pIgnore) {
		dThis.RemoveSelectedCluster();
	}
}
