/*
 * Parcelable creator that rebuilds a RouteErrorData from a Parcel and allocates RouteErrorData
 * arrays of the requested size.
 */
package com.obvedor.navigator.navigation;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteErrorDataCreator implements Parcelable.Creator{
	public final Object createFromParcel(Parcel in) {
		return new RouteErrorData(in);
	}

	public final Object[] newArray(int size) {
		return new RouteErrorData[size];
	}
}
