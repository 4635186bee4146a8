/*
 * Declares what every diagnostics instrument provides: an identity, display text and icon, a Swing
 * component, and operation, type and scope settings. It also declares a polling pair: Issue sends
 * a command through a ManageabilityClient and returns an Object, which the implementations shown
 * take back in Update.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.remote.api.ManageabilityClient;

public interface DiagnosticsInstrument
{
    public abstract int getId();
    public abstract int getCommandId();
    public abstract String getName(); 
    public abstract String getTip();
    public abstract boolean isScrollable();
    public abstract int getOperation();
    public abstract void setOperation(int pOperation);
    public abstract int getType();
    public abstract void setType(int pType);
    public abstract String [] getScope();
    public abstract void setScope(String pScopeFirst, String pScopeSecond);
    public abstract javax.swing.ImageIcon getIcon();
    public abstract java.awt.Component getComponent();
    public abstract void Update(Object pData);
    public abstract Object Issue(ManageabilityClient pClient);
}
