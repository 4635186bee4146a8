/*
 * Before the node popup shows, switches between two menu layouts: for a role-enabled cluster, as
 * reported by the module, the add-role and remove-role submenus are shown and set-node-type
 * hidden; otherwise the reverse.
 */
package com.garvonor.analyzer;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NodeListModuleMenuVisibilityListener
		implements PopupMenuListener
{
    private final NodeListModule.NodePopupMenu menu;
	private final JMenu vSetNodeTypeMenu;
	private final JMenu vAddNodeRoleMenu;
	private final JMenu vRemoveNodeRoleMenu;

	NodeListModuleMenuVisibilityListener(NodeListModule.NodePopupMenu popupMenu, JMenu pSetNodeTypeMenu, JMenu pAddNodeRoleMenu, JMenu pRemoveNodeRoleMenu)
	{
        menu = popupMenu;
		vSetNodeTypeMenu = pSetNodeTypeMenu;
		vAddNodeRoleMenu = pAddNodeRoleMenu;
		vRemoveNodeRoleMenu = pRemoveNodeRoleMenu;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Rechecked on every showing, so the menus follow the cluster's current mode.
		boolean isRoleEnabled = menu.module.isRoleEnabledCluster();
		vSetNodeTypeMenu.setVisible( ! isRoleEnabled);
		vAddNodeRoleMenu.setVisible(isRoleEnabled);
		vRemoveNodeRoleMenu.setVisible(isRoleEnabled);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
