/*
 * Stand-in for the node server's event manager: observers register for event codes and get the
 * events fired for those codes, in the firing thread.
 */
package com.garvonor.observer;

import com.emc.centera.event.Event;
import com.emc.centera.event.EventDispatcher;
import com.emc.centera.event.EventException;
import com.emc.centera.event.EventManager;
import com.emc.centera.event.EventNotifier;
import com.emc.centera.event.EventObserver;
import com.emc.centera.exception.GeneralException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasicEventManager implements EventManager {

    /** observer to its codes (null: all codes) */
    private final Map mObservers = new HashMap();

    public synchronized void RegisterObserver(EventObserver pObs) throws EventException {
        mObservers.put(pObs, null);
    }

    public synchronized void RegisterObserver(EventObserver pObs, List pCodes) throws EventException {
        mObservers.put(pObs, new ArrayList(pCodes));
    }

    public synchronized void UnregisterObserver(EventObserver pObs) {
        mObservers.remove(pObs);
    }

    public EventDispatcher getDispatcher(EventNotifier pEventNotifier) throws EventException {
        throw new EventException("NoDispatcher");
    }

    /**
     * Hands the event to each observer registered for its code.
     */
    public void fire(Event pEvent) {
        List vTargets = new ArrayList();
        synchronized (this) {
            for (Iterator it = mObservers.entrySet().iterator(); it.hasNext();) {
                Map.Entry vEntry = (Map.Entry) it.next();
                List vCodes = (List) vEntry.getValue();
                if (vCodes == null || vCodes.contains(new Integer(pEvent.getCode()))) {
                    vTargets.add(vEntry.getKey());
                }
            }
        }
        for (Iterator it = vTargets.iterator(); it.hasNext();) {
            try {
                ((EventObserver) it.next()).HandleEvent(pEvent);
            }
            catch (GeneralException e) {
                System.err.println("Event observer failed on: <" + pEvent + ">: " + e.getDescription());
            }
        }
    }
}
