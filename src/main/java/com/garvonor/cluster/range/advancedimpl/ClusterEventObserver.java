/*
 * Rebuilds the principal range node on the advanced range manager whenever the event manager
 * delivers one of three event codes. The cluster manager goes to the superclass constructor. start
 * registers this observer with the shared event manager for the codes from getEventCodes, and stop
 * unregisters it, so events only arrive between those two calls. A ClusterException thrown by the
 * rebuild is logged as a warning and not passed on.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.event.Event;
import com.emc.centera.event.EventException;
import com.emc.centera.event.SimpleSourceEventObserver;
import com.emc.centera.logging.Logger;
import com.garvonor.cluster.ClusterException;
import com.garvonor.cluster.ClusterManager;
import com.garvonor.observer.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class ClusterEventObserver extends SimpleSourceEventObserver {
    private Logger mLogger;

    private AdvancedRangeManager manager;

    public ClusterEventObserver(AdvancedRangeManager pManager, ClusterManager pCM, Logger logger) {
        super(pCM);

        mLogger = logger;
        manager = pManager;
    }

    /**
     * Returns the event codes this observer registers for.
     */
    private List getEventCodes() {
        // These codes must match the case labels in HandleEvent: a code registered here but
        // missing there is received and ignored.
        List eventCodes = new ArrayList();
        eventCodes.add(new Integer(106));
        eventCodes.add(new Integer(107));
        eventCodes.add(new Integer(113));
        return eventCodes;
    }

    /**
     * @see com.emc.centera.event.EventObserver#HandleEvent(com.emc.centera.event.Event)
     */
    @Override
    public void HandleEvent(Event pEvent) {

        int vCode = pEvent.getCode();

        try {
            // Any other code falls through the switch and does nothing.
            switch (vCode) {
                case 106:
                case 107:
                case 113:
                    manager.createPrincipalRangeNode();
                    break;
            }
        } catch (ClusterException e) {
            mLogger.Warning(e);
        }
    }

    public void start() throws EventException {
        EventUtils.getEventManager().RegisterObserver(this, getEventCodes());
    }

    public void stop() {
        EventUtils.getEventManager().UnregisterObserver(this);
    }
}
