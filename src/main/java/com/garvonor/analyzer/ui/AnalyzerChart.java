/*
 * A JClass chart subclass that shows one node's data and, outside sREALTIME mode, lets the user
 * zoom by dragging with the left button. A left press stores the start as a pixel point
 * (mDragStart) and as a data point (mMouseStart). Each drag redraws a full-height XOR rectangle
 * between that start and the mouse. Release passes the data-space x range, ordered low to high, to
 * the ZoomListener; the chart does not change its own axes on release. A separate mouse listener
 * opens the popup menu, and a note-style chart label is attached or removed through
 * setEnablePopupLabel.
 */
package com.garvonor.analyzer.ui;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCDataCoord;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;

public class AnalyzerChart extends JCChart
{
	public static final int sPOSTMORTEM = 0;
	public static final int sREALTIME = 1;

	public static final int sCHART_TYPE_NODE = 0;
	public static final int sCHART_TYPE_STAT = 1;

	/**
	 * Every drag handler compares this with sREALTIME, so any value other than sREALTIME enables
	 * zooming.
	 */
	private final int mMode;
	private final int mType;
	/**
	 * Data-space point under the mouse at the left-button press; EndDrag orders its x against the
	 * release point.
	 */
	private JCDataCoord mMouseStart;
	/**
	 * Pixel point of the left-button press, or null after a press with another button;
	 * mouseDragged and mouseReleased ignore the gesture while it is null.
	 */
	private Point mDragStart = null;
	/**
	 * Rectangle currently painted in XOR mode, kept so it can be painted again to erase it; null
	 * when nothing is drawn.
	 */
	private Rectangle mLastRect = null;
	private final PostItPopupLabel mPopupLabel;
	/**
	 * Records whether mPopupLabel is attached, so setEnablePopupLabel adds or removes it only when
	 * the state changes.
	 */
	private boolean mIsPopupVisible = false;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean mYAxisLocked = false;
	/**
	 * Set only by the seven-argument constructor; the five-argument constructor leaves both at 0.
	 */
	private long mStart;
	private long mStop;

	private ZoomListener mListener = null;

	private JPopupMenu mPopupMenu = null;

	private String mSystemId = null;
	private String mName = null;
	private String mNodeRoles = null;

	public AnalyzerChart(int pMode, int pType, String pSystemId, String pName, String pNodeType,
						 long pStart, long pStop)
	{
		this(pMode, pType, pSystemId, pName, pNodeType);
		mStart = pStart;
		mStop = pStop;
	}

	public AnalyzerChart(int pMode, int pType, String pSystemId, String pName, String pNodeRoles)
	{
		super();
		mMode = pMode;
		mType = pType;
		mSystemId = pSystemId;
		mName = pName;
		mNodeRoles = pNodeRoles;
		// Created once per chart and reused; it reaches the chart only through
		// setEnablePopupLabel.
		mPopupLabel = new PostItPopupLabel(this);

		setOpaque(true);
		getChartArea().setOpaque(true);
		((JLabel)getHeader()).setText("Node: " + pName);
		getHeader().setOpaque(true);
		getHeader().setVisible(true);
		setBackground(Color.white);
		getChartArea().getPlotArea().setBackground(Color.white);
		JCLegend vLegend = getLegend();
		vLegend.setOpaque(true);
		vLegend.setOrientation(JCLegend.HORIZONTAL);
		vLegend.setAnchor(JCLegend.WEST);
		vLegend.setVisible(false);
		// Registers JClass event triggers in slots 0 and 1, one for picking and one for
		// customizing.
		setTrigger(0, new EventTrigger(0, EventTrigger.PICK));
		setTrigger(1, new EventTrigger(5, EventTrigger.CUSTOMIZE));
		// Popup menu handling is in a separate listener with no mode check, so it works in both
		// modes, unlike the drag overrides below.
		addMouseListener(new PopupMouseListener(this));
		setBatched(false);
	}

	public boolean isYAxisLocked()
	{
		return mYAxisLocked;
	}

	public void setYAxisLocked(boolean pLock)
	{
		mYAxisLocked = pLock;
	}

	public void setPopupMenu(JPopupMenu pMenu)
	{
		mPopupMenu = pMenu;
	}

	public JPopupMenu getPopupMenu()
	{
		return mPopupMenu;
	}

	public void setZoomListener(ZoomListener pListener)
	{
		mListener = pListener;
	}

	public String getSystemId()
	{
		return mSystemId;
	}

	public String getName()
	{
		return mName;
	}

	public int getType()
	{
		return mType;
	}

	public String getNodeRoles()
	{
		return mNodeRoles;
	}

	/**
	 * mousePressed sets mDragStart to the same pixel point before calling this, because ShowDrag
	 * and EndDrag measure from it.
	 */
	public void StartDrag(int x, int y)
	{
		if (mMode != sREALTIME)
		{
			mMouseStart = getDataView(0).map(x, y);
			mLastRect = null;
		}
	}

	public void ShowDrag(int x, int y)
	{
		if (mMode != sREALTIME)
		{
			// A zero-width drag draws nothing and leaves the previous rectangle in place.
			if (x == mDragStart.x)
			{
				return;
			}
			int left;
			int width;
			// Left edge and width are normalised so that a leftward drag also gives a positive
			// width; for example, start 200 and mouse 150 give left 150 and width 50.
			if (x > mDragStart.x)
			{
				left = mDragStart.x;
				width = x - mDragStart.x;
			}
			else
			{
				left = x;
				width = mDragStart.x - x;
			}

			JCAxis yaxis = getDataView(0).getYAxis();
			JCDataCoord coord = getDataView(0).map(x, y);
			// Top and bottom come from mapping the y-axis maximum and minimum back to pixels, so
			// the rectangle spans the whole plot height whatever the mouse y is.
			Point topY = getDataView(0).unmap(coord.getX(), yaxis.getMax());
			Point bottomY = getDataView(0).unmap(coord.getY(), yaxis.getMin());
			int top = topY.y;
			int height = bottomY.y - topY.y;

			// In XOR mode, painting the same rectangle twice restores the pixels, so the old
			// region is painted again to erase it before the new one is drawn.
			if (mLastRect != null)
			{
				DrawRubberRegion(mLastRect);
			}
			mLastRect = new Rectangle(left, top, width, height);
			DrawRubberRegion(mLastRect);
		}
	}

	public void EndDrag(int x, int y)
	{
		if (mMode != sREALTIME)
		{
			// A release less than 10 pixels from the press counts as a click: the rectangle is
			// erased and no zoom is reported. For example, a press at x 100 and a release at 105
			// give this result.
			if (Math.abs(x - mDragStart.x) < 10)
			{
				if (mLastRect != null)
				{
					DrawRubberRegion(mLastRect);
				}
				return;
			}

			mLastRect = null;

			double startx;
			double endx;
			
			JCDataCoord vMouseEnd = getDataView(0).map(x, y);
			// The two data x values are ordered so that start is never above end; for example, a
			// press at 40.0 and a release at 12.5 report 12.5 to 40.0.
			if (vMouseEnd.getX() > mMouseStart.getX())
			{
				startx = mMouseStart.getX();
				endx = vMouseEnd.getX();
			}
			else
			{
				startx = vMouseEnd.getX();
				endx = mMouseStart.getX();
			}
			if (mListener != null)
			{
				mListener.zoomPerformed(this, startx, endx);
			}
		}
	}

	private void DrawRubberRegion(Rectangle pRect)
	{
		// Draws directly on the component's current graphics rather than in paint, so the
		// rectangle stays until it is erased or the area is repainted.
		Graphics gc = getGraphics();
		gc.setXORMode(Color.white);
		gc.fillRect(pRect.x, pRect.y, pRect.width, pRect.height);
	}

	public void mousePressed(MouseEvent event)
	{
		// The event goes to JClass first; a drag start is then tracked only for the left button
		// outside real-time mode.
		super.mousePressed(event);

		if (mMode != sREALTIME)
		{
			int x = event.getX();
			int y = event.getY();
			// Any other button clears mDragStart, so the following drag and release do not zoom.
			if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
			{
				mDragStart = new Point(x, y);
				StartDrag(x, y);
			}
			else
			{
				mDragStart = null;
			}
		}
	}

	/**
	 * Only updates the rubber rectangle while a left-button press is being tracked.
	 */
	public void mouseDragged(MouseEvent event)
	{
		if (mMode != sREALTIME)
		{
			int x = event.getX();
			int y = event.getY();
			if (mDragStart != null)
			{
				ShowDrag(x, y);
			}
		}
	}

	public void mouseReleased(MouseEvent event)
	{
		super.mouseReleased(event);

		if (mMode != sREALTIME)
		{
			int x = event.getX();
			int y = event.getY();
			if (mDragStart != null)
			{
				EndDrag(x, y);
			}
			else if (mLastRect != null)
			{
				// No left-button press is being tracked, so any rectangle still painted is erased
				// and forgotten.
				DrawRubberRegion(mLastRect);
				mLastRect = null;
			}
		}
	}

	/**
	 * Gives every data view in the list the same x range; the chart and each view are batched
	 * while their axes change.
	 */
	private void setXMinMax(List pList, double pStart, double pStop)
	{
		Iterator iter = pList.iterator();
		setBatched(true);
		while(iter.hasNext())
		{
			ChartDataView vView = (ChartDataView)(iter.next());
			vView.setBatched(true);
			JCAxis vAxis = vView.getXAxis();
			vAxis.setMin(pStart);
			vAxis.setMax(pStop);
			vView.setBatched(false);
		}
		setBatched(false);
	}

	private void setYMinMax(List pList,
							double pStart, double pStop, boolean pLogaritmic)
	{
		Iterator iter = pList.iterator();

		// A logarithmic axis cannot start at or below zero, so such a minimum becomes 1; for
		// example, (0, 500, true) gives an axis from 1 to 500.
		if (pLogaritmic && pStart <= 0)
		{
			pStart = 1;
		}

		setBatched(true);
		while (iter.hasNext())
		{
			ChartDataView vView = (ChartDataView)(iter.next());

			// Null views, and views without a y axis, are skipped.
			if (vView != null)
			{
				vView.setBatched(true);
				JCAxis vAxis = vView.getYAxis();

				if (vAxis != null)
				{
					vAxis.setMin(pStart);
					vAxis.setMax(pStop);
					vAxis.setLogarithmic(pLogaritmic);
				}
				vView.setBatched(false);
			}
		}
		setBatched(false);
	}

	/**
	 * These getters read only the first data view and return 0, or false, when it is missing; the
	 * public setters give every view the same range, so view 0 reflects a set call.
	 */
	public double getXMin()
	{
		ChartDataView vView = getDataView(0);
		return vView != null ? vView.getXAxis().getMin() : 0;
	}

	public double getXMax()
	{
		ChartDataView vView = getDataView(0);
		return vView != null ? vView.getXAxis().getMax() : 0;
	}

	public double getYMin()
	{
		ChartDataView vView = getDataView(0);
		return vView != null ? vView.getYAxis().getMin() : 0;
	}

	public double getYMax()
	{
		ChartDataView vView = getDataView(0);
		return vView != null ? vView.getYAxis().getMax() : 0;
	}

	public boolean isYLogaritmic()
	{
		ChartDataView vView = getDataView(0);
		return vView != null ? vView.getYAxis().isLogarithmic() : false;
	}

	/**
	 * Applies the range to every view returned by getDataView(), with outer batching around the
	 * per-view changes.
	 */
	public void setXMinMax(double pMin, double pMax)
	{
		setBatched(true);
		setXMinMax(getDataView(), pMin, pMax);
		setBatched(false);
	}

	public void setYMinMax(double pMin, double pMax, boolean pLogarithmic)
	{
		setBatched(true);
		setYMinMax(getDataView(), pMin, pMax, pLogarithmic);
		setBatched(false);
	}

	public long getStartTime()
	{
		return mStart;
	}

	public long getStopTime()
	{
		return mStop;
	}

	public JCChartLabel getPopupLabel()
	{
		return mPopupLabel;
	}

	/**
	 * Acts only when the requested state differs from the current one, so repeated calls never add
	 * the label twice; a null position keeps the label's previous coordinate.
	 */
	public void setEnablePopupLabel(boolean pVal, Point pPosition)
	{
		JCChartLabelManager vManager = getChartLabelManager();
		if (pVal != mIsPopupVisible)
		{
			mIsPopupVisible = pVal;
			if (mIsPopupVisible)
			{
				if (pPosition != null)
				{
					mPopupLabel.setCoord(pPosition);
				}
				vManager.addChartLabel(mPopupLabel);
			}
			else
			{
				vManager.removeChartLabel(mPopupLabel);
			}
		}
	}


	//=========================================================
	// INNER CLASSES
	//=========================================================


	private static class PopupMouseListener extends MouseAdapter
	{
		private final AnalyzerChart chart;

		private PopupMouseListener(AnalyzerChart chart)
		{
			this.chart = chart;
		}

		/**
		 * AWT sets META_MASK on mouse events for the right button, so a right press shows the menu
		 * at the click point and any other press hides it; nothing happens while no menu is set.
		 */
		public void mousePressed(MouseEvent pEvent)
		{
			if (chart.mPopupMenu != null)
			{
				if ((pEvent.getModifiers() & InputEvent.META_MASK) == InputEvent.META_MASK)
				{
					chart.mPopupMenu.setLocation(pEvent.getPoint());
					chart.mPopupMenu.show(chart, pEvent.getX(), pEvent.getY());
				}
				else
				{
					chart.mPopupMenu.setVisible(false);
				}
			}
		}

		public void mouseReleased(MouseEvent pEvent)
		{
			// Any release detaches the popup label, whichever button was used and whatever the
			// mode.
			chart.setEnablePopupLabel(false, pEvent.getPoint());
		}
	}

	private static class PostItPopupLabel extends JCChartLabel
	{
		private final AnalyzerChart chart;

		public PostItPopupLabel(AnalyzerChart chart)
		{
			this.chart = chart;
			setAttachMethod(3);
			setAnchor(10);
			setConnected(true);
			setDwellLabel(false);
		}

		/**
		 * Replaces the label's component with a new monospaced text area that has a pale yellow
		 * background, an etched border and small padding; null text leaves the current component
		 * unchanged.
		 */
		public void setText(String pText)
		{
			if (pText != null)
			{
				JTextArea vComponent = new JTextArea(pText);
				vComponent.setForeground(Color.black);
				vComponent.setBackground(new Color(255, 255, 220));
				vComponent.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(),
														BorderFactory.createEmptyBorder(2, 5, 2, 5)));
				vComponent.setOpaque(true);
				vComponent.setFont(new Font("Monospaced", Font.PLAIN, 12));
				setComponent(vComponent);
			}
		}
	}

	public interface ZoomListener
	{
		/**
		 * Receives the chart and the selected data-space x range, with start not above end;
		 * EndDrag is the only caller here.
		 */
		public void zoomPerformed(AnalyzerChart pChart, double pStart, double pEnd);
	}

}
