package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.JCAction;
import com.klg.jclass.chart3d.JCAxis;
import com.klg.jclass.chart3d.JCBar;
import com.klg.jclass.chart3d.JCChart3d;
import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCElevation;
import com.klg.jclass.chart3d.JCProjection;
import com.klg.jclass.chart3d.JCScatter;
import com.klg.jclass.chart3d.JCSurface;
import com.klg.jclass.chart3d.JCSymbolStyle;
import com.klg.jclass.chart3d.Transform;

import java.awt.event.InputEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * 3D chart component.
 */

public class JCChart3dJava3d extends JCChart3d implements Chart3dGridDataModel
{
protected String customizerName = "com.klg.jclass.chart3d.j3d.Chart3dCustomizerJava3d";

public String getCustomizerName()
{
	return customizerName;
}

public void setCustomizerName(String name)
{
	customizerName = name;
}

/**
 * The mode argument is not used here; the data view setup takes place in createObjects instead.
 */
protected void init(int mode)
{
	setOpaque(true);

	initializeLayout();
	createHeader();
	createFooter();
	createLegend();
	resetDefaults();
	initializeUI();

	createActionTable();
}

protected ActionHandlerParams actionHandlerParams = null;

protected void createActionHandlerParams()
{
	// The area is cast to the Java 3D subclass, so this must run after createChart3dAreaJava3d.
	actionHandlerParams = new ActionHandlerParams((JCChart3dAreaJava3d)getChart3dArea());
}
protected void createActionTable()
{
	actionTable = new ActionTable();
}

protected JCAction getActionHandler(InputEvent event)
{
	return actionTable.getActionHandlerInstance(event, actionHandlerParams);
}

public JCChart3dJava3d(int mode)
{
	super();
	// mode is given to the first data view in createObjects; the no-argument constructor uses 0.
	createObjects(mode);
}

public JCChart3dJava3d()
{
	super();
	createObjects(0);
}

protected void createObjects(int mode)
{
	JCSymbolStyle.setDefault3dShapes(null);
	boolean oldMode = isBatched();
	// Batching is held for the whole build so that each setter does not cause a redraw; the
	// previous mode is restored at the end.
	setBatched(true);

	// create the Chart3dAreaJava3d
	createChart3dAreaJava3d();

	//needs to be created after chart3dArea is created
	createActionHandlerParams();

	JCAxis[] axes;

	// add dataview to 3d chart
	Chart3dDataViewJava3d dataView =  (Chart3dDataViewJava3d) addDataView(0, mode);
	dataView.setElevation(new JCElevation(false, true, false));

	JCContour contour = new JCContour(dataView);
	dataView.setContour(contour);

	contour.setContourLevels(new JCContourLevels());

	// add the axes for the chart
	axes = new JCAxis[3];

	// The axes array is given to the area empty and filled by setAxis; the grid-line loop depends
	// on indexes 1 to 3 landing in slots 0 to 2 of this same array.
	chart3dArea.setAxes(axes);
	chart3dArea.setAxis(new JCAxis(1, getFont()),1);
	chart3dArea.setAxis(new JCAxis(2, getFont()),2);
	chart3dArea.setAxis(new JCAxis(3, getFont()),3);

	// Fails with a NullPointerException if setAxis does not place the axes into this array.
	for (int i=0; i < axes.length; ++i)
	{
		axes[i].setGridLines(new JCGridLinesJava3d(axes[i], 0));
	}

	// add view3d instance to the chart3d area
	chart3dArea.setView3d(new JCView3dJava3d((JCChart3dAreaJava3d)chart3dArea));

	// add plotcube instance to chart3d area
	JCPlotCubeJava3d jcCube = new JCPlotCubeJava3d((JCChart3dAreaJava3d)chart3dArea);
	// Set on the cube before setPlotCubeJava3d puts its content into the universe.
	jcCube.setPerspective();
	// add floor/ceiling 
	jcCube.setFloor(new JCProjection());
	jcCube.setCeiling(new JCProjection());

	((JCChart3dAreaJava3d)chart3dArea).setPlotCubeJava3d(jcCube);
	// Shaded elevation (the default) needs light; without one it is drawn black.
	((JCChart3dAreaJava3d)chart3dArea).addAmbientLight();
	((JCChart3dAreaJava3d)chart3dArea).addDirectionalLight();

	// add viewport instance to chart3d area
	chart3dArea.setViewport(new JCViewportJava3d((JCChart3dAreaJava3d)chart3dArea));

	// overwrite default cube created in JCChart3dArea
	chart3dArea.setCube(new CubeJava3d(this));

	// overwrite default transform created in JCChart3dArea
	chart3dArea.setTransform(new Transform(chart3dArea));

	// overwrite default anno created in JCChart3dArea
	chart3dArea.setAnno(new AnnoJava3d((JCChart3dAreaJava3d)chart3dArea));

	// overwrite default surface created in JCChart3dArea
	chart3dArea.setSurface(new JCSurface());

	// overwrite default bar created in JCChart3dArea
	chart3dArea.setBar(new JCBar());

	// overwrite default scatter created in JCChart3dArea
	chart3dArea.setScatter(new JCScatter());

	// Synchronize customized elevation info to dataview
	dataView.setElevationDataSource(this);
	// MapPick is what pick in JCChart3dAreaJava3d relies on to find the data under a point.
	dataView.setMapping(new MapPick());

	setBatched(oldMode);
}

public Chart3dDataView addDataView(int viewIndex, int mode)
{
	// add data view
	Chart3dDataViewJava3d dataView = new Chart3dDataViewJava3d(this, viewIndex, mode);
	setDataView(viewIndex, dataView);

	return dataView;
}

protected void createChart3dAreaJava3d()
{
	// add chart3d area for 3d chart component
	chart3dArea = new JCChart3dAreaJava3d(this);
        this.add(chart3dArea);
}

public void redraw()
{
	// Always rebuilds the whole Java 3D content through update.
	update();
}

/**
 * Order matters: the data limits feed the rotation and transformations, which must be set before
 * grid lines, annotation and data objects are rebuilt.
 */
public void update()
{
	// update the dataView parameters
	Chart3dDataViewJava3d dataView = (Chart3dDataViewJava3d) getDataView(0);

	// update internal data limits
	dataView.computeDataLimits();

	// update chart3d transformation matrix and plot cube positions
	((AnnoJava3d)chart3dArea.getAnno()).updateChart3dRotation();

	// update scaling, offset and translation matrix parameters for datapoints
	dataView.computeTransformations();

	// Update plot cube draw objects and draw 3d annotation
	((JCPlotCubeJava3d)chart3dArea.getPlotCube()).addGridLines();
	((AnnoJava3d) chart3dArea.getAnno()).draw3dAnno(getGraphics());

	// update the dataview branch group, eg the java3d content
	dataView.createDataObject();
	((JCPlotCubeJava3d)chart3dArea.getPlotCube()).updateProjections();

	chart3dArea.updateParent(2);
}

public void addMouseMotionListener(MouseMotionListener listener){
	// Also added on the canvas, where the mouse events over the 3D view are actually delivered.
	super.addMouseMotionListener(listener);
	((JCChart3dAreaJava3d)getChart3dArea()).
		getChart3dUniverse().getVirtualUniverse().getCanvas3D().addMouseMotionListener(listener);
}
public void removeMouseMotionListener(MouseMotionListener listener){
	super.removeMouseMotionListener(listener);
	((JCChart3dAreaJava3d)getChart3dArea()).
		getChart3dUniverse().getVirtualUniverse().getCanvas3D().removeMouseMotionListener(listener);
}
public void addMouseListener(MouseListener listener){
	super.addMouseListener(listener);
	((JCChart3dAreaJava3d)getChart3dArea()).
		getChart3dUniverse().getVirtualUniverse().getCanvas3D().addMouseListener(listener);
}
public void removeMouseListener(MouseListener listener){
	super.removeMouseListener(listener);
	((JCChart3dAreaJava3d)getChart3dArea()).
		getChart3dUniverse().getVirtualUniverse().getCanvas3D().removeMouseListener(listener);
}
}
/* END CLASS DEF JCChart3dJava3d    */
