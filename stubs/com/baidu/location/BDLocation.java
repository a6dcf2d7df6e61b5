// Stand-in for Baidu's location SDK (not served; a device): one position fix, as LocationClient reports it.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	double mLatitude, mLongitude;
	String mCity, mAddrStr;
	int mLocType;

	public BDLocation() {}

	public double getLatitude() { return mLatitude; }
	public void setLatitude(double latitude) { mLatitude = latitude; }
	public double getLongitude() { return mLongitude; }
	public void setLongitude(double longitude) { mLongitude = longitude; }
	public String getCity() { return mCity; }
	public String getAddrStr() { return mAddrStr; }
	public int getLocType() { return mLocType; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only these five fields go into the Parcel in this stub; the SDK's BDLocation also
		// carries values such as radius and time, which this stub does not have.
		out.writeDouble(mLatitude);
		out.writeDouble(mLongitude);
		out.writeString(mCity);
		out.writeString(mAddrStr);
		out.writeInt(mLocType);
	}

	public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			BDLocation l = new BDLocation();
			l.mLatitude = in.readDouble();
			l.mLongitude = in.readDouble();
			l.mCity = in.readString();
			l.mAddrStr = in.readString();
			l.mLocType = in.readInt();
			return l;
		}

		@Override
		public BDLocation[] newArray(int size) { return new BDLocation[size]; }
	};
}
