/*
 * Builds each data bar as a stack of box segments split at contour levels, each segment colored by
 * its level's fill style, and merges their geometry into one pickable shape. A positive value
 * stacks upward from zero through the non-negative levels below it. A negative value stacks
 * downward through the non-positive levels above it. The contour, polygon offset and coloring
 * field used here are inherited from JCDataBars, and the constructor passes everything straight to
 * it.
 */
package com.klg.jclass.chart3d.j3d;

import com.klg.jclass.chart3d.Chart3dGridData;
import com.klg.jclass.chart3d.JCBar;
import com.klg.jclass.chart3d.JCContourLevels;
import com.klg.jclass.chart3d.JCContourStyle;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Geometry;
import javax.media.j3d.PolygonAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class JCZonedDataBars extends JCDataBars
{
    protected JCShape3D createDataBar(Matrix4d translationMatrix,
                                    double x, double y, double z,
                                    Color3f color,
                                    double panelPadSize,
                                    double barSize,
                                    Color3f lineColor,
                                    boolean onlyOutlined, int pickIndex) 
    {

        JCShape3D dataBar = null;
        Geometry geometry = null;

        ArrayList bars = new ArrayList();

        Point3d p1 = null;
        Point3d p2 = null;
        
        double height = 0;
        
        // The break tests below rely on the levels being sorted ascending.
        JCContourLevels contourLevels = contour.getContourLevels();
        int numLevels = contourLevels.getNumLevels();
        double levels[] = contourLevels.getLevels();

        ArrayList contourStyles = contour.getContourStyles();

        // This first-style color is used only when there are no levels, in which case a single bar
        // spans zero to z.
        Color colorTmp = 
            ((JCContourStyle)contourStyles.get(
                contour.contourIndex(0))).getFillStyle().getColor();
                    
        Color3f dataColor3f = new Color3f(colorTmp);

        int i;
        // p1 is the transformed base at data z = 0, where the lowest segment starts.
        if(z >= 0)
        {
            p1 = new Point3d(x, y, 0);
            translationMatrix.transform(p1);

            for(i = 0; i < numLevels; i++)
            {
                // The color is read before the break test, so the closing segment gets the style
                // of the first level at or above z. With levels {-1, 2, 5} and z = 4, the bars are
                // 0 to 2 in style 1 and 2 to 4 in style 2.
                colorTmp = 
                    ((JCContourStyle)contourStyles.get(
                        contour.contourIndex(i))).getFillStyle().getColor();

                dataColor3f = new Color3f(colorTmp);

                if (levels[i] >= z)
                    break;

                // Negative levels lie below the bar's base at zero, so they are skipped, though
                // the color still advances.
                if (levels[i] < 0)
                    continue;

                p2 = new Point3d(x, y, levels[i]);

                // Transform
                translationMatrix.transform(p2);

                // The height is measured in transformed space, so the segment matches the scaled
                // chart.
                height = p2.z - p1.z;

                bars.add(
                    new JCBarQA(p1, panelPadSize, barSize, height, dataColor3f));

                // The next segment starts where this one ended.
                p1 = p2;
            }

            // The closing segment always gets added, so the bar list is never empty and the get(0)
            // below is sound.
            p2 = new Point3d(x, y, z);

            // Transform
            translationMatrix.transform(p2);

            height = p2.z - p1.z;

            bars.add(
                new JCBarQA(p1, panelPadSize, barSize, height, dataColor3f));
        } 
        else 
        {
            p1 = new Point3d(x, y, 0);
            translationMatrix.transform(p1);

            // The loop walks the levels from the top down, the mirror of the positive case. With
            // levels {-5, -2, 1} and z = -3, the bars are 0 to -2 in style 1 and -2 to -3 in style
            // 0.
            for(i = numLevels -1; i >= 0; i--)
            {
                colorTmp = 
                    ((JCContourStyle)contourStyles.get(
                        contour.contourIndex(i))).getFillStyle().getColor(); 

                dataColor3f = new Color3f(colorTmp);

                if (levels[i] <= z)
                    break;

                // Positive levels lie above zero, so a bar going down never crosses them.
                if (levels[i] > 0)
                    continue;

                p2 = new Point3d(x, y, levels[i]);

                // Transform
                translationMatrix.transform(p2);

                height = p2.z - p1.z;

                // Each segment is anchored at its lower end p2 with height negated, which gives a
                // positive extent when the matrix keeps data z increasing with model z.
                bars.add(
                    new JCBarQA(
                        p2, panelPadSize, barSize, -height, dataColor3f));

                p1 = p2;
            }

            p2 = new Point3d(x, y, z);

            // Transform
            translationMatrix.transform(p2);

            height = p2.z - p1.z;

            bars.add(
                new JCBarQA(
                    p2, panelPadSize, barSize, -height, dataColor3f));
        }

        // The first segment's geometry creates the shape, and the rest are appended, so the whole
        // stack is one pickable node.
        geometry = 
            ((JCBarQA)bars.get(0)).getGeometryArray();

        dataBar = new JCShape3D(geometry);
    
        int size = bars.size();
        for(int ii = 1; ii < size; ii++)
        {
            geometry = 
                ((JCBarQA)bars.get(ii)).getGeometryArray();
            dataBar.addGeometry(geometry);
        }

        // The pick index is stored as user data so that a picked shape can be mapped back to its
        // data point.
        dataBar.setUserData(new Integer(pickIndex));

        JCAppearance appearance = new JCAppearance();

        JCPolygonAttributes polygonAttribs = new JCPolygonAttributes(); 

        // Only the line-mode branch applies the inherited polygonOffset; the fill branch uses
        // offset 0 and flips back-face normals.
        if (onlyOutlined) 
        {
            polygonAttribs.setPolygonMode(PolygonAttributes.POLYGON_FILL);
            polygonAttribs.setBackFaceNormalFlip(true);
            polygonAttribs.setPolygonOffset(0.0f);
        } 
        else 
        {
            polygonAttribs.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            polygonAttribs.setPolygonOffset(polygonOffset);
        }

        appearance.setPolygonAttributes(polygonAttribs);

        JCRenderingAttributes renderAttrib = new JCRenderingAttributes();
        renderAttrib.setVisible(true);
        appearance.setRenderingAttributes(renderAttrib);

        // Lighting is off, and flat coloring uses lineColor. The inherited colorAttrib field is
        // overwritten on each call, so it holds the attributes of the last bar built.
        JCMaterial material = new JCMaterial(lineColor, 5.0f);
        material.setLightingEnable(false);
        colorAttrib = new JCColoringAttributes();
        colorAttrib.setColor(lineColor);
        colorAttrib.setShadeModel(ColoringAttributes.SHADE_FLAT);

        appearance.setMaterial(material);
        appearance.setColoringAttributes(colorAttrib);

        dataBar.setAppearance(appearance);
        return dataBar;
    }

    /**
     * All arguments go unchanged to JCDataBars, which is expected to call createDataBar for each
     * bar.
     */
    public JCZonedDataBars(JCBar bar, Matrix4d transMatrix, 
                         Chart3dGridData gridData,
                         boolean onlyOutlined, Color3f lineColor,
                         boolean transparent)
    {
        super(bar, transMatrix, gridData, onlyOutlined, lineColor, transparent);
    }
}
