/*
 * Builds and drives the Java 3D scene graph for a chart's plot cube. The root branch group holds
 * one transform group that carries the cube's rotation, translation and uniform scale. Under it
 * sit the annotation, data and pick-axis groups, plus a scale group for per-axis scaling. The
 * scale group holds a Switch whose child 0 is the walls and child 1 is the wireframe; both
 * visibility setters show or hide them through one shared BitSet mask. Contour projections are
 * drawn into images and applied as textures on wall 4 for the floor and wall 5 for the ceiling,
 * and two flags record what was applied so removal undoes only that.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.JCContour;
import com.klg.jclass.chart3d.JCPlotCube;
import com.klg.jclass.chart3d.JCView3d;
import com.sun.j3d.utils.picking.PickTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.BitSet;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Material;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

public class JCPlotCubeJava3d extends JCPlotCube
{

	private boolean fDisplaySolidSurfaces = true;
	private boolean fDisplayWireFrame = false;
	/**
	 * Set only by createProjections and cleared only by the matching remove method, so removal is
	 * a no-op when nothing was applied.
	 */
	private boolean ceilingProjectionCreated = false;
	private boolean floorProjectionCreated = false;
	/**
	 * Its child order fixes the PLOTCUBE_* indices: the walls are added first (index 0) and the
	 * wireframe group second (index 1).
	 */
	private Switch objSwitch = null;
	/**
	 * Shared mask that both visibility setters edit in place and then hand back to the Switch; all
	 * bits start clear, so nothing shows until a setter sets one.
	 */
	private BitSet objSwitchChildMask;
	private final int MAX_OBJECT_SWITCH_CHILDREN = 16;
	private final int PLOTCUBE_WALLS = 0;
	private final int PLOTCUBE_WIREFRAME = 1;
	/**
	 * Applied only to a ceiling projection that is contoured but not zoned; any other ceiling gets
	 * 0.0, which is opaque.
	 */
	private float defaultTransparency = 0.35f;

	private JCCubeSquareArray csaPlotCubeWalls = null;
    private Shape3D shPlotCubeWireFrame = null;
    private Color wireframeColor = null;
    private Color outlineColor = null;
    private JCBranchGroup bgPlotCube = null;
    private JCBranchGroup bgData = null;
    private JCBranchGroup bgPickAxis = null;
    private JCBranchGroup bgAnnotation = null;
    private PlotCubeTransformGroup plotCubeTG = null;
    private JCTransformGroup scaleTG = null;

    /**
     * The colours must be set before createPlotCube, because it reads background, outlineColor and
     * wireframeColor. The initial rotation comes from the view when one exists, and is 45, 0, 45
     * degrees otherwise.
     */
    public JCPlotCubeJava3d( JCChart3dAreaJava3d area )
    {
        super( area );
        foreground = Color.green;
        background = Color.white;
        wireframeColor = Color.red;
        outlineColor = Color.black;
        bgPlotCube = createPlotCube( 0.0, 0.0, 0.0 );
        JCView3dJava3d view3d = (JCView3dJava3d)area.getView3d();
        if( view3d != null )
    	    rotate( view3d.getXRotation(), view3d.getYRotation(), view3d.getZRotation() );
        else rotate( 45.0, 0.0, 45.0 );    	
    }


	/**
	 * Builds the cube hierarchy at the given translation and also fills the plotCubeTG, scaleTG,
	 * objSwitch, mask and child-group fields that every other method uses. All capability bits are
	 * set here before compile, because Java 3D rejects capability changes on compiled or live
	 * nodes.
	 */
	private JCBranchGroup createPlotCube( double x, double y, double z )
    {
		Color3f c3fBackground = new Color3f( background );
		
		JCBranchGroup bgPlotCube = new JCBranchGroup( );

        Transform3D t3dPlotCube = new Transform3D( );
        t3dPlotCube.setTranslation( new Vector3d( x, y, z ) );
        // Only this group's transform is changed by rotate, translate and setScale, so those
        // changes move everything beneath it.
        plotCubeTG = new PlotCubeTransformGroup((JCChart3dAreaJava3d)area, t3dPlotCube );
	    plotCubeTG.setCapability( TransformGroup.ENABLE_PICK_REPORTING );

	    Transform3D t3dScale = new Transform3D( );
	    t3dScale.setScale( 1.0 );
	    scaleTG = new JCTransformGroup( t3dScale );

	    objSwitchChildMask = new BitSet( MAX_OBJECT_SWITCH_CHILDREN );
	    objSwitch = new Switch( Switch.CHILD_MASK, objSwitchChildMask );
	    objSwitch.setCapability( Switch.ALLOW_SWITCH_READ );
	    objSwitch.setCapability( Switch.ALLOW_SWITCH_WRITE );
	    objSwitch.setCapability( Switch.ALLOW_CHILDREN_READ );
	    objSwitch.setCapability( Switch.ALLOW_CHILDREN_WRITE );
	    objSwitch.setCapability( Switch.ALLOW_CHILDREN_EXTEND );

	    // The walls are filled with the background colour and edged with the outline colour;
	    // setBackground and setOutlineColor later recolour the same six faces.
	    csaPlotCubeWalls = new JCCubeSquareArray( c3fBackground,  new Color3f( outlineColor ) );
	    objSwitch.addChild( csaPlotCubeWalls );

        JCBranchGroup bgWireFrame = new JCBranchGroup();
        JCCubeLA objLAWireFrame = new JCCubeLA( );
        JCAppearance apWireFrame = new JCAppearance();
        Material materialWireFrame = new Material( );
        // Turning lighting off lets the ColoringAttributes colour below show unshaded.
        materialWireFrame.setLightingEnable( false );
        apWireFrame.setMaterial( materialWireFrame );
        JCColoringAttributes ca = new JCColoringAttributes( );
        ca.setColor( new Color3f( wireframeColor ) );
        apWireFrame.setColoringAttributes( ca );
        
        shPlotCubeWireFrame = new Shape3D( objLAWireFrame, apWireFrame );
        shPlotCubeWireFrame.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
        shPlotCubeWireFrame.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shPlotCubeWireFrame.setCapability(Shape3D.ENABLE_PICK_REPORTING);
        // Lets pick rays report intersections with the wireframe's actual geometry, not only its
        // bounds.
        PickTool.setCapabilities(shPlotCubeWireFrame, PickTool.INTERSECT_FULL);
        bgWireFrame.addChild( shPlotCubeWireFrame );
        objSwitch.addChild( bgWireFrame );

        bgAnnotation = new JCBranchGroup( );
        // The annotation, data and pick-axis groups are added directly to plotCubeTG, not to
        // scaleTG, so per-axis scaling changes only the walls and the wireframe.
        plotCubeTG.addChild( bgAnnotation );
        scaleTG.addChild( objSwitch );
        // Applies the initial flags: walls shown and wireframe hidden, which gives a mask of {0}.
        setSolidWallsVisible( fDisplaySolidSurfaces );
        setWireFrameVisible( fDisplayWireFrame );

        bgData = new JCBranchGroup( );
        plotCubeTG.addChild( bgData );
        bgPickAxis = new JCBranchGroup( );
        plotCubeTG.addChild( bgPickAxis );
        plotCubeTG.addChild( scaleTG );
        bgPlotCube.addChild( plotCubeTG );
        bgPlotCube.compile( );
        return bgPlotCube;
    }

	/**
	 * Removes any projection that is no longer requested, and stops if none remain. Otherwise it
	 * recalculates the contours of data view 0 and renders each requested projection into its own
	 * 512x512 ARGB image, used as a texture on wall 4 or wall 5. The contours are then destroyed
	 * and the wireframe is shown.
	 */
	public void createProjections()
	{
		if( !hasCeilingProjection() ) removeCeilingProjection();
		if( !hasFloorProjection() ) removeFloorProjection();
		if( !hasProjections() ) return;

		BufferedImage image = null;

		JCContour contour = area.getChart3d().getDataView( 0 ).getContour( );
		contour.recalcContours( );
			
		if( hasFloorProjection() )
		{
			image = new BufferedImage( 512, 512, BufferedImage.TYPE_INT_ARGB );
			createParallelProjection( image, floor );
			setWallTexture( 4, JCTexture2D.createTexture( image, true, 0, 0, Color.white ), 0.0 );
			// Disabling culling lets the textured floor be seen from outside the cube.
			setWallOuterFaceVisible( 4, true );
			floorProjectionCreated = true;
		}

		if( hasCeilingProjection() )
		{
			image = new BufferedImage( 512, 512, BufferedImage.TYPE_INT_ARGB );
			createParallelProjection( image, ceiling );
			setWallTexture( 5, JCTexture2D.createTexture( image, true, 0, 0, Color.white ), 0.0 );
			setWallOuterFaceVisible( 5, true );

			if( getCeiling().isContoured() && !getCeiling().isZoned() )
				setWallTransparency( 5, defaultTransparency );
			else setWallTransparency( 5, 0.0f );

			// The flip runs only on the first creation, and removeCeilingProjection flips once
			// more on removal, so each create and remove cycle does exactly one flip on each side.
			if( !ceilingProjectionCreated ) flipWallImage( 5, 1 );
			ceilingProjectionCreated = true;
		}

		image.flush();
		contour.destroyContours();
        setWireFrameVisible( true );
	}

	/**
	 * Clears the ceiling texture, transparency and outer-face visibility, flips the image once
	 * more and hides the wireframe; createProjections shows the wireframe again.
	 */
	public void removeCeilingProjection()
	{
		if( ceilingProjectionCreated )
		{
			setWallTexture( 5, null, 0.0 );
			setWallTransparency( 5, 0.0f );
			setWallOuterFaceVisible( 5, false );
			flipWallImage( 5, 1 );
			setWireFrameVisible( false );
			ceilingProjectionCreated = false;
		}
	}

	public void removeFloorProjection()
	{
		if( floorProjectionCreated )
		{
			setWallTexture( 4, null, 0.0 );
			setWallTransparency( 4, 0.0f );
			setWallOuterFaceVisible( 4, false );
	        setWireFrameVisible( false );
			floorProjectionCreated = false;
		}
	}

	/**
	 * Tears down both projections before rebuilding them, so the created flags are false again and
	 * the ceiling flip in createProjections runs anew.
	 */
	public void updateProjections()
	{
		removeCeilingProjection();
		removeFloorProjection();
		createProjections();
	}

	/**
	 * Clears the objects on all six walls first, so grid lines do not pile up across calls. It
	 * then draws the grid faces of axes 1, 2 and 3, each in its own line-style colour.
	 */
	protected void addGridLines()
	{
		for( int i=0; i<6; i++ ) csaPlotCubeWalls.clearObjects( i );
		Color c = ((JCGridLinesJava3d)area.getAxis( 1 ).getGridLines()).getLineStyle().getColor();
		((JCGridLinesJava3d)area.getAxis( 1 ).getGridLines()).drawGridFace( csaPlotCubeWalls, c );
		c = ((JCGridLinesJava3d)area.getAxis( 2 ).getGridLines()).getLineStyle().getColor();
		((JCGridLinesJava3d)area.getAxis( 2 ).getGridLines()).drawGridFace( csaPlotCubeWalls, c );
		c = ((JCGridLinesJava3d)area.getAxis( 3 ).getGridLines()).getLineStyle().getColor();
		((JCGridLinesJava3d)area.getAxis( 3 ).getGridLines()).drawGridFace( csaPlotCubeWalls, c );
	}

	public JCBranchGroup getContent()
    {
        return bgPlotCube;
    }

    public PlotCubeTransformGroup getTransformGroup()
    {
        return plotCubeTG;
    }

	/**
     * Depending on the current perspective setting on the View3d, move out with the z-axis.
     */
    protected void setPerspective()
    {
    	JCView3d view3d = area.getView3d();
    	if( view3d != null )
    	{
    		// Example: with a perspective of 1 and a view platform distance of 10, the cube moves
    		// to z = -2*1 + 10 = 8; translate keeps the current rotation.
    		double AMOUNT_TO_MOVE = 
    			-2*view3d.getPerspective()+((JCChart3dAreaJava3d)area).getChart3dUniverse().getVirtualUniverse().getViewPlatformDistance();
    		translate( new Vector3d( 0, 0, AMOUNT_TO_MOVE ) );
    	}
    }

	/**
	 * Reuses the shape's existing ColoringAttributes when there is one; otherwise it attaches new
	 * attributes built with the colour and 1. The appearance is cast to JCAppearance, so the shape
	 * must carry one.
	 */
	private void setColor( Shape3D shape3d, Color color )
	{
	    ColoringAttributes ca = null;
	    JCAppearance appearance = (JCAppearance)shape3d.getAppearance();
        ca = (JCColoringAttributes)appearance.getColoringAttributes();
        if( null != ca )
            ca.setColor( new Color3f( color ) );
        else appearance.setColoringAttributes( new JCColoringAttributes( new Color3f( color ), 1 ) );
	}

	public void setWireFrameVisible( boolean display )
    {
		fDisplayWireFrame = display;
		if( fDisplayWireFrame ) objSwitchChildMask.set( PLOTCUBE_WIREFRAME );
		else objSwitchChildMask.clear( PLOTCUBE_WIREFRAME );
		// Reassigning the mask is what makes the Switch take the change, because the BitSet was
		// edited in place.
		objSwitch.setChildMask( objSwitchChildMask );
    }

    public void setWireframeColor( Color color )
    {
		// Recolours the live shape first and stores the colour afterwards, so getWireframeColor
		// reflects the last colour that was applied.
		setColor( shPlotCubeWireFrame, color );
		wireframeColor = color;
    }

    public Color getWireframeColor( )
    {
    	return wireframeColor;
    }

    public void setSolidWallsVisible( boolean displaySolidSurfaces )
    {
        fDisplaySolidSurfaces = displaySolidSurfaces;
		if( fDisplaySolidSurfaces ) objSwitchChildMask.set( PLOTCUBE_WALLS );
		else objSwitchChildMask.clear( PLOTCUBE_WALLS );
		objSwitch.setChildMask( objSwitchChildMask );
    }

	public void setOutlineColor( Color color )
	{
		outlineColor = color;
		for( int i=0; i<6; i++ )
			setColor( csaPlotCubeWalls.getFaceOutline( i ), color );
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

    public void setForeground( Color color )
    {
    	super.setForeground( color );
    }

	public void setBackground( Color color )
	{
    	background = color;
        // Stores the colour and repaints all six wall faces without calling the superclass.
        for( int i=0; i<6; i++ ) setColor( csaPlotCubeWalls.getFace( i ), color );
	}

	public void setWallImage( int nWall, String url, double rotation )
	{
		JCTexture2D texture = JCTexture2D.createTexture( url, Color.white );
		setWallTexture( nWall, texture, rotation );
	}

	/**
	 * The remove methods pass a null texture here to clear a wall.
	 */
	public void setWallTexture( int nSide, JCTexture2D texture, double rotation )
	{
		csaPlotCubeWalls.applyTexture( nSide, texture );
		csaPlotCubeWalls.setWallImageRotation( nSide, rotation );
	}

	public void setWallImage( String url )
	{
		JCTexture2D texture = JCTexture2D.createTexture( url, Color.white );
		setTexture( texture );
	}

	public void rotateWallImage( int nSide, double degrees )
	{
		csaPlotCubeWalls.setWallImageRotation( nSide, degrees );
	}

	public double getWallImageAngle( int nSide )
	{
		return csaPlotCubeWalls.getWallImageRotation( nSide );
	}

	/**
	 * Flips the wall image horizontally or vertically.
	 *
	 * @param nSide side
	 * @param nType flip type
	 */
	public void flipWallImage( int nSide, int nType )
	{
		csaPlotCubeWalls.flipWallImage( nSide, nType );
	}

	public void setTexture( JCTexture2D texture )
	{
		for( int i=0; i<6; i++ ) csaPlotCubeWalls.applyTexture( i, texture );
	}

    /**
     * When visible, no faces are culled and back-face normals are flipped, so the inside face is
     * lit like a front face; when hidden, back faces are culled again.
     */
    public void setWallOuterFaceVisible( int nWall, boolean visible )
    {
        JCAppearance ap = (JCAppearance)csaPlotCubeWalls.getFace( nWall ).getAppearance();
        PolygonAttributes pa = ap.getPolygonAttributes();
        if( visible )
        {
            pa.setCullFace( JCPolygonAttributes.CULL_NONE );
        }
        else
        {
            pa.setCullFace( JCPolygonAttributes.CULL_BACK );
        }
        pa.setBackFaceNormalFlip( visible );
    }

	public void setDefaultTransparency( float defaultT )
    {
    	defaultTransparency = defaultT;
    }

	public float getDefaultTransparency( )
    {
    	return defaultTransparency;
    }

    public void setWallTransparency( int nSide, float fTransparency )
    {
        JCAppearance ap = (JCAppearance)csaPlotCubeWalls.getFace( nSide ).getAppearance();
		TransparencyAttributes ta = ap.getTransparencyAttributes( );
		// The mode is always set to BLENDED, so even 0.0 goes through blending while drawing fully
		// opaque.
		ta.setTransparencyMode( TransparencyAttributes.BLENDED );
		ta.setTransparency( fTransparency );
    }

    /**
     * Angles are in degrees, and the x angle is first offset by -90, so the default of 45 becomes
     * -45 degrees about x. The matrix is Rx*Ry*Rz, and setRotation replaces only the rotation
     * part, leaving the current translation in place.
     */
    protected void rotate(double xRotation, double yRotation, double zRotation)
    {
    	double xr = Math.toRadians( xRotation - 90.0 );
    	double yr = Math.toRadians( yRotation );
	    double zr = Math.toRadians( zRotation );
		Transform3D transform = new Transform3D( );
		plotCubeTG.getTransform( transform );
		Matrix3d rotation = new Matrix3d( );
		rotation.rotX( (float)xr );
		Matrix3d temp = new Matrix3d( );
		temp.rotY( (float)yr );
		rotation.mul( temp );
		temp.rotZ( (float)zr );
		rotation.mul( temp );
		transform.setRotation( rotation );
		plotCubeTG.setTransform( transform );
    }

	/**
	 * Replaces the translation outright rather than adding to it, and keeps the current rotation.
	 */
	protected void translate( Vector3d offset )
	{
        Transform3D transform = new Transform3D( );
		plotCubeTG.getTransform( transform);
    	transform.setTranslation( offset );
        plotCubeTG.setTransform( transform );
	}

	/**
	 * Copy the current translation into the given Vector3d.
	 *
	 * @param loc placeholder to copy translation into
	 */
	protected void getTranslation( Vector3d loc)
	{
   	    Transform3D transform = new Transform3D( );
   	    plotCubeTG.getTransform( transform);
   	    transform.get( loc );  // this has a rotation in it
	}

	/**
	 * Turns the normalized per-axis scales kept by the superclass into a non-uniform scale on
	 * scaleTG, so only the walls and the wireframe stretch.
	 */
	private void scale()
	{
        Transform3D transform = new Transform3D( );
		scaleTG.getTransform( transform );
    	transform.setScale( new Vector3d( xNormalizedScale, yNormalizedScale, zNormalizedScale ) );
        scaleTG.setTransform( transform );
	}

	public void setXScale( double normXs )
	{
		// The superclass must update the normalized value first, because scale() reads it.
		super.setXScale( normXs );
		scale();
	}

	public void setYScale( double normYs )
	{
		super.setYScale( normYs );
		scale();
	}

	public void setZScale( double normZs )
	{
		super.setZScale( normZs );
		scale();
	}

    /**
     * Unlike scale(), this applies one uniform factor to plotCubeTG, so it also scales the data,
     * annotation and pick-axis groups.
     */
    public void setScale(double scale)
    {
        Transform3D transform = new Transform3D( );
        plotCubeTG.getTransform( transform );
        transform.setScale(scale);
        plotCubeTG.setTransform( transform );
    }

    protected void addDataGroup( BranchGroup dataBranchGroup )
    {
        bgData.addChild( dataBranchGroup );
    }

    protected void removeAllDataGroups()
    {
        bgData.removeAllChildren();
    }

    public void addPickAxis( BranchGroup pickGroup )
    {
        bgPickAxis.addChild( pickGroup );
    }

    public void removePickAxis()
    {
        // Removes only the first pick group, at index 0.
        bgPickAxis.removeChild( 0 );
    }

    public void addAnnotationBranchGroup( JCBranchGroup bg )
    {
    	bgAnnotation.addChild( bg );
    }

    public void removeAllAnnotation()
    {
    	bgAnnotation.removeAllChildren();
    }

	/**
	 * Returns a new Transform3D filled from scaleTG, so changing it does not touch the scene
	 * graph.
	 */
	public Transform3D getPlotCubeScaling()
	{
		Transform3D t3d = new Transform3D();
		scaleTG.getTransform( t3d );
		return t3d;
	}

	private TransformGroup createWatermarkText( String str, Color3f color, double scale, Vector3d v3dTranslation )
	{
		Transform3D t3d = new Transform3D();
		t3d.setTranslation( v3dTranslation );
		t3d.setScale( scale );
		TransformGroup tg = new TransformGroup( t3d );
		Font3D font3d = new Font3D( new Font( "Arial", Font.BOLD, 2 ), new FontExtrusion() );
		Text3D text3d = new Text3D( font3d, str, new Point3f( 0.0f, 0.0f, 0.0f ), Text3D.ALIGN_CENTER, Text3D.PATH_RIGHT );
		OrientedShape3D textShape = new OrientedShape3D();
		textShape.setCapability( OrientedShape3D.ALLOW_GEOMETRY_READ );
		textShape.setAlignmentMode( OrientedShape3D.ROTATE_ABOUT_POINT );
		textShape.setRotationPoint( new Point3f( (float)v3dTranslation.x, (float)v3dTranslation.y, (float)v3dTranslation.z ) );
		Appearance app = new Appearance();
		Material m = new Material( );
		m.setLightingEnable( false );
		app.setMaterial( m );
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor( color );
		app.setColoringAttributes( ca );
		app.setTransparencyAttributes( new TransparencyAttributes( TransparencyAttributes.NICEST, 0.5f ) );
		textShape.setGeometry( text3d );
		textShape.setAppearance( app );
		tg.addChild( textShape );
		return tg;
	}
}
