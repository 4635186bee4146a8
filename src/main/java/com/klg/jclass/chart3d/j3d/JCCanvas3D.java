package com.klg.jclass.chart3d.j3d;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.vecmath.Point3f;

/**
 * Canvas3D that records the last graphics context after each buffer swap so a frame can be read
 * back as an image, and dispatches its own mouse listeners with coordinates shifted into
 * chart-area space.
 */
public class JCCanvas3D extends Canvas3D
{
	protected JCChart3dJava3d chart3d = null;
	private boolean fWaitRenderDone;
	private GraphicsContext3D last_ctx = null;

	public JCCanvas3D(GraphicsConfiguration config)
	{
		super(config);
		// Without enabling these masks, processMouseEvent and processMouseMotionEvent would not be
		// called unless some listener had been registered through the superclass.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK |
			     AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void postRender()
	{
		// Cleared once Java 3D has finished rendering a frame; setWaitRenderFlag(true) before a
		// redraw lets a caller poll until that frame is done.
		fWaitRenderDone = false;
	}

	public void setWaitRenderFlag(boolean val )
	{
		fWaitRenderDone = val;
	}

	public boolean getWaitRenderFlag(){ return fWaitRenderDone; }

	synchronized public void postSwap(){
		super.postSwap();
		// Recorded after the swap so getAsImage reads a completed frame; it stays null until the
		// first swap.
		last_ctx = getGraphicsContext3D();
	}

	public Image getAsImage()
	{
		// Raster position in the image plate; the raster is read back from the canvas, so this
		// point is not used to place it.
		Point3f  p3fd  = new Point3f(-1f,-1f,-1f);

		Raster ras = new Raster(p3fd,Raster.RASTER_COLOR,0,0,getBounds().width,getBounds().height,
				new ImageComponent2D(
					ImageComponent.FORMAT_RGB,
					new BufferedImage(
						getBounds().width,
						getBounds().height,
						BufferedImage.TYPE_INT_RGB)),null);
		// Throws NullPointerException if called before any frame has been swapped, since last_ctx
		// is only set in postSwap.
		last_ctx.readRaster(ras);
		return ras.getImage().getImage();
	}

	public void setChart3d(JCChart3dJava3d chart3d){
		this.chart3d = chart3d;
	}
	
	// Mouse events on the universe are handled here
	transient MouseListener myMouseListener = null;
	/**
	 * Kept apart from the Component listener lists, so listeners added here are dispatched only by
	 * the process methods below.
	 */
	transient MouseMotionListener myMouseMotionListener = null;

	// multi-cast
	/**
	 * Adds the specified mouse listener to receive mouse events from this
	 * component.
	 * If l is null, no exception is thrown and no action is performed.
	 * @param l the mouse listener
	 * @see #removeMouseListener 
	 */
	public synchronized void addMouseListener(MouseListener l) {
		if (l == null) {
		    return;
		}
		myMouseListener = AWTEventMulticaster.add(myMouseListener, l);
	}

	/**
	 * Removes the specified mouse listener. If l is null,
	 * no exception is thrown and no action is performed.
	 * @param l the mouse listener
	 * @see #addMouseListener
	 */
	public synchronized void removeMouseListener(MouseListener l) {
		if (l == null) {
		    return;
		}
		myMouseListener = AWTEventMulticaster.remove(myMouseListener, l);
	}

	/**
	 * Adds the specified mouse motion listener to receive mouse motion events
	 * from this component.
	 * If l is null, no exception is thrown and no action is performed.
	 * @param l the mouse motion listener
	 * @see #removeMouseMotionListener 
	 */
	public synchronized void addMouseMotionListener(MouseMotionListener l) {
		if (l == null) {
		    return;
		}
		myMouseMotionListener = AWTEventMulticaster.add(myMouseMotionListener, l);
	}

	/**
	 * Removes the specified mouse motion listener. If l is null,
	 * no exception is thrown and no action is performed.
	 * @param l the mouse motion listener
	 * @see #addMouseMotionListener
	 */
	public synchronized void removeMouseMotionListener(MouseMotionListener l) {
		if (l == null) {
		    return;
		}
		myMouseMotionListener = AWTEventMulticaster.remove(myMouseMotionListener, l);
	}

	/**
	 * Processes mouse events occurring on this Universe by
	 * dispatching them to any registered
	 * MouseListener objects.
	 * @param e the MouseEvent
	 * @see #addMouseListener
	 * @see #enableEvents
	 */
	protected void processMouseEvent(MouseEvent e) 
	{
		// Copied to a local so a concurrent add or remove cannot change the listener between the
		// null check and the dispatch.
		MouseListener listener = myMouseListener;
		if (listener != null)
		{
			int id = e.getID();
			// Translate mouse event coordinates to the ChartArea2D
			e.translatePoint(chart3d.convertChartAreaXToX(0),chart3d.convertChartAreaYToY(0));

			switch(id)
			{
				case MouseEvent.MOUSE_PRESSED:
					listener.mousePressed(e);
					break;
				case MouseEvent.MOUSE_RELEASED:
					listener.mouseReleased(e);
					break;
				case MouseEvent.MOUSE_CLICKED:
					listener.mouseClicked(e);
					break;
				case MouseEvent.MOUSE_EXITED:
					listener.mouseExited(e);
					break;
				case MouseEvent.MOUSE_ENTERED:
					listener.mouseEntered(e);
					break;
			}
		}
	}

	/**
	 * Processes mouse motion events occurring on this Universe by
	 * dispatching them to any registered
	 * MouseMotionListener objects.
	 * @param e the MouseEvent
	 * @see #addMouseMotionListener
	 * @see #enableEvents 
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		MouseMotionListener listener = myMouseMotionListener;
		if (listener != null)
		{
			int id = e.getID();
			// Translate mouse event coordinates to the ChartArea2D
			e.translatePoint(chart3d.convertChartAreaXToX(0),chart3d.convertChartAreaYToY(0));

			switch(id)
			{
				case MouseEvent.MOUSE_MOVED:
					listener.mouseMoved(e);
					break;
				case MouseEvent.MOUSE_DRAGGED:
					listener.mouseDragged(e);
					break;
			}
		}
	}
}
/* END CLASS DEF JCCanvas3D     */
