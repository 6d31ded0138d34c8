// Stand-in for Google Play services' vision barcode (com.google.android.gms.vision.barcode.Barcode,
// here com.google.android.gms.c.a.a): one barcode read from a camera frame, raw value in c.
package com.google.android.gms.c.a;

import android.os.Parcel;
import android.os.Parcelable;

public class a implements Parcelable {
  /** The barcode's raw value, as encoded in it. */
  public String c;

  public a(String rawValue) {
    this.c = rawValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(c);
  }

  public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
    @Override
    public a createFromParcel(Parcel source) {
      return new a(source.readString());
    }

    @Override
    public a[] newArray(int size) {
      return new a[size];
    }
  };
}
