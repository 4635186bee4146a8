/*
 * Swing chart area that displays its 3D content through a Java 3D universe. The constructor builds
 * a JCChart3dUniverse, holding the canvas and the scene graph, and places it as the only child of
 * a BorderLayout. Background, lighting, fog and antialiasing calls pass through to that universe's
 * virtualUniverse. Installing a plot cube replaces the scene content with the cube's content.
 * Picking goes through the data view's mapping. Mouse listeners are registered on both this
 * component and the 3D canvas, which moves event coordinates into chart-area space before
 * dispatch.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Changeable;
import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.JCChart3dArea;
import com.klg.jclass.chart3d.JCData3dIndex;
import com.klg.jclass.util.swing.encode.Java3dImageable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.HashMap;

import javax.media.j3d.Fog;
import javax.media.j3d.Light;
import javax.vecmath.Color3f;

public class JCChart3dAreaJava3d extends JCChart3dArea 
	implements Changeable, Java3dImageable, Serializable
{
protected JCChart3dUniverse chart3dUniverse = null;
protected HashMap shapeInstances = null;

/**
 * The universe must exist before add() and before any lighting, fog or plot cube call, since all
 * of them go through chart3dUniverse.
 */
JCChart3dAreaJava3d(JCChart3dJava3d chart3d) {
	super(chart3d);

	chart3dUniverse = new JCChart3dUniverse(chart3d);
	setLayout(new BorderLayout());

	add(chart3dUniverse);

	// overwrite default cube created in JCChart3dArea
	cube = new CubeJava3d(chart3d);

	shapeInstances = new HashMap();
}
public HashMap getShapeInstances(){
	return shapeInstances;
}
public JCChart3dUniverse getChart3dUniverse()
{
	return chart3dUniverse;
}

/**
 * Only the Java 3D background node is recolored; the AWT Color becomes a Color3f, and
 * super.setBackground is not called.
 */
public void setBackground(Color color)
{
	Color3f background = new Color3f(color);
	chart3dUniverse.virtualUniverse.getBackgroundNode().setColor(background);
}
public void addAmbientLight(){ chart3dUniverse.virtualUniverse.addAmbientLight();}
public void addSpotLight(){ chart3dUniverse.virtualUniverse.addSpotLight();}
public void addDirectionalLight(){ chart3dUniverse.virtualUniverse.addDirectionalLight();}
public void addPointLight(){ chart3dUniverse.virtualUniverse.addPointLight();}

/**
 * The light's influence is limited to the universe's bounding sphere; in Java 3D a light with no
 * influencing bounds lights nothing.
 */
public void addLighting(Light light)
{
	light.setInfluencingBounds(chart3dUniverse.virtualUniverse.getBoundingSphere());
	chart3dUniverse.virtualUniverse.addLighting(light);
}

public void removeAllLighting()
{
	chart3dUniverse.virtualUniverse.removeLighting();
}

public void addFog(Fog fog)
{
	fog.setInfluencingBounds(chart3dUniverse.virtualUniverse.getBoundingSphere());
	chart3dUniverse.virtualUniverse.addFog(fog);
}
public void removeFog()
{
	chart3dUniverse.virtualUniverse.removeFog();
}
public void addLinearFog(Color fogcolor)
{
	Color3f myfogColor = new Color3f(fogcolor);
	chart3dUniverse.virtualUniverse.addLinearFog(myfogColor);
}
public void enableFog(boolean flag)
{
	chart3dUniverse.virtualUniverse.enableFog(flag);
}
public boolean isFogEnabled()
{
	return chart3dUniverse.virtualUniverse.isFogEnabled();
}
public void setFogColor(Color fogcolor)
{
	chart3dUniverse.virtualUniverse.setFogColor(new Color3f(fogcolor));
}
/**
 * The fog color is read into a fresh Color3f out-parameter and converted back to an AWT Color.
 */
public Color getFogColor(){
	Color3f myfogColor = new Color3f();
	chart3dUniverse.virtualUniverse.getFogColor(myfogColor);
	return myfogColor.get();
}
public void setFogFrontDistance(double frontDistance){
	chart3dUniverse.virtualUniverse.setFogFrontDistance(frontDistance);
}
public double getFogFrontDistance()
{
	return chart3dUniverse.virtualUniverse.getFogFrontDistance();
}

public void setFogBackDistance(double backDistance){
	chart3dUniverse.virtualUniverse.setFogBackDistance(backDistance);
}
public double getFogBackDistance(){
	return chart3dUniverse.virtualUniverse.getFogBackDistance();
}

public void setSceneAntialiasing(boolean flag){ chart3dUniverse.virtualUniverse.setSceneAntialiasing(flag); }

/**
 * The universe component that holds the canvas is shown or hidden together with this area.
 */
public void setVisible(boolean flag)
{
	super.setVisible(flag);
	chart3dUniverse.setVisible(flag);
}

/**
 * All existing content is removed before the new cube's content is added, so the scene never holds
 * two plot cubes.
 */
protected void setPlotCubeJava3d(JCPlotCubeJava3d plotCubeJava3d)
{
	plotCube = plotCubeJava3d;

	// Replace the 3D content with that of this plot cube
	chart3dUniverse.virtualUniverse.removeAllContent();
	chart3dUniverse.virtualUniverse.addContent(((JCPlotCubeJava3d)plotCube).getContent());
}

/**
 * Left empty so Swing paints nothing here; the visible image comes from the 3D canvas.
 */
public void paintComponent(Graphics g)
{
}

/**
 * Returns null when the point or the chart is null, or when the mapping finds nothing. A null view
 * falls back to view 0. createDraw() runs before getDraw() so a mapping exists to pick from. A hit
 * is tagged with this area and its view.
 */
protected JCData3dIndex pick(Point point, Chart3dDataView dataView)
{
	JCData3dIndex pickObject = null;
	if (point == null || chart3d == null)
		return pickObject;

	if (dataView == null)
		dataView = chart3d.getDataView(0);

	dataView.createDraw();

	pickObject = dataView.getDraw().getMapping().pick(point.x, point.y);

	if (pickObject!=null)
	{
		pickObject.setObject(this);
		pickObject.setDataView(dataView);
	}
	return pickObject;
}

/**
 * Steps run in order: rotation, then recalc, then transformations (only if set), grid lines and 3D
 * annotation drawing.
 */
public void updateAnnotation()
{
	// Update Chart3d annotation rotation
	((AnnoJava3d)anno).updateChart3dRotation();

	// Update 3d annotation and plot cube projection positions
	recalc();

	if (transform != null)
		transform.computeTransformations(getGraphics());
	((JCPlotCubeJava3d)getPlotCube()).addGridLines();
	((AnnoJava3d) anno).draw3dAnno(getGraphics());
}

public void updatePlotCube()
{
	updateAnnotation();
	((JCPlotCubeJava3d)getPlotCube()).updateProjections();
}

/**
 * When location is non-null, it is filled with the universe's position in this area. Returns null
 * if there is no universe or canvas.
 */
public Image getJava3dAsImage(Point location)
{
	if (chart3dUniverse != null)
	{
		if (location != null)
		{
			location.x = chart3dUniverse.getLocation().x;
			location.y = chart3dUniverse.getLocation().y;
		}

		if (chart3dUniverse.myCanvas3D != null)
			return chart3dUniverse.myCanvas3D.getAsImage();
		else
			return null;
	}
	else
		return null;
}
public void addMouseMotionListener(MouseMotionListener listener){
	super.addMouseMotionListener(listener);
	getChart3dUniverse().getVirtualUniverse().getCanvas3D().addMouseMotionListener(listener);
}
public void removeMouseMotionListener(MouseMotionListener listener){
	super.removeMouseMotionListener(listener);
	getChart3dUniverse().getVirtualUniverse().getCanvas3D().removeMouseMotionListener(listener);
}
/**
 * The listener is added to both components, so events reaching either one are delivered.
 */
public void addMouseListener(MouseListener listener){
	super.addMouseListener(listener);
	getChart3dUniverse().getVirtualUniverse().getCanvas3D().addMouseListener(listener);
}
public void removeMouseListener(MouseListener listener){
	super.removeMouseListener(listener);
	getChart3dUniverse().getVirtualUniverse().getCanvas3D().removeMouseListener(listener);
}

}
/* END CLASS DEF JCChart3dAreaJava3d    */
