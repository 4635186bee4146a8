package com.klg.jclass.chart3d.shape3d;

import com.klg.jclass.chart3d.shape.JCSymbolShape;

import javax.media.j3d.Shape3D;

/**
 * This interface creates the Shape3D for every Datapoint symbol.
 */
public interface JCSymbolShape3d extends JCSymbolShape {
    /**
     * Every implementation shown returns a newly built or cloned shape with no parent, so callers
     * can attach it directly.
     */
    public Shape3D getSymbolShape();
}
