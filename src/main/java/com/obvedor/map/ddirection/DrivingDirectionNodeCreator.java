/*
 * Rebuilds DrivingDirectionNode objects from a Parcel and allocates typed arrays of them for
 * Android parceling.
 */
package com.obvedor.map.ddirection;

import android.os.Parcel;
import android.os.Parcelable;

final class DrivingDirectionNodeCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel in) {
		return new DrivingDirectionNode(in);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new DrivingDirectionNode[size];
	}
}
