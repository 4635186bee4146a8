package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * How the annotation of one cube edge is placed: above or below the edge, running along it or
 * turned vertical, turned by a quarter-turn code (1 none, 2 a quarter turn, 3 a half turn,
 * 4 three quarters), and flipped or spun so that it reads the right way round.
 */
public class Justify implements Serializable {

	protected boolean above = false;
	protected boolean vertical = false;
	protected boolean flipX = false;
	protected boolean flipY = false;
	protected boolean spinTitle = false;
	/**
	 * A quarter-turn code, 1 meaning none. Transform.rotateMatrix turns by code - 1 quarter turns,
	 * so 0 would turn back a quarter.
	 */
	protected int rotate = 1;

	public boolean isAbove() { return above; }

	/**
	 * These setters report nothing: this class has no parent to tell of a change.
	 */
	public void setAbove(boolean above) { this.above = above; }

	public boolean isVertical() { return vertical; }

	public void setVertical(boolean vertical) { this.vertical = vertical; }

	public boolean doFlipX() { return flipX; }

	public void setFlipX(boolean flipX) { this.flipX = flipX; }

	public boolean doFlipY() { return flipY; }

	public void setFlipY(boolean flipY) { this.flipY = flipY; }

	public boolean doSpinTitle() { return spinTitle; }

	public void setSpinTitle(boolean spinTitle) { this.spinTitle = spinTitle; }

	public int getRotate() { return rotate; }

	public void setRotate(int rotate) { this.rotate = rotate; }
}
