/*
 * Parcelable creator that rebuilds a NavigationSummary from a Parcel and allocates
 * NavigationSummary arrays of the requested size.
 */
package com.obvedor.navigator.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;

final class NavigationSummaryCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new NavigationSummary(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new NavigationSummary[size];
  }
}
