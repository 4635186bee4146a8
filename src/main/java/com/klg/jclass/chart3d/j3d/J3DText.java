package com.klg.jclass.chart3d.j3d;

import java.awt.Font;

import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Material;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/** This class can be used to draw 3D text.
 */
public class J3DText extends JCBranchGroup {

    /** Creates 3D TextShape object.
     * @param label the label
     * @param fontName the font name
     * @param fontSize the font size
     * @param fontColor the font color
     * @param tran the Vector3f object which describes the translation of Text3D
     * @param rot the Vector3d object which describes the rotation of Text3D
     * @param scale the scale of Text3D
     */
    public J3DText(String label, String fontName, int fontSize,
		   Color3f fontColor, Vector3f tran, Vector3d rot,
		   double scale)
    {
        // The text is always bold, whatever style the font name implies.
        Font j3dFont = new Font(fontName, Font.BOLD, fontSize);
        FontExtrusion font3DExtrusion = new FontExtrusion();
        Font3D font3D = new Font3D(j3dFont, font3DExtrusion);
	// Glyphs start at the local origin; placement comes only from the transform built below.
	Text3D text3d = new Text3D(font3D, label,
				    new Point3f(0.0f, 0.0f, 0.0f));
	JCShape3D text_shape = new JCShape3D();
        JCAppearance text_appear = new JCAppearance();

	Material mat = new Material();
	// With lighting off, the coloring attributes set below give the text its flat color.
	mat.setLightingEnable(false);
	text_appear.setMaterial(mat);

	JCColoringAttributes fontLineColorAttr = new JCColoringAttributes();
	fontLineColorAttr.setColor(fontColor);
	text_appear.setColoringAttributes(fontLineColorAttr);

	text_shape.setGeometry(text3d);
	text_shape.setAppearance(text_appear);

	// The rotation is set first because setEuler replaces the whole matrix; translation and scale
	// are then applied on top of it.
	Transform3D trans = new Transform3D();
	trans.setEuler(rot);
	trans.setTranslation(tran);
	trans.setScale(scale);

	JCTransformGroup trans_tg = new JCTransformGroup(trans);
	trans_tg.addChild(text_shape);
	addChild(trans_tg);
    }

}
