/*
 * Holds the settings of one table column: its name, width, hidden flag, the field accessor that
 * supplies its values, and an optional renderer and summarizer. The shorter constructors all
 * delegate to the full one, passing null for the renderer or summarizer they omit. The visible
 * index and the column-list index are separate positions that callers assign after building the
 * column.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ColumnSummarizer;
import com.garvonor.analyzer.FieldAccessor;

/**
 Representation of a table column. Each one contains the index of the
 column within the table, the field accessor providing its values and a
 descriptive name for the column.
 */

public class TableColumn {
	/**
	 * -1 for a column built hidden, otherwise 0 until setIndex assigns its position.
	 */
	private int mVisibleIndex = 0;
	/**
	 * -1 until setColumnListIndex is called.
	 */
	private int mColumnListIndex = 0;
	private String mName = null;
	private int mWidth = 0;
	private boolean mHidden = false;
	private FieldAccessor mAccessor = null;
	private AnalyzerCellRenderer mRenderer = null;
	private ColumnSummarizer mSummarizer = null;

	public TableColumn(String pName, int pWidth, boolean pHidden, FieldAccessor pAccessor) {
		this(pName, null, pWidth, pHidden, pAccessor);
	}

	public TableColumn(String pName, int pWidth, boolean pHidden, FieldAccessor pAccessor, ColumnSummarizer pSummarizer) {
		this(pName, null, pWidth, pHidden, pAccessor, pSummarizer);
	}

	public TableColumn(String pName, AnalyzerCellRenderer pRenderer, int pWidth, boolean pHidden, FieldAccessor pAccessor) {
		this(pName, pRenderer, pWidth, pHidden, pAccessor, null);
	}

	public TableColumn(String pName, AnalyzerCellRenderer pRenderer, int pWidth, boolean pHidden, FieldAccessor pAccessor,
			ColumnSummarizer pSummarizer) {
		// Only the constructor ties the visible index to the hidden flag.
		if (pHidden) {
			mVisibleIndex = -1;
		} else {
			mVisibleIndex = 0;
		}

		mColumnListIndex = -1;
		mName = pName;
		mRenderer = pRenderer;
		mWidth = pWidth;
		mHidden = pHidden;
		mAccessor = pAccessor;
		mSummarizer = pSummarizer;
	}

	public void setIndex(int pIndex) {
		mVisibleIndex = pIndex;
	}

	public void setColumnListIndex(int pColumnListIndex) {
		mColumnListIndex = pColumnListIndex;
	}

	public int getColumnListIndex() {
		return mColumnListIndex;
	}

	public int getIndex() {
		return mVisibleIndex;
	}

	public String GetName() {
		return mName;
	}

	public boolean HasRenderer() {
		return mRenderer != null;
	}

	public AnalyzerCellRenderer GetRenderer() {
		return mRenderer;
	}

	public int GetWidth() {
		return mWidth;
	}

	public void setWidth(int pWidth) {
		mWidth = pWidth;
	}

	/**
	 * Changes only the flag; the visible index is changed separately through setIndex.
	 */
	public void SetHidden(boolean pHidden) {
		mHidden = pHidden;
	}

	public boolean IsHidden() {
		return mHidden;
	}

	public FieldAccessor GetFieldAccessor() {
		return mAccessor;
	}

	public ColumnSummarizer getColumnSummarizer() {
		return mSummarizer;
	}

	public void setColumnSummarizer(ColumnSummarizer summarizer) {
		mSummarizer = summarizer;
	}

	@Override
	public String toString() {
		// Reports visibility as the negation of mHidden, e.g. a hidden column prints
		// visible=false.
		return new StringBuffer().append("[TableColumn index=").append(mVisibleIndex).append(
				" columnListIndex=").append(mColumnListIndex).append(" name=").append(mName).append(
				" visible=").append(!mHidden).append(" width=").append(mWidth).append("]").toString();
	}
}
