package com.klg.jclass.chart3d.j3d;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Texture2D;
import javax.swing.SwingConstants;

/**
 * Texture whose image is padded to power-of-two sides, remembering where the original image sits
 * so texture coordinates can be mapped back to it.
 */
public class JCTexture2D extends Texture2D implements SwingConstants {     
  
    // dimensions of texture image, always power of two dimensions
    private int width;
    private int height;
    
    // the x,y and dimension of original texture image imposed on the resize/padded image
    private int imageXOffset;
    private int imageYOffset;
    private int imageWidth;
    private int imageHeight;
    
    
    /**
     * Creates a JCTexture2D from an image file, centered if padding is needed. 
     * @param resourcePath path to an image file. 
     * @param fillColor color of the fill used to fill extra area
     * if the image is non-power of 2. 
     */
    public static JCTexture2D createTexture(String resourcePath, Color fillColor) {
        return createTexture(resourcePath, true, CENTER, CENTER, fillColor);
    }
    
    
    /**
     * Creates a JCTexture2D from an image file. 
     * @param resourcePath path to an image file. 
     * @param sizeClamping pads image if dimensions are not equal and sets height = width. 
     * @param hAlignment horizontal alignment of image if empty space needs to be filled.
     * @param vAlignment vertical alignment of image if empty space needs to be filled.
     * @param fillColor color of the fill used to fill extra area
     * if the image is non-power of 2. 
     */
    public static JCTexture2D createTexture(String resourcePath, boolean sizeClamping, int hAlignment, int vAlignment,
            Color fillColor) {
        // TextureLoader uses ImageObserver to see if the image is fully loaded, but this class
        // doesn't actually use it.
        Component fakeObserver = new Component() {
        };
        // Both loaders use Y_UP, so padded and unpadded images end up with the same orientation.
        TextureLoader loader = new TextureLoader(resourcePath, TextureLoader.Y_UP, fakeObserver);

        // A file that fails to load yields null instead of an exception; callers must check.
        if (loader.getImage() == null) {
            System.out.println("createTexture() failed for image file " + resourcePath);
            return null;
        }

        return createTexture(loader.getImage().getImage(), sizeClamping, hAlignment, vAlignment, fillColor);
    }

    
    /**
     * Create a JCTexture2D from a buffered image. 
     * @param image buffered image
     * @param sizeClamping pads image if dimensions are not equal and sets height = width. 
     * @param hAlignment horizontal alignment of image if empty space needs to be filled.
     * @param vAlignment vertical alignment of image if empty space needs to be filled.
     * @param fillColor color of the fill used to fill extra area
     * if the image is non-power of 2.
     */
    public static JCTexture2D createTexture(BufferedImage image, boolean sizeClamping, int hAlignment, int vAlignment,
            Color fillColor) {
        // If no padding is needed, these bounds cover the whole image at offset 0,0.
        Rectangle imageBounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        BufferedImage buffImage = image;
        
        // Padding happens only when a side is not a power of two, or when clamping and the sides
        // differ.
        if (!isValidTextureImage(image, sizeClamping)) {
            buffImage = createValidTextureImage(image, sizeClamping, hAlignment, vAlignment, fillColor, imageBounds);
        }

        BufferedImage textureImage = buffImage;
        TextureLoader loader = new TextureLoader(textureImage, TextureLoader.Y_UP);
        ImageComponent2D java3dImage = loader.getImage();

        return new JCTexture2D(java3dImage, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height,
                RGBA);
    }
    
    /**
     * Create and return a "valid" Texture image -- a power-of-2 dimensioned image with a size clamp if requested.
     * If the image is not a valid one then the non-valid image must be padded to a valid image. 
     *  @param image buffered image
     * @param sizeClamping pads image if dimensions are not equal and sets height = width. 
     * @param hAlignment horizontal alignment of image if empty space needs to be filled.
     * @param vAlignment vertical alignment of image if empty space needs to be filled.
     * @param fillColor color of the fill used to fill extra area if the image is to be resized to a power of 2 dimensions 
     * @param imageDimensions returned Rectangle with the position and size of the original image
     * on the resized (power of 2) image.
     * @return power of 2 dimensioned image with the original image painted at the aligned position  
     */ 
    private static BufferedImage createValidTextureImage(BufferedImage image, boolean sizeClamping, int hAlignment,
            int vAlignment, Color fillColor, Rectangle imageDimensions) {
        int width = image.getWidth();
        int height = image.getHeight();

        // For example, 300x100 becomes 512x128, or 512x512 with size clamping.
        int newWidth = getNextLargestPowerOfTwo(width);
        int newHeight = getNextLargestPowerOfTwo(height);
        
        if (sizeClamping) {
            int clampSize = Math.max(newWidth, newHeight);
            newWidth = clampSize;
            newHeight = clampSize;
        }

        // The new image keeps the source pixel type, or uses ARGB when that type is custom.
        BufferedImage textureImage = new BufferedImage(newWidth, newHeight,
                image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());

        // The whole image is filled first so any area the original does not cover shows fillColor.
        int fillRgb = fillColor.getRGB();
        // fill pixels on new image
        // pads sides (vertical) first
        for (int x = 0; x < newWidth; x++) {
            for (int y = 0; y < newHeight; y++) {
                textureImage.setRGB(x, y, fillRgb);
            }
        }

        // replace with original image via alignment (assumes anchored at 0,0)
        int placeX, placeY;
        // horizontal
        switch (hAlignment) {
        case LEFT:
            placeX = 0;
            break;
        case CENTER:
            // For example, 300 wide in 512 gives 106; integer division puts an odd leftover pixel
            // on the right.
            placeX = (newWidth - width) / 2;
            break;
        case RIGHT:
            placeX = (newWidth - width);
            break;
        default:
            throw new IllegalArgumentException("hAlignment must be SwingConstants.LEFT, CENTER or RIGHT");
        }
        // vertical
        switch (vAlignment) {
        case TOP:
            placeY = 0;
            break;
        case CENTER:
            placeY = (newHeight - height) / 2;
            break;
        case BOTTOM:
            placeY = (newHeight - height);
            break;
        default:
            throw new IllegalArgumentException("vAlignment must be SwingConstants.TOP, CENTER, or BOTTOM.");
        }
        // Tells the caller where the original image lies inside the padded one.
        imageDimensions.x = placeX;
        imageDimensions.y = placeY;
        imageDimensions.width = width;
        imageDimensions.height = height;
        
        // x,y,width,height of original image
        int[] originalPixels = image.getRGB(0, 0, width, height,
                null, 0, width);
        // Scan width equals the original width, so rows are copied without gaps.
        textureImage.setRGB(placeX, placeY, width, height,
                originalPixels, 0, width);

        return textureImage;
    }
    
    /**
     * Constructs a base level Texture2D object.
     * 
     * @param image
     *            the texture image
     * @param offsetX x offset of the original image
     * @param offsetY y offset of the original image
     * @param width width of the original image
     * @param height height of the original image
     * @param format
     *            Texture.RGB or Texture.RGBA
     */
    protected JCTexture2D(ImageComponent2D image, int offsetX, int offsetY, int width, int height, int format) {
        // A single base level with no mipmaps, sized to the padded image.
        super(BASE_LEVEL, format, image.getWidth(), image.getHeight());

        setImage(0, image);
        setMinFilter(Texture2D.BASE_LEVEL_LINEAR);
        setMagFilter(Texture2D.BASE_LEVEL_LINEAR);

        // These are the padded texture sizes, which toAlphaX and toAlphaY divide by, not the
        // original image sizes.
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.imageXOffset = offsetX;
        this.imageYOffset = offsetY;
        this.imageWidth = width;
        this.imageHeight = height;
    }


    /**
     * Convert an x index (pixel) into a quad UV shape alpha component (0.0 to 1.0)
     * @param value pixel index
     * @return UV component
     */
    public float toAlphaX(int value) {
        // For example, pixel 106 on a 512-wide texture gives about 0.207.
        return (float) value / width;
    }

    /**
     * Convert a y index (pixel) into a quad UV shape alpha component (0.0 to 1.0)
     * @param value pixel index
     * @return UV component
     */
    public float toAlphaY(int value) {
        return (float) value / height;
    }

    /**
     * Offset of image pasted on texture Rectangle
     * @return x offset
     */
    public int getImageXOffset() {
        return imageXOffset;
    }

    /**
     * Offset of image pasted on texture Rectangle
     * @return y offset
     */
    public int getImageYOffest() {
        return imageYOffset;
    }
    
    /**
     * Dimension of original image 
     * @return width of original image
     */
    public int getImageWidth() {
        return imageWidth;
    }
    
    /**
     * Dimension of original image 
     * @return height of original image
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Valid means both sides are powers of two and, when clamping, equal.
     */
    private static boolean isValidTextureImage(RenderedImage image, boolean sizeClamping) {        
        int width = image.getWidth();
        int height = image.getHeight();
        boolean valid = isPowerOfTwo(width) && isPowerOfTwo(height);
        if(valid && sizeClamping) {
            valid =  width == height;
        }
        return valid;
    }
    
    /**
     * Halves until the value is exactly 1; 8 goes 4, 2, 1 and is true, while 6 goes 3, 1.5, 0.75
     * and is false. Values of 1 or less are false.
     */
    private static boolean isPowerOfTwo(int value) {
        if(value <= 1) {
            return false;
        }
        float result = (float) value;

        for (;;) {
            if (!(result >= 1)) {
                return false;
            }
            result = result / 2;
            if (result == 1) {
                return true;
            }
        }
    }

    
    private static int getNextLargestPowerOfTwo(int value) {
        // Values of 0, 1 or 2 all give 2.
        int MIN_TEXTURE_SIDE_SIZE = 2;    // Texture targets seem to be constrained to >= 2x2 textures
      
        int result = MIN_TEXTURE_SIDE_SIZE;
        
        while (result < value) {
            result *= 2;
        }
        return result;
    }

}
