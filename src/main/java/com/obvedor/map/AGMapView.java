package com.obvedor.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvedor.map.layer.Layer;
import com.obvedor.map.layer.TileLayer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The view that holds the map's layers, drawn in the order they were added, and the state of a
 * touch on it: the pinch scale, its focus and the touch phase.
 */
public class AGMapView extends View {

	/**
	 * Drawn first to last and offered touches last to first, so the layer drawn on top gets a
	 * touch first.
	 */
	protected Vector layers = new Vector();
	protected TileLayer primaryLayer;
	protected TileLayer secondaryLayer;
	private int viewWidth;
	private int viewHeight;
	/**
	 * 1.0 means no pinch stretch.
	 */
	private float scale = 1.0f;
	/** 0 no touch, 1 a finger down, 2 a pinch going on. */
	private int touchPhase;
	/** The pinch focus. */
	private int focusX;
	private int focusY;
	private float panX;
	private float panY;

	/**
	 * Sized from the start; the other constructor leaves width and height at 0 until resize.
	 */
	public AGMapView(Context context, int width, int height) {
		super(context);
		viewWidth = width;
		viewHeight = height;
	}

	public AGMapView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public final void addLayer(Layer layer) {
		layers.addElement(layer);
	}

	public final TileLayer getPrimaryLayer() {
		return primaryLayer;
	}

	public final TileLayer getTrafficOverlay() {
		return secondaryLayer;
	}

	public final int getViewWidth() {
		return viewWidth;
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final int getTouchPhase() {
		return touchPhase;
	}

	public final void setTouchPhase(int touchPhase) {
		this.touchPhase = touchPhase;
	}

	public final int getFocusX() {
		return focusX;
	}

	public final void setFocusX(int focusX) {
		this.focusX = focusX;
	}

	public final int getFocusY() {
		return focusY;
	}

	public final void setFocusY(int focusY) {
		this.focusY = focusY;
	}

	public final float getPanX() {
		return panX;
	}

	public final void setPanX(float panX) {
		this.panX = panX;
	}

	public final float getPanY() {
		return panY;
	}

	public final void setPanY(float panY) {
		this.panY = panY;
	}

	/** Pans every viewport layer by pixels. */
	protected void updateOverlays(int dx, int dy) {
		// Only layers that implement MapViewport follow the pan; the others stay where they are.
		for (Enumeration e = layers.elements(); e.hasMoreElements();) {
			Object layer = e.nextElement();
			if (layer instanceof MapViewport)
				((MapViewport) layer).panBy(dx, dy);
		}
	}

	/** Offers a touch to the layers, the top one first; true when one took it. */
	protected boolean dispatchTouch(MotionEvent event) {
		// Hidden layers are skipped here, as in onDraw.
		for (int i = layers.size() - 1; i >= 0; i--) {
			Layer layer = (Layer) layers.elementAt(i);
			if (layer.isVisible() && layer.onTouch(event))
				return true;
		}
		return false;
	}

	/**
	 * Every layer gets the new size, hidden ones too.
	 */
	protected void resize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		for (Enumeration e = layers.elements(); e.hasMoreElements();)
			((Layer) e.nextElement()).resize(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Enumeration e = layers.elements(); e.hasMoreElements();) {
			Layer layer = (Layer) e.nextElement();
			if (layer.isVisible())
				layer.draw(canvas);
		}
	}
}
