package com.klg.jclass.chart3d.j3d;

import com.sun.j3d.utils.image.TextureLoader;

import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Texture2D;

/**
 *  ImageUtility
 *
 *  Utility Class for reading images from file
 *
 */
public class ImageUtility
{
     /**
     * reads an image using the texture utility class., returns Texture2D
     * @param  imageName	the image name 
     * @return  returns a Texture2D 
     */
    public static Texture2D loadTexture2D(String imageName)
    {
        Texture2D texture = null;
        ImageComponent2D image2D = null;
        ImageObserver imageObserver =  new ImageObserver();
        // Any failure, including a missing image, is caught and only printed, so the caller gets
        // null.
        try
            {
                TextureLoader loader = new TextureLoader(imageName, imageObserver);
                image2D = loader.getImage();
                texture = new Texture2D(Texture2D.BASE_LEVEL, Texture2D.RGBA,
                                        image2D.getWidth(), image2D.getHeight());
                texture.setImage(0, image2D);
            }
        catch (Exception e)
            {
                System.out.println("loadTexture2D() failed for image file " + imageName);
            }

        return texture;
    }
}
