package com.klg.jclass.chart3d;

import java.awt.Color;

/**
 * The symbol drawn at a scatter point: which shape (a class name from the default 3D shapes,
 * picked by index), its color and its size in pixels.
 */
public class JCSymbolStyle extends ParentTrackChange {

	/** The shapes the Java 3D drawing knows, in index order. */
	public static final String[] DEFAULT_3D_SHAPES = {
		"com.klg.jclass.chart3d.shape3d.Cube",
		"com.klg.jclass.chart3d.shape3d.Sphere",
		"com.klg.jclass.chart3d.shape3d.Tetrahedron",
		"com.klg.jclass.chart3d.shape3d.Cone",
		"com.klg.jclass.chart3d.shape3d.Cylinder",
		"com.klg.jclass.chart3d.shape3d.Point"
	};

	/**
	 * This is shared by every symbol style, so changing it changes the shape of all symbols.
	 */
	protected static String[] default3dShapes = DEFAULT_3D_SHAPES;

	protected int shapeIndex = 0;
	protected Color color = null;
	protected int size = 6;

	/**
	 * Sets the shape class names the shape index picks from; null restores DEFAULT_3D_SHAPES.
	 */
	public static void setDefault3dShapes(String[] shapes) {
		// An empty array is treated like null, so the list is never empty and the modulo in
		// getShape never divides by zero.
		default3dShapes = (shapes == null || shapes.length == 0) ? DEFAULT_3D_SHAPES : shapes;
	}

	public JCSymbolStyle(int shapeIndex, Color color, int size) {
		this.shapeIndex = shapeIndex;
		this.color = color;
		this.size = size;
	}

	/**
	 * The class name of the shape; the index wraps around the list.
	 */
	public String getShape() {
		// Example: index 7 with six shapes gives 7 % 6 = 1, the Sphere.
		return default3dShapes[Math.abs(shapeIndex) % default3dShapes.length];
	}

	public Color getColor() { return color; }

	public int getSize() { return size; }
}
