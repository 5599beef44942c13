package com.obvedor.navigator.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvedor.navigator.navigation.RouteErrorData;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation summary for the route.
 */
public class NavigationSummary implements Parcelable
{
	private String origin;
	private String destination;
	private double distance;
	private double duration;
	private List routeErrors = new ArrayList();

	public static final Parcelable.Creator CREATOR = new NavigationSummaryCreator();


	public NavigationSummary()
	{
	}

	/**
	 * Initialise navigation summary for parcelable
	 */
	public NavigationSummary(Parcel in)
	{
		this();

		origin = in.readString();
		destination = in.readString();
		distance = in.readDouble();
		duration = in.readDouble();
		// The list is read back with its element type's creator, so the writer below must produce
		// entries in the layout RouteErrorData.CREATOR expects.
		in.readTypedList(routeErrors, RouteErrorData.CREATOR);
	}


	/**
	 * Set the active route calculated distance.
	 *
	 * @param distance
	 */
	public final void setDistance(double distance)
	{
		this.distance = distance;
	}


	/**
	 * Set the active route origin name.
	 *
	 * @param origin
	 */
	public final void setOrigin(String origin)
	{
		this.origin = origin;
	}


	public final double getDuration()
	{
		return duration;
	}

	/**
	 * Set the active route calculated duration.
	 *
	 * @param duration
	 */
	public final void setDuration(double duration)
	{
		this.duration = duration;
	}


	/**
	 * Set the active destination name.
	 *
	 * @param destination
	 */
	public final void setDestination(String destination)
	{
		this.destination = destination;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(origin);
		out.writeString(destination);
		out.writeDouble(distance);
		out.writeDouble(duration);
		// Field order here must match the Parcel constructor exactly: origin, destination,
		// distance, duration, then the error list.
		out.writeTypedList(routeErrors);
	}
}
