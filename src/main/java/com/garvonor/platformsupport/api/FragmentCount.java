/*
 * A fragment count together with the time of the last full count, both as longs.
 */
package com.garvonor.platformsupport.api;

public interface FragmentCount
{

    public abstract long getCount();

    public abstract long getLastFullCountTime();
}
