package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.ViewerUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

/**
 * A cell renderer which paints one or more images next to each other.
 *
 */
public class HorizontalIconRenderer implements AnalyzerCellRenderer {
  
  /**
   * A single tracker is shared across paint calls. Image ids are the array positions, so ids
   * repeat between calls.
   */
  private MediaTracker mMediaTracker = new MediaTracker(new JPanel());
  
  /**
   * Convenience method to handle the painting of images on a graphics contex.
   * The object is either a single resource name or an array of them.
   *
   */
  public void paint(Graphics pGraphics, double pWidth, double pHeight,
    Object pObject, boolean pSelected) {
     
    // Create an array of images
    String[] vResources;
    
    // Any other object type, including null, paints nothing.
    if (pObject instanceof String) 
      vResources = new String[] { (String) pObject };
    else if (pObject instanceof String[]) 
      vResources = (String[]) pObject;
    else
      return;

    // Paint across a free space (next to each other) provided by a bounding box in horizontal order
    int vNumImages = vResources.length;
    Image[] vImages = new Image[vNumImages];

    // go over all images
    for (int i = 0; i < vNumImages; i++) {
      
      // Prepare the image for use
      URL vResourceUrl = ViewerUtils.getResource(vResources[i]);
      vImages[i] = Toolkit.getDefaultToolkit().createImage(vResourceUrl);
      mMediaTracker.addImage(vImages[i], i);
    }

    // Wait for all the images to be loaded
    try {      
      // An interrupt is swallowed, and painting goes on with images that may not be fully loaded.
      mMediaTracker.waitForAll();
    }
    catch (InterruptedException ignore) {
    }
    
    // Stop tracking the loaded images
    for (int i = 0; i < vNumImages; i++) 
      mMediaTracker.removeImage(vImages[i]);
    

    // Paint the images in the given graphics context
    final int vWidth = (int) pWidth;
    final int vHeight = (int) pHeight;

    // Go over all the images
    for (int i = 0; i < vNumImages; i++) {
      
      // Prepare all the images for painting
      Image vImage = vImages[i];
      // The height is -1 while it is still unknown, which only shifts the image down slightly.
      int vImageHeight = vImage.getHeight(null);
      // Each image starts at an equal share of the width. For example, width 100 with 3 images
      // gives x = 0, 33 and 66. Wider images overlap the next one.
      int vX = (vWidth / vNumImages) * i;
      // Images are centred vertically, and ones taller than the cell are pinned to the top.
      int vY = Math.max(0, (vHeight - vImageHeight) / 2);

      // Draw the image
      pGraphics.drawImage(vImage, vX, vY, null);
    } 
  }
}
