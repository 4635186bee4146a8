/*
 * An interface giving an iterator over containers plus the BLC and update log database
 * configurations.
 */
package com.garvonor.platformsupport.api;

import java.util.Iterator;

public interface ContainerLayoutAPI
{

    public abstract Iterator containerIterator();

    public abstract DatabaseConfiguration getBLCConfiguration();

    public abstract DatabaseConfiguration getUpdateLogConfiguration();
}
