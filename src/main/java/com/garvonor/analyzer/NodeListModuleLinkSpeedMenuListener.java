/*
 * Before the duplex settings submenu shows, enables its items only when
 * SelectionContainsOnlyNodeRole("access") is true, clears every check box, then ticks the entries
 * reported by the popup's findLinkSpeedMenu. Clearing comes first so only the current settings
 * stay ticked.
 */
package com.garvonor.analyzer;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NodeListModuleLinkSpeedMenuListener
        implements PopupMenuListener
{
    private final NodeListModule.NodePopupMenu menu;
    private final JMenu vDuplexSettingsMenu;

    NodeListModuleLinkSpeedMenuListener(NodeListModule.NodePopupMenu popupMenu, JMenu pDuplexSettingsMenu)
    {
        menu = popupMenu;
        vDuplexSettingsMenu = pDuplexSettingsMenu;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        boolean vEnable  = menu.module.SelectionContainsOnlyNodeRole("access");
        final int nofComponents = vDuplexSettingsMenu.getPopupMenu().getComponentCount();
        for (int i = 0; i < nofComponents; ++i)
        {
            final Component popupComponent = vDuplexSettingsMenu.getPopupMenu().getComponent(i);
            if (popupComponent != null)
            {
                popupComponent.setEnabled(vEnable);
                if (popupComponent instanceof JCheckBoxMenuItem)
                {
                    ((JCheckBoxMenuItem)popupComponent).setState(false);
                }
            }
        }
        // Index 0 names the item to tick, or -1 for none; the cast assumes that item is a check
        // box.
        final int linkSpeedSettings[] = menu.findLinkSpeedMenu();
        if (linkSpeedSettings[0] != -1)
        {
            ((JCheckBoxMenuItem) vDuplexSettingsMenu.getPopupMenu().getComponent(linkSpeedSettings[0])).setState(true);
            // Index 1 is read only when index 0 is set, and item 5 is ticked when it equals 0,
            // cleared otherwise; e.g. {2, 0} ticks items 2 and 5, {2, 1} only item 2.
            if (linkSpeedSettings[1] != -1)
            {
                ((JCheckBoxMenuItem) vDuplexSettingsMenu.getPopupMenu().getComponent(5)).setState(linkSpeedSettings[1] == 0);
            }
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
    public void popupMenuCanceled(PopupMenuEvent e) {}
}
