package com.obvedor.map.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.obvedor.map.AGMapView;
import com.obvedor.map.Finishable;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.Point2;
import com.obvedor.map.bitmaps.MarkerIcons;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintain a route layer for an AG Map View object.
 */
public final class RouteLayer extends Layer implements Finishable
{
	/** The dirty flag. */
	private boolean				dirty			= true;
	/** The AGMapView's route colour, a transparent red. */
	private final int			routeColor		= Color.parseColor("#88ff0000");
	/** The AGMapView's waypoint colour. */
	private final int			circleColor		= 0xff368ef9;
	/** The AGMapView's waypoint border width. */
	private float				circleStroke	= 2;
	/** The AGMapView's waypoint radius. */
	private float				circleRadius	= 10;
	/** The start point. */
	private GeoPoint			startPoint;
	/** The end point. */
	private GeoPoint			endPoint;
	/** The waypoint. */
	private GeoPoint			waypoint;
	/** The route points. */
	private List				points			= new ArrayList(1);
	/** The start icon. */
	private static Bitmap		startIcon;
	/** The end icon. */
	private static Bitmap		endIcon;
	/** The start point on screen. */
	private Point2				startScreen;
	/** The end point on screen. */
	private Point2				endScreen;
	/** The route path. */
	private Path				path			= new Path();

	/**
	 * Constructor.
	 * @param mapView the AGMapView object
	 */
	public RouteLayer(AGMapView mapView)
	{
		this.mapView = mapView;
		// Registers this layer for route-change callbacks. The primary layer must already exist.
		this.mapView.getPrimaryLayer().setRouteListener(this);

		/* Load the start and end icons */
		startIcon = MarkerIcons.getFirstIcon();
		endIcon = MarkerIcons.getSecondIcon();
	}

	/**
	 * Called by the tile layer when the route changed; the path is rebuilt on the next draw.
	 * 
	 * @see Finishable#onFinished()
	 */
	@Override
	public final void onFinished()
	{
		// Clears the cached path. The next draw then reprojects all points.
		this.path.reset();
		this.dirty = true;
	}

	/**
	 * The draw task.
	 * 
	 * @param c a Canvas.
	 */
	@Override
	public final void draw(Canvas c)
	{
		super.draw(c);

		List screenPoints = new ArrayList(this.points.size());
		Paint paint;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.routeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8f);

		// Screen positions are computed only while dirty. They stay fixed until onFinished, even
		// if the map moves.
		if (dirty)
		{
			/* Mark it clean */
			dirty = false;
			// Draw route
			for (int i = 0; i < points.size(); i++)
			{
				GeoPoint point = ((GeoPoint) points.get(i));
				Point2 p0 = mapView.getPrimaryLayer().toScreenPoint(point);
				int px1 = p0.getX();
				int py1 = p0.getY();
				screenPoints.add(new Point2(px1, py1));

				if (i > 0)
				{
					// Draw incrementally
					Path route = new Path();
					// Move to previous point
					Point2 pf = (Point2) screenPoints.get(i - 1);
					route.moveTo((float) pf.getX(), (float) pf.getY());
					route.lineTo((float) px1, (float) py1);
					route.close();
					// Union the path
					this.path.addPath(route, 0.01f, 0.01f);
				}
			}
			// Draw icons for Start and Ends
			this.startScreen = mapView.getPrimaryLayer().toScreenPointWithOffset(this.startPoint, -startIcon.getWidth() / 2, -startIcon
							.getHeight());
			this.endScreen = mapView.getPrimaryLayer().toScreenPointWithOffset(this.endPoint, -endIcon.getWidth() / 2, -endIcon.getHeight());
		}
		paint.setPathEffect(new CornerPathEffect(0.01f));
		paint.setColor(this.routeColor);
		c.drawPath(this.path, paint);

		if (this.startPoint != null)
		{
			c.drawBitmap(startIcon, this.startScreen.getX(), this.startScreen.getY(), null);
		}
		if (this.endPoint != null)
		{
			c.drawBitmap(endIcon, this.endScreen.getX(), this.endScreen.getY(), null);
		}

		if (this.waypoint != null)
		{
			// The waypoint is reprojected on every draw, unlike the cached path.
			Point2 p0 = mapView.getPrimaryLayer().toScreenPointWithOffset(this.waypoint, 0, 0);
			// Draw route circle
			paint.setAntiAlias(true);
			paint.setColor(circleColor);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(circleStroke);

			c.drawCircle(p0.getX(), p0.getY(), circleRadius, paint);
		}
	}

	/**
	 * Set the current route waypoint.
	 * 
	 * @param point a GeoPoint.
	 */
	public final void setWaypoint(GeoPoint point)
	{
		this.waypoint = point;
	}

	/**
	 * Set route endpoints.
	 * 
	 * @param start a GeoPoint.
	 * @param end a GeoPoint.
	 */
	public final void setEndpoints(GeoPoint start, GeoPoint end)
	{
		this.startPoint = start;
		this.endPoint = end;
	}

	/**
	 * Set route points.
	 * 
	 * @param list a List.
	 */
	public final void setPoints(List list)
	{
		// Stores the caller's list without copying and without marking the layer dirty.
		this.points = list;
	}
}
