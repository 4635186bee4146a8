/*
 * Transform group holding a chart area; when an action ends it asks that area to update its
 * annotation, while action start does nothing.
 */
package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Transform3D;

public class PlotCubeTransformGroup extends ActionTransformGroup {
  protected JCChart3dAreaJava3d area = null;

  public PlotCubeTransformGroup(JCChart3dAreaJava3d charea) {
    super();
    area = charea;
  }

  public PlotCubeTransformGroup(JCChart3dAreaJava3d charea, Transform3D tr3d) {
    super(tr3d);
    area = charea;
  }

  public void actionStart() { }

  /**
   * Needs the constructor's area to be non-null.
   */
  public void actionEnd() {
    area.updateAnnotation();
  }
}
