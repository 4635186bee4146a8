/*
 * Stand-in for the node server's agent: the container of a node's components. Each node started
 * in this process has its own Agent; the threads of a node carry it (an inheritable thread
 * local), so the static calls find the components of the node they run for.
 */
package com.garvonor.agent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Agent {

    private static final InheritableThreadLocal sCurrent = new InheritableThreadLocal();

    private static volatile Agent sDefault;

    private final String mName;
    private final List mComponents = new ArrayList();
    private final List mWhenStarted = new ArrayList();
    private volatile boolean mStarted = false;
    private volatile boolean mStopping = false;

    public Agent(String pName) {
        mName = pName;
        if (sDefault == null) {
            sDefault = this;
        }
    }

    /**
     * Makes this agent the one of the current thread and of the threads it creates.
     */
    public void enter() {
        sCurrent.set(this);
    }

    /**
     * @return the agent of the current thread (the first one made when the thread has none)
     */
    public static Agent current() {
        Agent vAgent = (Agent) sCurrent.get();
        return vAgent != null ? vAgent : sDefault;
    }

    public synchronized void addComponent(Object pComponent) {
        mComponents.add(pComponent);
    }

    /**
     * @return the first component of the current agent that is an instance of the class
     */
    public static Object getComponent(Class pClass) throws AgentException {
        Agent vAgent = current();
        if (vAgent != null) {
            synchronized (vAgent) {
                for (Iterator it = vAgent.mComponents.iterator(); it.hasNext();) {
                    Object vComponent = it.next();
                    if (pClass.isInstance(vComponent)) {
                        return vComponent;
                    }
                }
            }
        }
        throw new AgentException("No component of class: <" + pClass.getName() + "> in agent: <" + vAgent + ">");
    }

    /**
     * Runs the task once all components are started: at once when they are.
     */
    public static void runWhenComponentsStarted(Runnable pRunnable) {
        Agent vAgent = current();
        boolean vRunNow;
        synchronized (vAgent) {
            vRunNow = vAgent.mStarted;
            if (!vRunNow) {
                vAgent.mWhenStarted.add(pRunnable);
            }
        }
        if (vRunNow) {
            pRunnable.run();
        }
    }

    /**
     * Marks the components started and runs the tasks waiting for it, in order.
     */
    public void componentsStarted() {
        List vToRun;
        synchronized (this) {
            mStarted = true;
            vToRun = new ArrayList(mWhenStarted);
            mWhenStarted.clear();
        }
        for (Iterator it = vToRun.iterator(); it.hasNext();) {
            ((Runnable) it.next()).run();
        }
    }

    public static boolean IsStoppingOrNotRunning() {
        Agent vAgent = current();
        return vAgent == null || vAgent.mStopping || !vAgent.mStarted;
    }

    public String toString() {
        return mName;
    }
}
