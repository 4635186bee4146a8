/*
 * Swing action, labelled with the given name, whose every trigger calls AddCluster on the
 * ClusterListPanel it was built with.
 */
package com.garvonor.analyzer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClusterListPanelAddAction extends AbstractAction {
	private final ClusterListPanel dThis;

	ClusterListPanelAddAction(ClusterListPanel pInner, String pName) {
		super(pName);
		dThis = pInner;
	}

	public void actionPerformed(ActionEvent pIgnore) {
		dThis.AddCluster();
	}
}
