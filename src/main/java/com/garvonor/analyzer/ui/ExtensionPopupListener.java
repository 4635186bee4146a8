package com.garvonor.analyzer.ui;

/**
 * An extension that adds items to the table popup menus. Registered with
 * BasicPopupMenu.registerListener; called in ascending getOrder(), lowest first.
 */
public interface ExtensionPopupListener {

    /**
     * The position among the extensions; 0 is called first, negative orders are never called.
     */
    public int getOrder();

    /**
     * Called when a popup has its own items, to add the extension's items to it.
     */
    public void popupCreation(BasicPopupMenu pMenu);

    /**
     * Called before the popup shows, to enable or disable the extension's items.
     */
    public void EnablePopupItems(BasicPopupMenu pMenu);
}
