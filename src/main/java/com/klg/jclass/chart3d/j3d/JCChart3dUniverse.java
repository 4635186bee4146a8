package com.klg.jclass.chart3d.j3d;

import java.awt.BorderLayout;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JComponent;
import javax.vecmath.Vector3d;

/**
 * Swing component that holds the Java 3D canvas and builds the scene graph the chart draws into.
 */
public class JCChart3dUniverse extends JComponent 
{
protected JCChart3dJava3d chart3d = null;
protected JC3DUniverse virtualUniverse = null;
protected JCCanvas3D myCanvas3D = null;	

// Constructors
public JCChart3dUniverse(JCChart3dJava3d chart3d){
	this.chart3d = chart3d;

	virtualUniverse = new JC3DUniverse();

	virtualUniverse.addBackground();

	// The behavior must be added before compile, because a compiled branch group can no longer
	// take new children.
	addChart3dBehavior();

	// Compile the Scene Branch Graph
	JCBranchGroup branchGroup = virtualUniverse.getSceneBranchGroup();
	branchGroup.compile();

	// add scene branch to locale
	virtualUniverse.getLocale().addBranchGraph(branchGroup);

	setLayout(new BorderLayout());
	myCanvas3D = virtualUniverse.getCanvas3D();
	myCanvas3D.setChart3d(chart3d);
	add("Center", myCanvas3D);

}

public JC3DUniverse getVirtualUniverse()
{
	return virtualUniverse;
}

public void setViewPlatformDistance(double distance)
{
	// Update virtual universe view platform distance
	virtualUniverse.setViewPlatformDistance(distance);

	JCPlotCubeJava3d plotCube = (JCPlotCubeJava3d) chart3d.getChart3dArea().getPlotCube();

	TransformGroup transformGroup = plotCube.getTransformGroup();
	Transform3D transform = new Transform3D();
	// Get the plot cube center translation
	transformGroup.getTransform(transform);

	Vector3d translation = new Vector3d();
	transform.get(translation);

	// Adjust the view3dPerspective as the plot cube moves toward the viewer
	double newPerspectiveDistance = (distance - translation.z)/2;

	// Update the view3dPerspective
	chart3d.getChart3dArea().getView3d().setPerspective(newPerspectiveDistance);
}

public double getViewPlatformDistance()
{
	return virtualUniverse.getViewPlatformDistance();
}

protected void addChart3dBehavior()
{
	InputBehavior input = new InputBehavior(chart3d,
		virtualUniverse.getBoundingSphere());

	virtualUniverse.addBehavior(input);
}

}
/* END CLASS DEF JCChart3dUniverse      */
