/*
 * Keeps a list of Chart3dDataListener objects and sends each data-change event to every registered
 * listener in turn, with the configured source object set as the event source.
 */
package com.klg.jclass.chart3d.event;

import com.klg.jclass.chart3d.JCData3dIndex;
import com.klg.jclass.util.JCListenerList;

import java.io.Serializable;
import java.util.Enumeration;

public class Chart3dDataSupport
    implements Chart3dDataManager, Serializable
{
    private JCListenerList listeners;
    protected Object source;
    
    public Chart3dDataSupport()
    {
        // With no explicit source, the support object itself becomes the source of the events it
        // fires.
        source = this;
    }
    
    public Chart3dDataSupport(Object source)
    {
        this.source = source;
    }
    
    public void addChart3dDataListener(Chart3dDataListener l)
    {
        // JCListenerList.add returns the list to keep, so the result must be stored back into
        // listeners.
        listeners = JCListenerList.add( listeners, l );
    }
    
    public void removeChart3dDataListener(Chart3dDataListener l)
    {
        listeners = JCListenerList.remove( listeners, l );
    }
    
    public void fireChart3dDataEvent(int id, JCData3dIndex di)
    {
        fireChart3dDataEvent( new Chart3dDataEvent( source, id, di ) );
    }
    
    public void fireChart3dDataEvent(Chart3dDataEvent e)
    {
        // Listeners are called one after another on the calling thread, in the order the
        // enumeration gives.
        for ( Enumeration en = JCListenerList.elements( listeners );
            en.hasMoreElements(); )
            ( (Chart3dDataListener) en.nextElement() ).chart3dDataChange( e );
    }
    
}
