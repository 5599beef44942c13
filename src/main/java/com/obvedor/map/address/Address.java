/*
 * Packs a labelled latitude and longitude into an Android Parcel and rebuilds it, with CREATOR
 * supplying instances through AddressCreator.
 */
package com.obvedor.map.address;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable
{
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeString(label);
	}

	public static final Parcelable.Creator CREATOR	= new AddressCreator();
	private String	label;
	private double	latitude;
	private double	longitude;

	public Address(Parcel in)
	{
		// Reads the fields in the same order writeToParcel wrote them, so changing the order on
		// either side alone corrupts the values.
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.label = in.readString();
	}
}
