/*
 * Maps an input event to the name of an action class, then creates, initializes and caches one
 * JCAction per class name by reflection. The getDefault methods supply fully qualified class names
 * for each kind of action. The cancel, reset and switch-rotate defaults name classes in the j2d
 * actions package, and the rest name classes in the j3d package.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCAction;
import com.klg.jclass.chart3d.JCActionTable;

import java.awt.event.InputEvent;

public class ActionTable
    extends JCActionTable
{    
    /**
     * Returns null when the event has no mapped action, or when the named class cannot be loaded,
     * instantiated or is not a JCAction.
     */
    public JCAction getActionHandlerInstance(InputEvent mevent, Object o) {
        String handlerName = getAction( mevent );
        if ( handlerName == null )
            return null;

        // Instances are cached by class name, so every event mapped to the same class shares one
        // handler object.
        Object obj = handlerInstances.get(handlerName);

        if ( obj == null )
        {
            try
            {
                // Uses the class's public no-argument constructor; any of the three failures below
                // leaves obj null, which the instanceof checks turn into a null result.
                obj = ( Class.forName( handlerName ) ).newInstance();
            }
            catch ( ClassNotFoundException cnfe )
            {
            }
            catch ( InstantiationException ie )
            {
            }
            catch ( IllegalAccessException iae )
            {
            }
            
            // initialize runs only on first creation, so the argument o passed on later calls for
            // a cached handler is ignored; an object that is not a JCAction is never cached and is
            // re-created on each lookup.
            if ( obj instanceof JCAction )
            {
                ( (JCAction) obj ).initialize( o );
                handlerInstances.put( handlerName, obj );        
            }
        }

        if ( obj instanceof JCAction )
            return (JCAction) obj;
        else
            return null;

    }

    public String getDefaultCancelActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.CancelAction";
    }

    public String getDefaultCustomizeActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.CustomizeAction";
    }

    public String getDefaultEditActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.EditAction";
    }

    public String getDefaultPickActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.PickAction";
    }

    public String getDefaultResetActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.ResetAction";
    }

    public String getDefaultRotateActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.RotateAction";
    }

    public String getDefaultRotateEyeActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.RotateEyeAction";
    }
    
    public String getDefaultRotateXActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.RotateXAction";
    }

    public String getDefaultRotateYActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.RotateYAction";
    }

    public String getDefaultRotateZActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.RotateZAction";
    }

    public String getDefaultScaleActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.ScaleAction";
    }

    public String getDefaultSwitchRotateAnyActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.SwitchRotateAnyAction";
    }

    public String getDefaultSwitchRotateEyeActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.SwitchRotateEyeAction";
    }

    public String getDefaultSwitchRotateXActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.SwitchRotateXAction";
    }

    public String getDefaultSwitchRotateYActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.SwitchRotateYAction";
    }

    public String getDefaultSwitchRotateZActionClass()
    {
        return "com.klg.jclass.chart3d.j2d.actions.SwitchRotateZAction";
    }

    public String getDefaultTranslateActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.TranslateAction";
    }
    
    public String getDefaultZoomActionClass()
    {
        return "com.klg.jclass.chart3d.j3d.actions.ZoomAction";
    }
}
