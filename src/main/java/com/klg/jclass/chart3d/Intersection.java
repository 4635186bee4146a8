package com.klg.jclass.chart3d;

import java.io.Serializable;

/**
 * The piece of one contour line inside one grid cell: it enters at segment1 on side1 and
 * leaves at segment2 on side2. Sides are numbered 0 (x index n+1), 1 (y index m+1), 2 (x index
 * n) and 3 (y index m); side k joins cell corners k and k+1.
 */
public class Intersection implements Serializable {

	/**
	 * The same ContourSegment object can end pieces in two neighbouring cells, so pieces are
	 * joined into lines by object identity.
	 */
	protected ContourSegment segment1;
	protected ContourSegment segment2;
	protected int side1;
	protected int side2;

	public Intersection(ContourSegment segment1, int side1, ContourSegment segment2, int side2) {
		this.segment1 = segment1;
		this.side1 = side1;
		this.segment2 = segment2;
		this.side2 = side2;
	}

	public ContourSegment getSegment1() { return segment1; }

	public ContourSegment getSegment2() { return segment2; }

	public int getSide1() { return side1; }

	public int getSide2() { return side2; }
}
