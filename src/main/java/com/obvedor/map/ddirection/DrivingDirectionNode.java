package com.obvedor.map.ddirection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A node of a driving direction, passed between screens as a Parcelable.
 */
public class DrivingDirectionNode implements Parcelable {

	/**
	 * Android looks up the creator by this exact field name.
	 */
	public static final Parcelable.Creator CREATOR = new DrivingDirectionNodeCreator();

	public DrivingDirectionNode(Parcel in) {
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
