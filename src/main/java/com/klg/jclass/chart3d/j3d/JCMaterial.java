package com.klg.jclass.chart3d.j3d;

import javax.media.j3d.Material;
import javax.vecmath.Color3f;

/**
* An extension of Material with component read and write
* capabilities.  Can be used as a replacement
* for Material within an Appearance.
*/
class JCMaterial extends Material {
	public JCMaterial(){
		super();
		init();
	}
	public JCMaterial(Color3f ambientColor, Color3f emissiveColor, Color3f diffuseColor, Color3f specularColor, float shininess) {
		super(ambientColor,emissiveColor,diffuseColor,specularColor,shininess);
		init();
	}
	public JCMaterial(Color3f diffuseColor, float shininess) {
		// This constructor does not pass the colors to the superclass; it sets them afterwards,
		// with a fixed dim emissive and a mid-gray specular.
		init();
		setEmissiveColor(new Color3f(.15f,.15f,.15f));
		setSpecularColor(new Color3f(.5f,.5f,.5f));
		setAmbientColor(diffuseColor);
		setDiffuseColor(diffuseColor);
		setShininess(shininess);
	}
	private void init(){
		// Component read and write let the colors be changed after the scene graph is live.
		setCapability(ALLOW_COMPONENT_READ);
		setCapability(ALLOW_COMPONENT_WRITE);
	}
		
}
