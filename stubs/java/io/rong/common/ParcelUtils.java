package io.rong.common;

import android.os.Parcel;

/**
 * Working replacement of the RongCloud IM SDK for this project: writes and reads the fields of
 * message contents in a Parcel.
 */
public class ParcelUtils {

	public static void writeToParcel(Parcel out, String value) {
		out.writeString(value);
	}

	public static void writeToParcel(Parcel out, Integer value) {
		out.writeInt(value);
	}

	public static String readFromParcel(Parcel in) {
		return in.readString();
	}

	public static int readIntFromParcel(Parcel in) {
		return in.readInt();
	}
}
