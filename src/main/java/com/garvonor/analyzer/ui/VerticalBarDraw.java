package com.garvonor.analyzer.ui;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.ChartDraw;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCDataIndex;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A class to draw a time line given x values in a single series.
 */
public class VerticalBarDraw
		extends ChartDraw
{
	private int[] mDrawn;
	private int mMidY;


	public VerticalBarDraw()
	{}


	/**
	 * Construct a new ChartDraw and attach it to the data view.
	 *
	 */
	public VerticalBarDraw(ChartDataView pView)
	{
		super(pView);
	}


	/**
	 * Maps a data value onto a view coordinate.
	 *
	 * @param pGx the graphics offset (x or y coordinate).
	 * @param pGw the graphics width.
	 * @param pX the data value to be transformed.
	 * @param pMin the axis minimum.
	 * @param pMax the axis maximum.
	 *
	 * @return the view value for pX.
	 */
	private final int mapDataToView(int pGx,
									double pGw,
									double pX,
									double pMin,
									double pMax)
	{
		// Linear scale; e.g. x 15 on axis 10..20 over width 200 at offset 5 gives 5 + 100 = 105.
		// Equal min and max give a non-finite offset.
		double vRelOffset = (pX - pMin) / (pMax - pMin);
		return pGx + (int) (pGw * vRelOffset);
	}


	public void draw(Graphics pG)
	{
		ChartDataView vView = dataObject;
		ChartDataViewSeries vSeries = vView.getSeries(0);
		int vStart = vSeries.getFirstPoint();
		int vStop = vSeries.getLastPoint();
		JCAxis vAxis = vView.getXAxis();
		double vMin = vAxis.getMin();
		double vMax = vAxis.getMax();
		Rectangle vDisplay = pG.getClipBounds();
		int vHeight = chartArea.getHeight();
		double vGw = chartArea.getPlotRect().width;
		int vGx = chartArea.getPlotRect().x;

		pG.setColor(vSeries.getStyle().getLineColor());
		// Clearing here means the cached branch below is never taken; every draw recomputes the
		// pixels.
		mDrawn = null;
		mMidY = vDisplay.height / 2;

		if (mDrawn == null)
		{
			mDrawn = new int[vStop - vStart + 1];
			for (int i = vStart; i <= vStop; i++)
			{
				double x = vSeries.getX(i);
				if (x >= vMin &&
					x <= vMax)
				{
					int pixel = mapDataToView(vGx, vGw, x, vMin, vMax);
					pG.drawLine(pixel, 0, pixel, vHeight);
					mDrawn[i - vStart] = pixel;
				}
				else
				{
					// MIN_VALUE marks a point outside the axis range so pick skips it.
					mDrawn[i - vStart] = Integer.MIN_VALUE;
				}
			}
		}
		else
		{
			for (int i = 0; i < mDrawn.length; i++)
			{
				int posx = mDrawn[i];

				pG.drawLine(posx, 0, posx, vHeight);
			}
		}
	}   // draw


	/**
	 * Returns the drawn point nearest in x only; with none drawn the index is -1 and the distance
	 * MAX_VALUE. Relies on draw having filled mDrawn.
	 */
	public JCDataIndex pick(Point pPoint,
							int pFocus)
	{
		ChartDataViewSeries vSeries = dataObject.getSeries(0);
		int vStart = vSeries.getFirstPoint();
		int vStop = vSeries.getLastPoint();

		int vMinIdx = -1;
		int vClosest = Integer.MAX_VALUE;
		for (int i = vStart; i <= vStop; i++)
		{
			int vDrawnIdx = i - vStart;
			if (mDrawn[vDrawnIdx] != Integer.MIN_VALUE)
			{
				int vDistance = Math.abs(mDrawn[vDrawnIdx] - pPoint.x);
				if (vDistance < vClosest)
				{
					vClosest = vDistance;
					vMinIdx = i;
				}
			}
		}

		JCDataIndex vResult = new JCDataIndex(dataObject, vSeries, 0, vMinIdx);
		vResult.setDistance(vClosest);
		return vResult;
	}


	public Point unpick(int pPoint,
						int pSeriesIdx)
	{
		// pPoint is an offset into mDrawn, not a series index; out-of-range or undrawn gives the
		// origin.
		return (mDrawn != null && pPoint < mDrawn.length) ? new Point(mDrawn[pPoint], mMidY) : new Point(0, 0);
	}


	public void recalc()
	{
		mDrawn = null;
	}


	/**
	 * Return the number of values per data point.
	 *
	 * @return the number of values per data point
	 */
	public int getNumSeriesPerData()
	{
		return 1;
	}
}
