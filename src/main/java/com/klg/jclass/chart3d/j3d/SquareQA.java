package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;

/**
 * One cube face: the square from -1 to 1 in x and y at z = 0, facing +z, in one color, with
 * texture coordinates (0,0) to (1,1) that can be turned and flipped to orient a wall image.
 */
class SquareQA extends QuadArray {

	private static final Point3f[] CORNERS = {
		new Point3f(-1, -1, 0), new Point3f(1, -1, 0), new Point3f(1, 1, 0), new Point3f(-1, 1, 0) };

	/**
	 * Kept per instance, because turns and flips build on the current coordinates.
	 */
	private TexCoord2f[] texCoords = {
		new TexCoord2f(0, 0), new TexCoord2f(1, 0), new TexCoord2f(1, 1), new TexCoord2f(0, 1) };

	SquareQA(Color3f color) {
		super(4, GeometryArray.COORDINATES | GeometryArray.COLOR_3 | GeometryArray.TEXTURE_COORDINATE_2);
		// Lets the texture coordinates be changed after the geometry is live.
		setCapability(ALLOW_TEXCOORD_WRITE);
		setCapability(ALLOW_TEXCOORD_READ);
		setCoordinates(0, CORNERS);
		Color3f[] colors = new Color3f[4];
		for (int i = 0; i < 4; i++)
			colors[i] = new Color3f(color);
		setColors(0, colors);
		setTextureCoordinates(0, 0, texCoords);
	}

	/**
	 * Turns the image by quarter turns, counterclockwise when positive.
	 */
	void rotateTextureCoordinates(int quarterTurns, boolean positive) {
		// Only the count modulo 4 matters, e.g. 5 acts as 1; zero or negative counts turn nothing.
		for (int t = 0; t < (quarterTurns % 4); t++) {
			TexCoord2f[] turned = new TexCoord2f[4];
			for (int i = 0; i < 4; i++)
				turned[i] = positive ? texCoords[(i + 3) % 4] : texCoords[(i + 1) % 4];
			texCoords = turned;
		}
		setTextureCoordinates(0, 0, texCoords);
	}

	/**
	 * Mirrors the image: 1 top to bottom, any other value left to right.
	 */
	void flipTextureCoordinates(int flip) {
		for (int i = 0; i < 4; i++) {
			TexCoord2f c = texCoords[i];
			// Applies to the current coordinates, so a flip combines with earlier turns and flips.
			texCoords[i] = (flip == 1) ? new TexCoord2f(c.x, 1 - c.y) : new TexCoord2f(1 - c.x, c.y);
		}
		setTextureCoordinates(0, 0, texCoords);
	}
}
