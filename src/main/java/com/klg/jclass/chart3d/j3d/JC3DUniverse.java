/*
 * Builds and holds a Java 3D rendering setup: a canvas on the default screen, a View, a locale
 * with a movable view platform, and a scene branch with separate groups for content, lights, fog
 * and background. The constructor's order matters: the View is made before constructViewBranch
 * attaches the platform to it, and createSceneGraph then sets the bounding sphere that later
 * lights, fog and background use. Content and lights sit under one scale transform, while fog
 * hangs from a switch that enableFog toggles. Moving the camera means rewriting the view
 * platform's transform, which setViewPlatformDistance and setViewPlatformRotation both do.
 */
package com.klg.jclass.chart3d.j3d;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Fog;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Light;
import javax.media.j3d.LinearFog;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class JC3DUniverse
{
    // viewBranch
    private Locale locale = null;
    private View view = null;
    /**
     * Depth-cue flag mirrored by the fog switch; true by default, so fog added later shows at
     * once.
     */
    private boolean fEnableDepthCue = true;
    private JCBranchGroup bgFog = null;
    private Switch fogSwitch = null;
    /**
     * Set only by addLinearFog; the fog methods that need it do nothing while it is null.
     */
    private LinearFog fog = null;
    private double fogFrontDistance = 0.0;
    private double fogBackDistance = 0.0;
    /**
     * Camera distance along +z from the origin; with the default 5.0, addLinearFog puts the fog
     * front at 4.25 and back at 8.0.
     */
    private double viewPlatformDistance = 5.0;
    /**
     * Read by constructView during construction, which works because field initializers run before
     * the constructor body.
     */
    private double fov = Math.toRadians(43.6);
    private ArrayList lights = new ArrayList();
    private JCBranchGroup bgLighting = null;

    // Canvas 3D
    private JCCanvas3D myCanvas3D = null;

    // Bounds for lights, fog and background
    private BoundingSphere boundsphere = null;

    // Using to move the view
    protected JCTransformGroup tgViewPlatform = null;

    // scene BranchGroup
    private JCBranchGroup bgScene = null;

    // contentBranch
    private JCTransformGroup objScale = null;
    private JCBranchGroup bgContent = null;

    // background
    private JCBranchGroup bgBackground = null;
    private Background background = null;

    public JC3DUniverse()
    {
        // Asks the default screen device for the best configuration matching a default 3D
        // template, which the canvas is then built with.
        GraphicsConfigTemplate3D gct = new GraphicsConfigTemplate3D();
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment
                ().getDefaultScreenDevice().getBestConfiguration(gct);

        myCanvas3D = new JCCanvas3D(gc);
        view = constructView(myCanvas3D);

	// scene antialiasing is off by default, see setSceneAntialiasing
        view.setSceneAntialiasingEnable(false);

        // The view has to exist first, because constructViewBranch attaches the new view platform
        // to it.
        locale = constructViewBranch(view);
	// Also sets boundsphere, bgContent, bgLighting and bgFog, so every add and remove method
	// depends on this call having run.
	bgScene = createSceneGraph(myCanvas3D);
    }

    private View constructView(Canvas3D c3d) {
	// Create a View and attach the Canvas3D and the physical
        // environment to it.
        View view = new View();
        view.addCanvas3D(c3d);
        view.setPhysicalBody(new PhysicalBody());
        view.setPhysicalEnvironment(new PhysicalEnvironment());
        view.setFrontClipDistance(.04);
	view.setFieldOfView(fov);

        return view;
    }

    private Locale constructViewBranch(View view) {
        // Create a BranchGroup node for the view platform
        // which will be attached to the universe
        // Create a Transform3D and set it to view at (0, 0, viewPlatformDistance),
        VirtualUniverse universe = new VirtualUniverse();
        Locale locale = new Locale(universe);
        JCBranchGroup viewBranch = new JCBranchGroup();

        Transform3D viewXfm = new Transform3D();
        // Puts the camera at (0, 0, viewPlatformDistance), which is (0, 0, 5) by default.
        viewXfm.setTranslation(new Vector3d(0f, 0.0f, viewPlatformDistance));

        // Create a TransformGroup node to move the view
        tgViewPlatform = new JCTransformGroup(viewXfm);
        ViewPlatform viewPlatform = new ViewPlatform();

        // Add the ViewPlatform to TransformGroup and add it to
        // the BranchGroup
        tgViewPlatform.addChild(viewPlatform);
        viewBranch.addChild(tgViewPlatform);

        // Attach the viewBranch to the universe
        locale.addBranchGraph(viewBranch);
        view.attachViewPlatform(viewPlatform);
        return locale;
    }

    public JCBranchGroup createSceneGraph(Canvas3D c3d)
    {
        JCBranchGroup sceneBranch = new JCBranchGroup();
        objScale = new JCTransformGroup();
	Transform3D t3d = new Transform3D();
	// Content and lights below objScale are both scaled by this transform, unit scale to start.
	t3d.setScale(1.0);
	objScale.setTransform(t3d);
        sceneBranch.addChild(objScale);

        // Create the content branch and add it to the scene
        bgContent = new JCBranchGroup();
        objScale.addChild(bgContent);

	// Radius-100 sphere at the origin used as the bounds of every light, fog and background added
	// later.
	boundsphere =
	    new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);

	bgLighting = new JCBranchGroup();
	objScale.addChild(bgLighting);

	bgFog = new JCBranchGroup();

	// Create the fog switch and add it to the scene graph
	fogSwitch = new Switch();
	// These capabilities let enableFog change the shown child after the switch is live.
	fogSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	fogSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	fogSwitch.addChild(bgFog);

	// The fog switch is a direct child of the scene branch, so objScale does not scale the fog.
	sceneBranch.addChild(fogSwitch);

	if (fEnableDepthCue)
	    fogSwitch.setWhichChild(Switch.CHILD_ALL);
	else
	    fogSwitch.setWhichChild(Switch.CHILD_NONE);

        return sceneBranch;
    }

    protected JCCanvas3D getCanvas3D() {
	return myCanvas3D;
    }

    public BoundingSphere getBoundingSphere() {
	return boundsphere;
    }

    protected JCTransformGroup getViewPlatformTransformGroup() {
	return tgViewPlatform;
    }

    public JCBranchGroup getSceneBranchGroup() {
	return bgScene;
    }

    public void setViewPlatformDistance(double distance) {
	viewPlatformDistance = distance;
	Transform3D trans = new Transform3D();
	// Replaces only the z of the current translation, keeping x, y and rotation: a translation of
	// (1, 2, 5) with distance 8 becomes (1, 2, 8).
	tgViewPlatform.getTransform(trans);
	Vector3d vec = new Vector3d();
	trans.get(vec);
	vec.z = viewPlatformDistance;
	trans.setTranslation(vec);
	tgViewPlatform.setTransform(trans);
    }

    public double getViewPlatformDistance() {
	return viewPlatformDistance;
    }

    protected Point3d getEyeCoordinate() {
	return new Point3d(0.0, 0.0, viewPlatformDistance);
    }

    public void addFog(Fog fog) {
	// Each fog gets its own branch under bgFog, so removeFog clears these as well.
	JCBranchGroup bg = new JCBranchGroup();
	bg.addChild(fog);
	bgFog.addChild(bg);
    }

    public void addLinearFog(Color3f color) {
	// Clears every fog under bgFog, including those from addFog, so afterwards bgFog holds only
	// this new fog.
	removeFog();
	JCBranchGroup bg = new JCBranchGroup();
	fog = new LinearFog();
        // Capabilities let color, distances and bounds change after the fog is live, which
        // setFogColor and the distance setters rely on.
        fog.setCapability(LinearFog.ALLOW_COLOR_READ);
        fog.setCapability(LinearFog.ALLOW_COLOR_WRITE);
        fog.setCapability(LinearFog.ALLOW_INFLUENCING_BOUNDS_WRITE);
        fog.setCapability(LinearFog.ALLOW_DISTANCE_READ);
        fog.setCapability(LinearFog.ALLOW_DISTANCE_WRITE);
	fog.setColor(color);
	// Distances run from the eye: with the default 5.0 the fog starts 4.25 away (z = 0.75) and is
	// full at 8.0 (z = -3.0).
	fogFrontDistance = viewPlatformDistance - 0.75;
	fog.setFrontDistance(fogFrontDistance);
	fogBackDistance = viewPlatformDistance + 3.0f;
	fog.setBackDistance(fogBackDistance);
	fog.setInfluencingBounds(boundsphere);
	bg.addChild(fog);
	bgFog.addChild(bg);
    }

    public void removeFog() {
	bgFog.removeAllChildren();
    }

    public Fog getFog() {
	return fog;
    }

    public void enableFog(boolean flag) {
	// Returns before touching the flag when no linear fog exists, so isFogEnabled keeps its old
	// value.
	if (fog == null) return;
	fEnableDepthCue = flag;
	if (fEnableDepthCue)
	    fogSwitch.setWhichChild(Switch.CHILD_ALL);
	else
	    fogSwitch.setWhichChild(Switch.CHILD_NONE);
    }

    public boolean isFogEnabled() {
	return fEnableDepthCue;
    }

    public void setFogColor(Color3f color) {
	if (fog != null)
	    fog.setColor(color);
    }

    /**
     * Fills the caller's color; it is left untouched when no linear fog exists.
     */
    public void getFogColor(Color3f color) {
	if (fog != null)
	    fog.getColor(color);
    }

    public double getFogFrontDistance() {
	return fogFrontDistance;
    }

    public double getFogBackDistance() {
	return fogBackDistance;
    }

    public void setFogFrontDistance(double distance) {
	// The field updates even without fog, but a later addLinearFog recomputes it from
	// viewPlatformDistance.
	fogFrontDistance = distance;
	if (fog != null)
	    fog.setFrontDistance((float)fogFrontDistance);
    }

    public void setFogBackDistance(double distance) {
	fogBackDistance = distance;
	if (fog != null)
	    fog.setBackDistance((float)fogBackDistance);
    }

    public void adjustFogDistance(double offset) {
	if (fog == null) return;
	// Shifts both distances by the same offset, keeping their gap: from 4.25 and 8.0, an offset of
	// 1 gives 5.25 and 9.0.
	fogFrontDistance += offset;
	fogBackDistance += offset;
	fog.setFrontDistance(fogFrontDistance);
	fog.setBackDistance(fogBackDistance);
    }

    public void addBehavior(Behavior beh) {
	JCBranchGroup bg = new JCBranchGroup();
	bg.addChild(beh);
	// Behaviors go straight under bgScene, outside the objScale transform.
	bgScene.addChild(bg);
    }

    public void addContent(JCBranchGroup branchGroup) {
	// Java 3D compiles only a group that is not live yet, so the argument must not already be
	// attached.
	branchGroup.compile();
	bgContent.addChild(branchGroup);
    }

    public void removeAllContent() {
	bgContent.removeAllChildren();
    }

    public JCBranchGroup getContent() {
	return bgContent;
    }

    public void addLighting(Light light) {
	// Each light gets its own compiled branch under bgLighting and is also recorded in lights for
	// getLighting.
	JCBranchGroup bg = new JCBranchGroup();
	bg.addChild(light);
	bg.compile();
	bgLighting.addChild(bg);
	lights.add(light);
    }

    public void removeLighting() {
	bgLighting.removeAllChildren();
    }

    public ArrayList getLighting() {
	return lights;
    }

    public void addAmbientLight() {
	AmbientLight ambient = new AmbientLight();
	ambient.setInfluencingBounds(boundsphere);
	ambient.setEnable(true);
	addLighting(ambient);
    }

    public void addSpotLight() {
	// Create a spot light
	Color3f light1Color = new Color3f(1.0f, 1.0f, 1.0f);
	Vector3f light1Direction  = new Vector3f(.0f, .0f, -1.0f);
	// Placed at z = 3 and aimed along -z toward the origin, with a spread angle of PI.
	Point3f pos = new Point3f(0f, 0f, 3.0f);
	Point3f attenuation = new Point3f(1f, 0f, 0f);
	float spreadAngle = (float)Math.PI;
	float distance = 3.0f;

	JCSpotLight spot =
	    new JCSpotLight(light1Color, pos, attenuation,
				     light1Direction, spreadAngle, distance);
	spot.setInfluencingBounds(boundsphere);
	spot.setEnable(true);
	addLighting(spot);
    }

    public void addDirectionalLight() {
	// Create a directional light
	Color3f light1Color = new Color3f(1.0f, 1.0f, 1.0f);
	// Slants down and away from the default camera position.
	Vector3f light1Direction  = new Vector3f(.0f, -1.0f, -1.0f);

	DirectionalLight dir = new DirectionalLight(light1Color,
						     light1Direction);
	dir.setInfluencingBounds(boundsphere);
	dir.setEnable(true);
	addLighting(dir);
    }

    public void addPointLight() {
	// Create a point light
	Color3f light1Color = new Color3f(1.0f, 1.0f, 1.0f);
	Point3f pos = new Point3f(1.0f, 1.0f, 3.0f);
	Point3f attenuation = new Point3f(1f, 0f, 0f);
	JCPointLight pointlight =
	    new JCPointLight(light1Color, pos, attenuation);
	pointlight.setInfluencingBounds(boundsphere);
	pointlight.setEnable(true);
	addLighting(pointlight);
    }

    public void addBackground() {
	bgBackground = new JCBranchGroup();
	background = new Background();
	background.setCapability(Background.ALLOW_COLOR_READ);
	background.setCapability(Background.ALLOW_COLOR_WRITE);
	// The background applies only while the view platform lies inside boundsphere; the
	// capabilities let its color be read and changed while live.
	background.setApplicationBounds(boundsphere);
	bgBackground.addChild(background);
	bgScene.addChild(bgBackground);
    }

    public void removeBackground() {
	// Detaching relies on JCBranchGroup's ALLOW_DETACH; afterwards getBackgroundNode returns null
	// until addBackground runs again.
	bgBackground.detach();
	bgBackground = null;
	background = null;
    }

    public Background getBackgroundNode() {
	return background;
    }

    public void setSceneAntialiasing(boolean bool) {
	view.setSceneAntialiasingEnable(bool);
    }

    public Locale getLocale() {
	return locale;
    }

    /*
     * Turns the view platform around the origin by the given
     * Euler angles in degrees, keeping its distance.
     */
    public void setViewPlatformRotation(double angleX, double angleY,
					double angleZ)
    {
	angleX = Math.toRadians(angleX);
	angleY = Math.toRadians(angleY);
	angleZ = Math.toRadians(angleZ);

	Vector3d up = new Vector3d(0f,1f,0f);
	Point3d zeropoint = new Point3d(0f,0f,0f);
	Point3d eye = new Point3d(0f,0f,viewPlatformDistance);
	Transform3D temp = new Transform3D();
	// Rotating the eye and up vector by the negated angles orbits the camera: with distance 5 and
	// angleY = 90, the eye moves from (0, 0, 5) to (-5, 0, 0) and up stays (0, 1, 0).
	temp.setEuler(new Vector3d(-angleX, -angleY, -angleZ));
	temp.transform(up);
	temp.transform(eye);
	Transform3D lookAt = new Transform3D();
	tgViewPlatform.getTransform(lookAt);
	lookAt.lookAt(eye, zeropoint, up);
	// lookAt yields a world-to-eye matrix; its inverse is the eye-to-world transform the view
	// platform needs, so the camera sits at the rotated eye facing the origin.
	lookAt.invert(lookAt);
	tgViewPlatform.setTransform(lookAt);
    }
}
