/*
 * Rebuilds Address objects from a Parcel and allocates Address arrays for the Parcelable
 * framework.
 */
package com.obvedor.map.address;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel in)
	{
		return new Address(in);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new Address[size];
	}
}
