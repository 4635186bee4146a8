package com.klg.jclass.chart3d;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The contour pieces of one grid cell, sorted for the surface builders. Lists 0 to 3 hold the
 * pieces that cut off corner 0 to 3 (corner 0 is (n+1,m), 1 (n+1,m+1), 2 (n,m+1), 3 (n,m)),
 * nearest the corner first. List 4 holds the pieces that cross the whole cell: those running
 * from side 2 to side 0 ordered from side 3 on, those running from side 3 to side 1 ordered
 * from side 0 on. A list with no piece is null.
 */
public class ContourCell implements Serializable {

	/**
	 * Lists 0 to 4 follow the class comment. Each list is made on its first add.
	 */
	protected ArrayList[] lists = new ArrayList[5];
	protected int nIntersections = 0;

	public ArrayList getIntersectionList(int i) {
		return lists[i];
	}

	public int getNIntersections() {
		return nIntersections;
	}

	protected void add(int list, Intersection intersection) {
		if (lists[list] == null)
			lists[list] = new ArrayList();
		lists[list].add(intersection);
		// This counts the pieces across all five lists.
		nIntersections++;
	}
}
