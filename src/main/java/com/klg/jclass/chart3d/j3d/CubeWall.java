package com.klg.jclass.chart3d.j3d;

import com.sun.j3d.utils.picking.PickTool;

import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * One cube wall: a filled face for colour and images, plus an outline face, under a transform
 * group holding a branch for added shapes.
 */
class CubeWall {
	// constants
	protected static final float DEFAULT_POLYGON_OFFSET = -5.0f;

	// axis about which the wall image is rotated
	protected Vector3d			imageRotationAxis = null;

	// rotation from the origin
	protected Vector3d			eulerAngles = null;

	// translation from the origin
	protected Vector3d			translation = null;

	// parent for child objects
	protected JCTransformGroup				tg = null;

	// branch group to hold shapes that will be added to the wall
	protected JCBranchGroup				bg = null;

	// the cubeFace for this wall
	protected JCShape3D				filledCubeFace = null;
	protected JCShape3D				outlineCubeFace = null;

	// keep track of the image rotation angle (a multiple of 90)
	private double				imageRotationAngle = 0.0;

	/**
	 * The vectors are stored as given, not copied, so later changes by the caller reach the wall.
	 */
	protected CubeWall(	Vector3d imageRotationAxis,
					Vector3d eulerAngles,
					Vector3d translation,
					Color3f foreground,
					Color3f matteColor) {
		this.imageRotationAxis	= imageRotationAxis;
		this.eulerAngles		= eulerAngles;
		this.translation		= translation;

		// populate branch group
		bg = new JCBranchGroup();
		tg = new JCTransformGroup();
		tg.addChild(bg);

		createWall(foreground,matteColor);
	}
	
	protected void createWall(Color3f foreground,
						Color3f matteColor){
		SquareQA		square = null;

		square = new SquareQA(foreground);
		filledCubeFace = new JCShape3D(square);
		// The fill face has no offset, while the outline uses a negative one to draw in front of
		// it.
		createFace(filledCubeFace,foreground,PolygonAttributes.POLYGON_FILL, 0.0f);
		
		square = new SquareQA(matteColor);
		outlineCubeFace = new JCShape3D(square);
		createFace(outlineCubeFace,matteColor,PolygonAttributes.POLYGON_LINE, DEFAULT_POLYGON_OFFSET);
	}
	
	private void createFace(JCShape3D cubeFace, Color3f color, int polyAttValue,  float offset){
		JCAppearance			appearance = null;
		Material				material = null;
		JCRenderingAttributes	ra = null;
		JCColoringAttributes	ca = null;
		PolygonAttributes		pa = null;
		TransparencyAttributes ta = null;

		appearance = new JCAppearance();
		// These capability bits allow the appearance's attributes to be changed once the scene is
		// live; keep them if later code changes them.
		appearance.setCapability(JCAppearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		appearance.setCapability(JCAppearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		// Set the AppearanceAttributes on the Appearance Object
		material = new Material();
		material.setLightingEnable(false);
		appearance.setMaterial(material);

		ra = new JCRenderingAttributes();
		// Vertex colours are ignored so the colouring attributes alone set the face colour.
		ra.setIgnoreVertexColors(true);
		appearance.setRenderingAttributes(ra);

		ca = new JCColoringAttributes();
		ca.setColor(color);
		appearance.setColoringAttributes(ca);

		pa = new PolygonAttributes();
		pa.setCapability(PolygonAttributes.ALLOW_CULL_FACE_READ);
		pa.setCapability(PolygonAttributes.ALLOW_CULL_FACE_WRITE);
		pa.setCapability(PolygonAttributes.ALLOW_NORMAL_FLIP_READ);
		pa.setCapability(PolygonAttributes.ALLOW_NORMAL_FLIP_WRITE);
		pa.setPolygonMode(polyAttValue);
		pa.setPolygonOffset(offset);
		appearance.setPolygonAttributes(pa);

		// Every transparency capability is enabled so transparency can be changed after the scene
		// graph is compiled.
		ta = new TransparencyAttributes();
		ta.setCapability(TransparencyAttributes.ALLOW_MODE_READ);
		ta.setCapability(TransparencyAttributes.ALLOW_MODE_WRITE);
		ta.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		ta.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		ta.setCapability(TransparencyAttributes.ALLOW_BLEND_FUNCTION_READ);
		ta.setCapability(TransparencyAttributes.ALLOW_BLEND_FUNCTION_WRITE);
		appearance.setTransparencyAttributes(ta);

		cubeFace.setAppearance(appearance);
		cubeFace.setCapability(JCShape3D.ENABLE_PICK_REPORTING);
		// Pick capabilities are set so the wall can be hit by a pick ray.
		PickTool.setCapabilities(cubeFace, PickTool.INTERSECT_FULL);
		tg.addChild(cubeFace);
	}


	/**
	 * Set the image rotation angle in degrees. The image will be
	 * rotated around the z-axis.
	 *
	 * @param	angle				angle in degrees to rotate
	 */
	protected void setImageAngle(double angle) {

		// return if angle is not a multiple of 90 degrees
		if (Math.IEEEremainder(angle, 90) != 0)
			return;

		// keep track of current angle
		imageRotationAngle = angle;

		// rotate the texture coordinates using this size
		int size = (int)Math.abs(angle/90);
		((SquareQA)filledCubeFace.getGeometry()).rotateTextureCoordinates(size, angle > 0);
	}

	/**
	 * Get the image rotation angle in degrees
	 *
	 * @return image rotation angle in degrees
	 */
	protected double getImageAngle() {
		return imageRotationAngle;
	}

	/**
	 * Flip the texture coordinates of the filled face.
	 */
	protected void flipTextureCoordinates(int flip) {
		((SquareQA)filledCubeFace.getGeometry()).flipTextureCoordinates(flip);
	}

	/**
	 * Added shapes go under the inner branch group so clearObjects can remove them without
	 * touching the faces.
	 */
	protected void addObject(JCBranchGroup branch) {
		bg.addChild(branch);
	}

	protected void clearObjects() {
		bg.removeAllChildren();
	}
}
