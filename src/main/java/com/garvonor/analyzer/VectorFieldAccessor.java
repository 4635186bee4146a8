/*
 * Reads one column from a Vector row by a fixed index and returns the element's string form.
 */
package com.garvonor.analyzer;

import java.util.Vector;

/**
 * VectorFieldAccessor - Performs data retrieval from a vector based row
 * 
 *
 */
public class VectorFieldAccessor extends BasicFieldAccessor {

	private int mIndex = 0;

	public VectorFieldAccessor(int pIndex) {
		mIndex = pIndex;
	}

	public Object getValue(Object pRow) {
		if (pRow != null) {
			Vector rowObject = (Vector) pRow;
			// An index past the row's end yields an empty string, while a null row or element
			// yields null.
			if (mIndex < rowObject.size())
				return rowObject.get(mIndex) != null ? rowObject.get(mIndex).toString() : null;
			else
				return "";
		}
		return null;
	}
}
