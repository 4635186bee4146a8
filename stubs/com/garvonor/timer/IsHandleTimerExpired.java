/*
 * Stand-in for the node server's timer callback: what a timer calls when it expires.
 */
package com.garvonor.timer;

import com.emc.centera.exception.GeneralException;

public interface IsHandleTimerExpired {

    public void HandleTimerExpired() throws GeneralException;
}
