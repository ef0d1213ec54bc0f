/*
 * Parcelable for the four ad texts: writeToParcel writes title, description, green and promo in
 * that order, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package app.promo

import android.os.Parcel
import android.os.Parcelable

// реклама, которую экраны передают друг другу в extra "ads"
class AdInfo(val title: String, val description: String, val green: String, val promo: String) : Parcelable {

    /**
     * A null string read from the parcel fails its !! with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(green)
        parcel.writeString(promo)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AdInfo> {
        override fun createFromParcel(parcel: Parcel): AdInfo = AdInfo(parcel)

        override fun newArray(size: Int): Array<AdInfo?> = arrayOfNulls(size)
    }
}
