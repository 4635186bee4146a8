/*
 * Abstract transform group that adds two hooks, actionStart and actionEnd, for subclasses to
 * implement.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Transform3D;

public abstract class ActionTransformGroup extends JCTransformGroup
{
    public ActionTransformGroup()
    {
    }
    
    public ActionTransformGroup(Transform3D t)
    {
        super(t);
    }
    
    public abstract void actionStart();
    public abstract void actionEnd();
}
