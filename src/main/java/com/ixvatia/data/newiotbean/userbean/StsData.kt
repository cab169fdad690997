/*
 * Holds seven string values and makes them Parcelable so Android can pass them between components.
 * The Parcel constructor reads them back in the same order that writeToParcel writes them.
 */
package com.ixvatia.data.newiotbean.userbean

import android.os.Parcel
import android.os.Parcelable

data class StsData(
        val access_key_id: String,
        val access_key_secret: String,
        val bucket: String,
        val endpoint: String,
        val firstkey: String,
        val oss_host: String,
        val security_token: String
) : Parcelable {
    /**
     * readString() can return null, and toString() then turns it into the text "null" instead of
     * failing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString()) {
    }

    /**
     * This write order must match the constructor's read order, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(access_key_id)
        parcel.writeString(access_key_secret)
        parcel.writeString(bucket)
        parcel.writeString(endpoint)
        parcel.writeString(firstkey)
        parcel.writeString(oss_host)
        parcel.writeString(security_token)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild StsData instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<StsData> {
        override fun createFromParcel(parcel: Parcel): StsData {
            return StsData(parcel)
        }

        override fun newArray(size: Int): Array<StsData?> {
            return arrayOfNulls(size)
        }
    }

}
