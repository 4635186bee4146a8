/*
 * Routes AWT mouse and key input that reaches the Java 3D scene to a JCChart3d. Java 3D calls
 * initialize once the behavior is live, which arms one OR of seven event-type criteria. When any
 * of them fires, processStimulus sends the triggering event to the chart method matching its ID
 * and then re-arms the same condition.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCChart3d;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Bounds;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;

public class InputBehavior extends Behavior {

    /**
     * Receives every dispatched event; setChart3d swaps it without re-arming, so the next stimulus
     * goes to the new chart.
     */
    protected JCChart3d chart3d;
    protected WakeupCriterion[] conditions;
    protected WakeupOr wakeupCondition;

    /**
     * The behavior only runs while these bounds intersect the view platform's activation region,
     * so they must enclose the viewer for input to arrive.
     */
    public InputBehavior(JCChart3d c3d, Bounds schedulingBounds) {
        chart3d = c3d;
        setSchedulingBounds(schedulingBounds);
    }

    public void initialize() {
        conditions = new WakeupCriterion[7];
        conditions[0] = new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED);
        conditions[1] = new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED);
        conditions[2] = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
        conditions[3] = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);
        conditions[4] = new WakeupOnAWTEvent(MouseEvent.MOUSE_CLICKED);
        conditions[5] = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
        conditions[6] = new WakeupOnAWTEvent(KeyEvent.KEY_RELEASED);
        // One WakeupOr lets any listed event type wake the behavior; it is kept in a field so
        // processStimulus can re-arm with it.
        wakeupCondition = new WakeupOr(conditions);
        wakeupOn(wakeupCondition);
    }

    public void setChart3d(JCChart3d c3d) {
        chart3d = c3d;
    }

    public void processStimulus(Enumeration criteria) {
        AWTEvent[] events = null;
        while(criteria.hasMoreElements()) {
            WakeupCriterion wc = (WakeupCriterion)criteria.nextElement();
            if (wc instanceof WakeupOnAWTEvent)
                events = ((WakeupOnAWTEvent)wc).getAWTEvent();

            // The first event in the criterion's array decides the dispatch: its class picks the
            // mouse or key branch and its ID the handler; other IDs fall through.
            if (events[0] instanceof MouseEvent) {
                MouseEvent ev = (MouseEvent)events[0];
                switch(ev.getID()) {
                case MouseEvent.MOUSE_DRAGGED:
                    chart3d.mouseDragged(ev);
                    break;
                case MouseEvent.MOUSE_MOVED:
                    chart3d.mouseMoved(ev);
                    break;
                case MouseEvent.MOUSE_PRESSED:
                    chart3d.mousePressed(ev);
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    chart3d.mouseReleased(ev);
                    break;
                case MouseEvent.MOUSE_CLICKED:
                    chart3d.mouseClicked(ev);
                    break;
                }
            }
            else if (events[0] instanceof KeyEvent) {
                KeyEvent ev = (KeyEvent)events[0];
                switch(ev.getID()) {
                case KeyEvent.KEY_PRESSED:
                    chart3d.keyPressed(ev);
                    break;
                case KeyEvent.KEY_RELEASED:
                    chart3d.keyReleased(ev);
                    break;
                }
            }
        }
        // Each wakeupOn call wakes the behavior only once, so without this re-arm no further input
        // would be delivered.
        wakeupOn(wakeupCondition);
    }
    
}
