/*
 * Parcelable holder for download progress: bytes downloaded so far and the total. CREATOR is a
 * @JvmField so Android finds it as a static field and can rebuild instances from a Parcel.
 */
package com.quaralia.ejs.epth5.updater

import android.os.Parcel
import android.os.Parcelable

class Epth5DownloadBean() : Parcelable {

    /**
     * 已经下载字节数
     */
    var downloadedBytes: Long = 0

    /**
     * 下载总字节数
     */
    var totalBytes: Long = 0

    /**
     * Reads downloadedBytes first and then totalBytes, the same order writeToParcel writes them;
     * changing one order without the other swaps the values.
     */
    constructor(inParcel: Parcel) : this() {
        downloadedBytes = inParcel.readLong()
        totalBytes = inParcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(downloadedBytes)
        dest.writeLong(totalBytes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = DownloadBeanCreator()
    }

    class DownloadBeanCreator : Parcelable.Creator<Epth5DownloadBean> {
        override fun createFromParcel(parcel: Parcel): Epth5DownloadBean {
            return Epth5DownloadBean(parcel)
        }

        override fun newArray(size: Int): Array<Epth5DownloadBean?> {
            return arrayOfNulls(size)
        }
    }

}
