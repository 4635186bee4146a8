/*
 * Builds a six-walled box in a Java 3D branch group and lets callers texture, rotate and decorate
 * the walls by face index. Each wall is a CubeWall whose transform group is placed by Euler angles
 * and a translation. The constructor creates the walls and flips the texture coordinates of two of
 * them. It then runs setRotation with zero degrees on each wall to install its first transform,
 * adds every transform group as a child and compiles the group. Face indices are the FACE_
 * constants 0 to 5. Some methods check that range and do nothing or return null outside it, while
 * others index the array directly. addGridLine turns an axis value and a plane mask into outlined
 * quads on the matching walls through addGridObject.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCAxis;
import com.sun.j3d.utils.picking.PickTool;

import javax.media.j3d.Appearance;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class JCCubeSquareArray extends JCBranchGroup {

  // six faces of a rectangular box
  protected final static int NUM_FACES = 6;
  // rectangular box
  private CubeWall[] cubeWall = new CubeWall[NUM_FACES];

  /**
   * Face indices into cubeWall, which is filled at every one of these slots by the constructor;
   * setRotation and setWallImageRotation treat FACE_NEAR (5) as the highest valid index, the same
   * as NUM_FACES - 1.
   */
  protected final static int FACE_LEFT   = 0;
  protected final static int FACE_RIGHT  = 1;
  protected final static int FACE_BOTTOM = 2;
  protected final static int FACE_TOP    = 3;
  protected final static int FACE_FAR    = 4;
  protected final static int FACE_NEAR   = 5;

  protected JCCubeSquareArray(Color3f faceColor, Color3f outlineColor) {
    // build each of the six faces
    cubeWall[FACE_FAR]    = new CubeWall(new Vector3d(0, 0, 1), new Vector3d(0, 0, 0), new Vector3d(0, 0, -1),faceColor,outlineColor);
    cubeWall[FACE_LEFT]   = new CubeWall(new Vector3d(0, -1, 0), new Vector3d(Math.PI / 2, 0, Math.PI / 2), new Vector3d(-1, 0, 0),faceColor,outlineColor);
    cubeWall[FACE_NEAR]   = new CubeWall(new Vector3d(0, 0, -1), new Vector3d(0, Math.PI, Math.PI), new Vector3d(0, 0, 1),faceColor,outlineColor);
    cubeWall[FACE_RIGHT]  = new CubeWall(new Vector3d(0, -1, 0), new Vector3d(Math.PI / 2, Math.PI, -Math.PI / 2), new Vector3d(1, 0, 0),faceColor,outlineColor);
    cubeWall[FACE_TOP]    = new CubeWall(new Vector3d(0, -1, 0), new Vector3d(Math.PI / 2, 0, 0), new Vector3d(0, 1, 0),faceColor,outlineColor);
    cubeWall[FACE_BOTTOM] = new CubeWall(new Vector3d(0, 1, 0), new Vector3d(-Math.PI / 2, 0, 0), new Vector3d(0, -1, 0),faceColor,outlineColor);

    // flip the texture coordinates of the BOTTOM and RIGHT walls in both directions
    cubeWall[FACE_RIGHT].flipTextureCoordinates(1);
    cubeWall[FACE_BOTTOM].flipTextureCoordinates(1);

    cubeWall[FACE_RIGHT].flipTextureCoordinates(2);
    cubeWall[FACE_BOTTOM].flipTextureCoordinates(2);

    for (int i = 0; i < NUM_FACES; i++) {
      // With zero degrees setRotation adds nothing to the stored Euler angles but still builds a
      // Transform3D from them and the translation and sets it on the wall's transform group, so
      // this loop is what first positions each wall; the stored image angle also starts at 0.
      setRotation(i, 0);
      addChild(cubeWall[i].tg);
    }

    // compile comes after every child is added so Java 3D can optimise the finished subtree; later
    // changes to compiled nodes, such as setRotation's setTransform, depend on the capability bits
    // those nodes carry.
    compile();
  }



  /**
   * Set the PolygonOffset amount of the Cube
   * face to new value
   */
  protected void setPolygonOffset(float offset) {
    for (int i = 0; i < NUM_FACES; i++) {
      // Only each wall's outline shape is changed here.
      Appearance ap      = cubeWall[i].outlineCubeFace.getAppearance();
      PolygonAttributes pa = ap.getPolygonAttributes();
      // A new PolygonAttributes is created only when the appearance has none, and it is attached
      // after its offset is set; an existing one is changed in place.
      if (pa == null) {
        pa = new PolygonAttributes();
      }
      pa.setPolygonOffset(offset);

      if (ap.getPolygonAttributes() == null) {
        ap.setPolygonAttributes(pa);
      }
    }
  }

  /**
   * Get the PolygonOffset attribute associated with the JCCubeFace
   * objects that make up this cube.
   * @return float
   */
  protected float getPolygonOffset() {
    // Reads only wall 0 (FACE_LEFT); since setPolygonOffset writes the same value to all six, this
    // stands for the whole cube after such a call. Returns 0 when that outline has no polygon
    // attributes.
    float retValue = 0;
    PolygonAttributes pa = cubeWall[0].outlineCubeFace.getAppearance().getPolygonAttributes();
    if (pa != null) {
      retValue = pa.getPolygonOffset();
    }
    return retValue;
  }

  /**
   * Set the textures of each cube face to incoming texture
   */
  protected void applyTexture(int face, JCTexture2D tex) {
    // Out-of-range face values are ignored without error; the texture goes on the filled face, not
    // the outline.
    if (face > -1 && face < NUM_FACES) {
      cubeWall[face].filledCubeFace.getAppearance().setTexture(tex);
    }
  }

  protected JCShape3D getFace(int face) {
    // Returns null for an index outside 0 to 5, so callers must check before use; getFaceOutline
    // below does the same.
    if (face > -1 && face < NUM_FACES) {
      return cubeWall[face].filledCubeFace;
    }
    return null;
  }

  protected JCShape3D getFaceOutline(int face) {
    if (face > -1 && face < NUM_FACES) {
      return cubeWall[face].outlineCubeFace;
    }
    return null;
  }

  protected void setRotation(int imageIndex, double degrees) {
    // Rotations accumulate: the scaled axis is added to the stored Euler angles, so two calls with
    // 90 give 180 degrees in total, while the stored image angle keeps only the latest value, 90.
    if (imageIndex >= 0 && imageIndex <= FACE_NEAR) {
      // only multiples of 90 degrees are allowed
      if (Math.IEEEremainder(degrees, 90.0) != 0.0) {
        return;
      }

      double increment = Math.toRadians(degrees);
      cubeWall[imageIndex].setImageAngle(degrees);

      // multiply the Vector3d representing the image rotation by the rotation in radians
      // then add them to generate a new eulerAngle vector
      Vector3d rot = new Vector3d(cubeWall[imageIndex].imageRotationAxis);
      // Example: 90 degrees is π/2 radians, so an axis of (0, 0, 1) becomes (0, 0, π/2) before
      // being added.
      rot.scale(increment);
      cubeWall[imageIndex].eulerAngles.add(rot);

      // The whole transform is rebuilt from the accumulated Euler angles and the wall's
      // translation and replaces the old one, rather than being multiplied onto it.
      Transform3D tf = new Transform3D();
      tf.setEuler(cubeWall[imageIndex].eulerAngles);
      tf.setTranslation(cubeWall[imageIndex].translation);
      cubeWall[imageIndex].tg.setTransform(tf);

    }

  }

  protected double getRotation(int imageIndex) {
    // No range check, so an index outside 0 to 5 throws ArrayIndexOutOfBoundsException; returns
    // the same stored angle as getWallImageRotation.
    return cubeWall[imageIndex].getImageAngle();
  }

  /**
   * Set rotation angle of the image
   */
  protected void setWallImageRotation(int imageIndex, double angle) {
    // Records the angle only: the wall's transform is left as it is and the value need not be a
    // multiple of 90, so the reported angle and the drawn orientation can differ afterwards.
    if (imageIndex >= 0 && imageIndex <= FACE_NEAR) {
      cubeWall[imageIndex].setImageAngle(angle);
    }
  }

  /**
   * Get the image rotation
   */
  protected double getWallImageRotation(int imageIndex) {
    return cubeWall[imageIndex].getImageAngle();
  }

  protected void flipWallImage(int imageIndex, int st) {
    // The constructor passes 1 and 2 for st; imageIndex is not range-checked here, nor in
    // addObject and clearObjects.
    cubeWall[imageIndex].flipTextureCoordinates(st);
  }

  /**
   * Add a JCBranchGroup to this Cube at an index
   * @param index int
   * @param bg JCBranchGroup
   */
  protected void addObject(int index, JCBranchGroup bg) {
    cubeWall[index].addObject(bg);
  }

  /**
   * Clear the objects added to the wall at an index
   */
  protected void clearObjects(int index) {
    cubeWall[index].clearObjects();
  }

  /**
   * Generate a grid line based on the coordinates passed in
   */
  private void addGridObject(int imageIndex, Point3d[] coords, Color3f[] clr) {
    JCBranchGroup bg = new JCBranchGroup();
    // Four vertices, each with a position and an RGB color; without the by-reference flag Java 3D
    // copies the coordinate and color arrays in, so addGridLine can reuse its arrays for the next
    // quad.
    QuadArray    qa = new QuadArray(4, QuadArray.COORDINATES | QuadArray.COLOR_3);
    qa.setCoordinates(0, coords);
    qa.setColors(0, clr);

    JCAppearance ap       = new JCAppearance();
    JCPolygonAttributes pa  = new JCPolygonAttributes();
    // outline the plane
    pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    // A negative offset and factor shift the lines' depth toward the viewer so they are not hidden
    // by the coplanar wall face.
    pa.setPolygonOffset(-2f);
    pa.setPolygonOffsetFactor(-1f);
    // Back faces are culled, so with the counter-clockwise vertex order built by addGridLine the
    // quad shows only from the front of the wall's local plane.
    pa.setCullFace(PolygonAttributes.CULL_BACK);
    ap.setPolygonAttributes(pa);
    // shape holding the outlined grid quad
    JCShape3D gridShape = new JCShape3D(qa, ap);
    // Pick reporting and full intersection let pick tools hit the grid lines.
    gridShape.setCapability(JCShape3D.ENABLE_PICK_REPORTING);
    PickTool.setCapabilities(gridShape, PickTool.INTERSECT_FULL);
    bg.addChild(gridShape);
    // Each quad is wrapped in its own branch group before being handed to the wall.
    cubeWall[imageIndex].addObject(bg);
  }

  /**
   * Quads lie in a wall's local square from -1 to 1 in x and y; the edge at value is the grid line
   * and the other edges run along the wall border. Axis id 1, 2 or 3 selects the walls, and
   * plane-mask bits 1, 2 and 4 pick the near/far, top/bottom and left/right pairs; any other axis
   * id adds nothing.
   */
  protected void addGridLine(JCAxis axis, double value, Color3f color) {

    Color3f[]  clr = new Color3f[4];
    Point3d[]  coords = new Point3d[4];

    // All four vertices share one color, so the outline is uniform.
    for (int i=0; i<4; i++) {
      clr[i] = new Color3f(color);
    }

    if (1 == axis.getAxisId()) {
      // Example: value 0.5 gives corners (-1,-1), (0.5,-1), (0.5,1), (-1,1), an outline whose
      // right edge is the line x = 0.5; the same quad serves all four walls below.
      coords[3] = new Point3d(-1.0, 1.0, 0.0);
      coords[2] = new Point3d(value, 1.0, 0.0);
      coords[1] = new Point3d(value, -1.0, 0.0);
      coords[0] = new Point3d(-1.0, -1.0, 0.0);
      if ((axis.getGridLines().getPlaneMask() & 2) > 0) {
         addGridObject(FACE_TOP, coords, clr);
         addGridObject(FACE_BOTTOM, coords, clr);
      }

      if ((axis.getGridLines().getPlaneMask() & 1) > 0) {
        addGridObject(FACE_NEAR, coords, clr);
        addGridObject(FACE_FAR, coords, clr);
      }
    }

    else
    if (2 == axis.getAxisId()) {
      if ((axis.getGridLines().getPlaneMask() & 4) > 0) {
        coords[3] = new Point3d(-1.0, 1.0, 0.0);
        coords[2] = new Point3d(value, 1.0, 0.0);
        coords[1] = new Point3d(value, -1.0, 0.0);
        coords[0] = new Point3d(-1.0, -1.0, 0.0);
        addGridObject(FACE_LEFT, coords, clr);
        addGridObject(FACE_RIGHT, coords, clr);
      }

      if ((axis.getGridLines().getPlaneMask() & 1) > 0) {
        // The near wall gets the line at y = -value and the far wall at y = value, so value 0.5
        // puts it at -0.5 and 0.5 in each wall's local frame.
        coords[0] = new Point3d(-1.0, -value, 0.0);
        coords[1] = new Point3d(1.0, -value, 0.0);
        coords[2] = new Point3d(1.0, 1.0, 0.0);
        coords[3] = new Point3d(-1.0, 1.0, 0.0);
        addGridObject(FACE_NEAR, coords, clr);

        coords[3] = new Point3d(-1.0, value, 0.0);
        coords[2] = new Point3d(1.0, value, 0.0);
        coords[1] = new Point3d(1.0, -1.0, 0.0);
        coords[0] = new Point3d(-1.0, -1.0, 0.0);
        addGridObject(FACE_FAR, coords, clr);
      }
    }

    else
    if (3 == axis.getAxisId()) {
      // The bottom and right walls get the line at y = -value, the top and left walls at y =
      // value; coords is overwritten after the first pair because those calls have already copied
      // it.
      coords[0] = new Point3d(-1.0, -value, 0.0);
      coords[1] = new Point3d(1.0, -value, 0.0);
      coords[2] = new Point3d(1.0, 1.0, 0.0);
      coords[3] = new Point3d(-1.0, 1.0, 0.0);
      if ((axis.getGridLines().getPlaneMask() & 2) > 0) {
        addGridObject(FACE_BOTTOM, coords, clr);
      }
      if ((axis.getGridLines().getPlaneMask() & 4) > 0) {
        addGridObject(FACE_RIGHT, coords, clr);
      }


      coords[3] = new Point3d(-1.0, value, 0.0);
      coords[2] = new Point3d(1.0, value, 0.0);
      coords[1] = new Point3d(1.0, -1.0, 0.0);
      coords[0] = new Point3d(-1.0, -1.0, 0.0);
      if ((axis.getGridLines().getPlaneMask() & 2) > 0) {
        addGridObject(FACE_TOP, coords, clr);
      }
      if ((axis.getGridLines().getPlaneMask() & 4) > 0) {
        addGridObject(FACE_LEFT, coords, clr);
      }
    }
  }
}
