package com.obvedor.map.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obvedor.map.AGMapView;

/**
 * Base class for displaying graphical information on the AGMapView.
 */
public class Layer
{
	/**
	 * Get the visible state of this layer.
	 * 
	 * @return boolean TRUE if the layer has been set to visible.
	 */
	public final boolean isVisible()
	{
		return visible;
	}

	/**
	 * Override the onTouch callback.
	 * 
	 * @param event the MotionEvent
	 * @return boolean TRUE if the event was handled.
	 */
	public boolean onTouch(MotionEvent event)
	{
		// Returns false so that unhandled events carry on to other handlers.
		return false;
	}

	/**
	 * Override this in derived classes.
	 * 
	 * @param viewWidth an int.
	 * @param viewHeight an int.
	 */
	public void resize(int viewWidth, int viewHeight)
	{
		/* No-op */
	}

	/**
	 * Draw routine; override in derived classes.
	 * 
	 * @param c the Canvas
	 */
	public void draw(Canvas c)
	{
		/* No-op */
	}

	/**
	 * MapView reference.
	 */
	public AGMapView	mapView;
	/**
	 * World origin x.
	 */
	public int			originX;
	/**
	 * World origin y.
	 */
	public int			originY;
	/**
	 * Visible flag.
	 */
	private boolean		visible	= true;
	
	/**
	 * Set the visible state of this layer.
	 * 
	 * @param visibleState boolean visible state of this layer
	 */
	public void setVisible(boolean visibleState)
	{
		// TileLayer overrides this to switch its engine on or off, so the flag here is not updated
		// for TileLayer.
		this.visible = visibleState;
	}
}
