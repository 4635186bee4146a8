/*
 * Stand-in for the node server's configuration parameters: named values of a component.
 */
package com.garvonor.config;

public interface Params {

    public int getIntValue(String pName, int pDefault);

    public void putIntValue(String pName, int pValue);

    public long getLongValue(String pName, long pDefault);

    public void putLongValue(String pName, long pValue);

    public boolean getBooleanValue(String pName, boolean pDefault);

    public String getStringValue(String pName, String pDefault);

    public void putStringValue(String pName, String pValue);
}
