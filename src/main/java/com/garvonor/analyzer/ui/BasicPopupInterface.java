/*
 * Declares the column visibility, clipboard and selection operations, plus desktop and component
 * access, that BasicListTable inherits.
 */
package com.garvonor.analyzer.ui;

import java.awt.Component;

public interface BasicPopupInterface {

    public String[] GetColumns();

    public String[] GetVisibleColumns();

    public void SetColumnHidden(final int pColumn, final boolean pHidden);

    public void SetColumnHidden(String pColumn, boolean pHidden);

    public void CopyToClipboard();

    public void SelectAll();

    public void DeselectAll();

    public AnalyzerDesktop getDesktop();

    public Component getComponent();

}
