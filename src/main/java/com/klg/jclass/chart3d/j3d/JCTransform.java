package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Rotates a transform group by mouse deltas about view-space axes while keeping its translation.
 */
public class JCTransform
{

    private Transform3D currXform = null;
    private double x_angle, y_angle;
    private double x_factor, y_factor;
    private TransformGroup ViewerTG = null;
    private TransformGroup transformGroup = null;

    private Transform3D transformX = null;
    private Transform3D transformY = null;

    public void setTransformGroup(TransformGroup tg)
    {
        transformGroup = tg;
    }

    public JCTransform(TransformGroup vtg)
    {
        ViewerTG = vtg;
        transformX = new Transform3D();
        transformY = new Transform3D();
        currXform = new Transform3D();
        x_factor = 0.1;
        y_factor = 0.1;
    }

    /**
     * dy turns about X and dx about Y, each scaled by 0.1 radian per unit, so dx = 10 turns 1
     * radian.
     */
    public void Rotate(double dx, double dy)
    {
        if (null == transformGroup)
        {
            System.out.println("transformGroup is null!!");
            return;
        }

        x_angle = dy * y_factor;
        y_angle = dx * x_factor;

        transformX.rotX(x_angle);
        transformY.rotY(y_angle);

        transformGroup.getTransform(currXform);
        Matrix4d mat = new Matrix4d();
        // Translation is saved and zeroed so the rotation pivots about the group's origin instead
        // of moving its position.
        currXform.get(mat);         // Save translation for rotation
        currXform.setTranslation(new Vector3d(0.0, 0.0, 0.0));

        // Apply rotation in the view coordinate system
        // by multiplying by Viewer Transform Group matrix.
        // If no ViewingPlatform exists, do nothing.
        Transform3D net_view_tr = null;
        if (null != ViewerTG)
        {
            net_view_tr = new Transform3D();
            ViewerTG.getTransform(net_view_tr);
            net_view_tr.setTranslation(new Vector3d(0.0, 0.0, 0.0));
            // The rotation is conjugated by the view rotation so that the X and Y axes are the
            // viewer's, not the model's.
            net_view_tr.invert();
            currXform.mul(net_view_tr, currXform);
        }

        // Apply rotation
        currXform.mul(transformX, currXform);
        // X is applied before Y; swapping them changes the result for combined drags.
        currXform.mul(transformY, currXform);

        // Apply inverse of the view matrix to get back
        // to viewpoint coordinate system
        // If no ViewingPlatform, do nothing:
        if (null != ViewerTG)
        {
            // Inverting again restores the view rotation, which closes the conjugation.
            net_view_tr.invert();
            currXform.mul( net_view_tr, currXform);
        }

        // Add translation back into current transform matrix
        Vector3d ves = new Vector3d(mat.m03, mat.m13, mat.m23);
        // Translation is restored from the matrix saved before rotating.
        currXform.setTranslation(ves);

        // Update transform group
        transformGroup.setTransform(currXform);
    }

}
