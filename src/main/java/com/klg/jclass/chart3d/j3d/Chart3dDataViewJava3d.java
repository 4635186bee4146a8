/*
 * Chooses a grid or point drawer to match the elevation data and keeps its mapping tied to the
 * current data. createDataViewObject recalculates the area and its transforms before drawing, and
 * the busy flag is the canvas's wait-render flag.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dDataView;
import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.DrawGrid;
import com.klg.jclass.chart3d.DrawPoint;
import com.klg.jclass.chart3d.Transform;

public class Chart3dDataViewJava3d
			extends
	Chart3dDataView {
	
	protected JCChart3dAreaJava3d area = null;
	
	/**
	 * Assumes the chart's area is a JCChart3dAreaJava3d and passes style 0 to the base class.
	 */
	protected Chart3dDataViewJava3d( JCChart3dJava3d chart3d, int id ){
		super(chart3d, id, 0);
		area = (JCChart3dAreaJava3d) chart3d.getChart3dArea();
	}

	protected Chart3dDataViewJava3d( JCChart3dJava3d chart3d,
									 int id,
								     int style) {
		super(chart3d, id, style);
		area = (JCChart3dAreaJava3d) chart3d.getChart3dArea();								   	
	}
		
	/**
	 * An existing drawer is replaced only when the data switches between grid and non-grid. The
	 * mapping is rebuilt when the drawer has none or it points at other data. With no mapping the
	 * method returns and the drawer keeps its old mapping.
	 */
	public void createDraw(){
		boolean bGrid = (elevationData instanceof Chart3dGridData);
		if ( draw == null ) {
			if (bGrid) {
				draw = new DrawGridJava3d(this);
			}
			else {
				draw = new DrawPointJava3d(this);
			}
		}
		else if ( bGrid && draw instanceof DrawPoint ) {
			draw = new DrawGridJava3d(this);
		}
		else if ( !bGrid && draw instanceof DrawGrid ) {
			draw = new DrawPointJava3d(this);
		}
	
		// Check for a stale draw.
		
		if ( draw.getMapping() == null || draw.getMapping().getData() != elevationData ) {
			if ( mapping == null) {
				return;
			}
			draw.setMapping( mapping.createMapping(elevationData) );
		}
		
	} // end protected void createDraw(){
	
	protected void doPreprocessing(){
		createDraw();	
	} // end protected void doPreprocessing(){
	
	public boolean isBusy(){
		return area.getChart3dUniverse().getVirtualUniverse().getCanvas3D().getWaitRenderFlag();
	}
	
	public void setBusyFlag(boolean flag){
		area.getChart3dUniverse().getVirtualUniverse().getCanvas3D().setWaitRenderFlag(flag);
	}
	
	/**
	 * Recalculates the chart area and creates the transformations
	 * to be used. This needs to be done before drawing.
	 */
	protected void computeTransformations(){
		// Reads the area again from chart3d, shadowing the field.
		JCChart3dAreaJava3d area = (JCChart3dAreaJava3d) chart3d.getChart3dArea();	  
		area.recalc();
		Transform transform = area.getTransform();
		if ( transform != null) {
			transform.computeTransformations(chart3d.getChart3dArea().getGraphics());
		}
	} // end protected void computeTransformations(){

	protected void createDataObject(){
		doPreprocessing();
	
		// These casts rely on createDraw having made a drawer of the matching type.
		if( elevationData instanceof Chart3dGridData )	
			( (DrawGridJava3d) draw).draw();
		else
			( (DrawPointJava3d) draw).draw();
	}
	public void createDataViewObject()
	{
		// Transforms must be computed before drawing, because the drawers place objects with them.
		computeTransformations();
		createDataObject();
	}


}
