/*
 * Before the remove-role submenu shows, enables each item only when SelectionContainsOnlyNodeRole
 * is true for the role at the same position in the popup's role list.
 */
package com.garvonor.analyzer;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NodeListModuleRemoveRoleMenuListener
	implements PopupMenuListener
{
    private final NodeListModule.NodePopupMenu menu;
	private final JMenu vRemoveNodeRoleMenu;

	NodeListModuleRemoveRoleMenuListener(NodeListModule.NodePopupMenu popupMenu, JMenu pRemoveNodeRoleMenu)
	{
        menu = popupMenu;
		vRemoveNodeRoleMenu = pRemoveNodeRoleMenu;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		int i = 0;
		// Item i pairs with the i-th role, so the submenu must hold at least as many items as
		// mRoleList, in that order.
		for (Iterator vIter = menu.mRoleList.iterator(); vIter.hasNext();)
		{
			String vRole = (String)vIter.next();
			boolean vOnlyThisRole  = menu.module.SelectionContainsOnlyNodeRole(vRole);
			vRemoveNodeRoleMenu.getPopupMenu().getComponent(i).setEnabled(vOnlyThisRole);
			i++;
		}
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
