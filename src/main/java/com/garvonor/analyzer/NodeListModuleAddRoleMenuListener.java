/*
 * Before the add-role submenu is shown, walks the popup's role list and enables each matching
 * submenu item only when SelectionContainsOnlyNodeRole is false for that role.
 */
package com.garvonor.analyzer;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NodeListModuleAddRoleMenuListener
	implements PopupMenuListener
{
    private final NodeListModule.NodePopupMenu menu;
	private final JMenu vAddNodeRoleMenu;

	NodeListModuleAddRoleMenuListener(NodeListModule.NodePopupMenu popupMenu, JMenu pAddNodeRoleMenu)
	{
        menu = popupMenu;
		vAddNodeRoleMenu = pAddNodeRoleMenu;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		int i = 0;
		// Relies on the submenu holding one item per entry of mRoleList, in the same order; a
		// shorter submenu makes getComponent throw.
		for (Iterator vIter = menu.mRoleList.iterator(); vIter.hasNext();)
		{
			String vRole = (String)vIter.next();
			boolean vOnlyThisRole  = menu.module.SelectionContainsOnlyNodeRole(vRole);
			vAddNodeRoleMenu.getPopupMenu().getComponent(i).setEnabled( ! vOnlyThisRole);
			i++;
		}
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	public void popupMenuCanceled(PopupMenuEvent e) {}
}
