/*
 * Before the set-node-type submenu shows, enables its first item only when
 * SelectionContainsOnlyNodeRole("access") is true, and its second and third items only when it is
 * true for "spare".
 */
package com.garvonor.analyzer;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NodeListModuleNodeTypeMenuListener
	implements PopupMenuListener
{
    private final NodeListModule.NodePopupMenu menu;
    private final JMenu vSetNodeTypeMenu;

	NodeListModuleNodeTypeMenuListener(NodeListModule.NodePopupMenu popupMenu, JMenu pSetNodeTypeMenu)
	{
        menu = popupMenu;
		vSetNodeTypeMenu = pSetNodeTypeMenu;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		boolean vEnable  = menu.module.SelectionContainsOnlyNodeRole("spare");
		boolean vOnlyAccess  = menu.module.SelectionContainsOnlyNodeRole("access");
		// Fixed positions 0 to 2 tie this code to the submenu's item order; the submenu needs at
		// least three items.
		vSetNodeTypeMenu.getPopupMenu().getComponent(0).setEnabled(vOnlyAccess);
		vSetNodeTypeMenu.getPopupMenu().getComponent(1).setEnabled(vEnable);
		vSetNodeTypeMenu.getPopupMenu().getComponent(2).setEnabled(vEnable);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
