/*
 * Rebuilds the Java 3D content for a gridded data view each time draw() runs. draw() first checks
 * that the grid is large enough for the chart type, and returns before touching anything if it is
 * not. Otherwise it clears every data group from the plot cube and dispatches to one of three
 * builders. Each builder reads the elevation and contour settings and adds data groups, built from
 * the area's absolute transform, the grid data and the foreground color, to the plot cube.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.DrawGrid;
import com.klg.jclass.chart3d.JCBar;

import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;

public class DrawGridJava3d extends DrawGrid
{
	protected DrawGridJava3d()
	{
		super();
	}

	protected DrawGridJava3d(Chart3dDataView dataView)
	{
		super(dataView);
	}

	public void draw()
	{
		Chart3dGridData gridData;
		JCChart3dAreaJava3d chart3dArea;
		JCPlotCubeJava3d plotCube;
		JCBar bar;
		int nX;
		int nY;

		int chartType = dataView.getChartType();
		chart3dArea = (JCChart3dAreaJava3d) dataView.getChart3d().getChart3dArea();
		dataView.getElevation();
		chart3dArea.getSurface();
		bar = chart3dArea.getBar();
		gridData = getGridData();
		nX = gridData.getNumX();
		nY = gridData.getNumY();
		// 0 = surface, 1 = bars, otherwise points
		if (chartType == Chart3dDataView.SURFACE)
		{
			// A surface needs at least two nodes on each axis to form a cell.
			if (nX < 2 || nY < 2)
			{
				return;
			}
		}
		else if (chartType == 1)
		{
			// HISTOGRAM format: varying bar width
			if (bar.getXFormat() == JCBar.HISTOGRAM && nX < 2 ||
				bar.getYFormat() == JCBar.HISTOGRAM && nY < 2)
			{
				// Since && binds tighter than ||, this return happens only when an axis in
				// HISTOGRAM format has fewer than two values; other bar formats accept one.
				return;
			}
		}
		else
		{
			// Other chart types only need one value on each axis.
			if (nX < 1 || nY < 1)
			{
				return;
			}
		}

		// this is where we will dispose of old data structures //

		plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();

		// Clearing happens only after the size checks pass, so an undersized grid leaves the
		// previous data groups in place.
		if (plotCube != null)
		{
			plotCube.removeAllDataGroups();
		}

		// A chart type matching none of the cases leaves the plot cube empty after the clear.
		switch (dataView.getChartType())
		{
			case Chart3dDataView.SCATTER:
				createScatterPoints(chart3dArea);
				break;
			case 1:
				createDataBars(chart3dArea);
				break;
			case Chart3dDataView.SURFACE:
				createDataSurface(chart3dArea);
				break;
		}
	}

	/**
	 * With transparent elevation, bars are added only when meshed. Opaque elevation always adds a
	 * main bar group and, when meshed, a second JCMeshDataBars. A contoured view gets a contour
	 * bar group in every case.
	 */
	private void createDataBars(JCChart3dAreaJava3d chart3dArea)
	{
		JCMeshDataBars meshDataBars;
		JCZonedDataBars zonedDataBars;
		JCPlotCubeJava3d plotCube;
		Matrix4d absolute = chart3dArea.getTransform().getAbsolute();
		Chart3dGridData dData = getGridData();
		JCBar bar = chart3dArea.getBar();
		dData.getGridLimits();

		if (dataView.getElevation().isTransparent())
		{
			if (dataView.getElevation().isMeshed())
			{
				if (dataView.getContour().isZoned())
				{
					// Valid zone data goes to JCMeshDataBars with zoning on; otherwise the
					// separate JCZonedMeshDataBars class is used.
					if (dataView.getZoneData().isDataOK())
					{
						meshDataBars = new JCMeshDataBars(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()), false);
						meshDataBars.showDataBarsZoned(true);
						plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
						plotCube.addDataGroup(meshDataBars);
					}
					else
					{
						JCZonedMeshDataBars zonedMeshDataBars = new JCZonedMeshDataBars(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()));
						zonedMeshDataBars.showDataBarsZoned(true);
						plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
						plotCube.addDataGroup(zonedMeshDataBars);
					}
				}
				else
				{
					meshDataBars = new JCMeshDataBars(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()), false);
					meshDataBars.showDataBarsZoned(false);
					plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
					plotCube.addDataGroup(meshDataBars);
				}
			}
		}
		else
		{
			if (dataView.getContour().isZoned())
			{
				if (dataView.getZoneData().isDataOK())
				{
					meshDataBars = new JCMeshDataBars(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()), true);
					meshDataBars.showDataBarsZoned(true);
					// Lighting follows the elevation's shaded flag only on the opaque branch.
					meshDataBars.setDataBarsLit(dataView.getElevation().isShaded());
					plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
					plotCube.addDataGroup(meshDataBars);
				}
				else
				{
					zonedDataBars = new JCZonedDataBars(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()), true);
					// Always true here, since this branch is reached only when the contour is
					// zoned.
					zonedDataBars.showDataBarsZoned(dataView.getContour().isZoned());
					zonedDataBars.setDataBarsLit(dataView.getElevation().isShaded());
					plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
					plotCube.addDataGroup(zonedDataBars);
				}
			}
			else
			{
				meshDataBars = new JCMeshDataBars(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()), true);
				meshDataBars.showDataBarsZoned(false);
				meshDataBars.setDataBarsLit(dataView.getElevation().isShaded());
				plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
				plotCube.addDataGroup(meshDataBars);
			}
			// The mesh group is added after the main group, with its fourth and last boolean
			// arguments the reverse of the main group's.
			if (dataView.getElevation().isMeshed())
			{
				meshDataBars = new JCMeshDataBars(bar, absolute, dData, true, new Color3f(chart3dArea.getForeground()), false);
				meshDataBars.showDataBarsZoned(false);
				plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
				plotCube.addDataGroup(meshDataBars);
			}
		}
		if (dataView.getContour().isContoured())
		{
			ContourDataBarsQA contourDataBars = new ContourDataBarsQA(bar, absolute, dData, false, new Color3f(chart3dArea.getForeground()), false);
			// Contour bars show zoning only when the contour is zoned and the elevation
			// transparent.
			contourDataBars.showDataBarsZoned(dataView.getContour().isZoned() && dataView.getElevation().isTransparent());

			plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
			plotCube.addDataGroup(contourDataBars);
		}
	}

	private void createScatterPoints(JCChart3dAreaJava3d chart3dArea)
	{
		Matrix4d absolute;
		JCDataPoints dataPoints;
		JCPlotCubeJava3d plotCube;

		absolute = chart3dArea.getTransform().getAbsolute();
		Chart3dGridData dData = getGridData();
		// One group covers all points, colored through the contour and its zoning flag.
		dataPoints = new JCDataPoints(absolute, dData, dataView.getContour(), new Color3f(chart3dArea.getForeground()), dataView.getContour().isZoned());
		plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
		plotCube.addDataGroup(dataPoints);
	}

	private void createDataSurface(JCChart3dAreaJava3d chart3dArea)
	{
		Matrix4d absolute;
		JCSolidDataSurface solidSurface;
		JCMeshSurface meshSurface;
		ContourSurfaceTA contourSurfaceTA;
		JCPlotCubeJava3d plotCube;
		JCZonedMeshSurface zonedMeshSurface;

		absolute = chart3dArea.getTransform().getAbsolute();
		Chart3dGridData dData = getGridData();
		// Transparent elevation adds one JCZonedMeshSurface carrying both mesh and contour lines,
		// and nothing if neither is wanted; opaque elevation adds a solid surface, then an
		// optional mesh and an optional contour overlay, in that order.
		if (dataView.getElevation().isTransparent())
		{
			if (dataView.getElevation().isMeshed() || dataView.getContour().isContoured())
			{
				zonedMeshSurface = new JCZonedMeshSurface(absolute, dData, dataView.getContour(), new Color3f(chart3dArea.getForeground()));
				zonedMeshSurface.setContourLinesVisible(dataView.getContour().isContoured());
				zonedMeshSurface.setMeshSurfaceVisible(dataView.getElevation().isMeshed());
				zonedMeshSurface.setMeshSurfaceZoned(dataView.getContour().isZoned());
				zonedMeshSurface.setContourLinesZoned(dataView.getContour().isZoned());

				plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
				plotCube.addDataGroup(zonedMeshSurface);
			}
		}
		else
		{
			solidSurface = new JCSolidDataSurface(absolute, dData, dataView.getContour(), new Color3f(chart3dArea.getForeground()));
			solidSurface.setSolidSurfaceZoned(dataView.getContour().isZoned());
			solidSurface.setSolidSurfaceShaded(dataView.getElevation().isShaded());

			plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
			plotCube.addDataGroup(solidSurface);
			if (dataView.getElevation().isMeshed())
			{
				meshSurface = new JCMeshSurface(absolute, dData, new Color3f(chart3dArea.getForeground()));
				meshSurface.setMeshSurfaceVisible(true);
				plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
				plotCube.addDataGroup(meshSurface);
			}
			if (dataView.getContour().isContoured())
			{
				// The contour overlay is built from the contour alone, without the grid data.
				contourSurfaceTA = new ContourSurfaceTA(absolute, dataView.getContour(), new Color3f(chart3dArea.getForeground()));
				contourSurfaceTA.setContourSurfaceVisible(true);
				plotCube = (JCPlotCubeJava3d) chart3dArea.getPlotCube();
				plotCube.addDataGroup(contourSurfaceTA);
			}
		}
	}
}
