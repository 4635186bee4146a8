package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Cube;

/**
 * A cube tied to a Java 3D chart.
 */
public class CubeJava3d extends Cube{


	/**
	 * Reference to the chart that owns this cubeJava3d object.
	 *
	 * @serial
	 */
	protected JCChart3dJava3d					chart3d							= null;

	/**
	 * Reference to the virtual universe used by this cubeJava3d
	 *
	 * @serial
	 */
	protected JC3DUniverse						virtualUniverse					= null;


	/**
	 * Default constructor.
	 */
	public CubeJava3d() {
		super();
	}

	/**
	 * Constructs a cubeJava3d object for the specified chart.
	 *
	 * @param area	chart that owns this cubeJava3d object
	 */
	public CubeJava3d(JCChart3dJava3d area) {
		this();
		chart3d = area;
	}

	/**
	 * Get the Chart3dArea that contains and will manage this cubeJava3d
	 *
	 * @return	Chart3dArea to which this CubeJava3d is a part of.
	 */
	public JCChart3dAreaJava3d getChart3dAreaJava3d() {
		return (JCChart3dAreaJava3d)chart3d.getChart3dArea();
	}
}
