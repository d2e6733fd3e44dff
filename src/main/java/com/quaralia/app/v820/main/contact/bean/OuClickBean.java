/*
 * Parcelable crumb, so the path can be put into an Intent or Bundle and rebuilt on the other side.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order: ouName,
 * ouGuid, dimensionguid, enableClick. Changing one side without the other shifts every later read.
 */
package com.quaralia.app.v820.main.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One crumb of the department path on the organisation page ("mClickList"): the unit, the
 * dimension it belongs to and whether tapping the crumb goes back to it.
 */
public class OuClickBean implements Parcelable {

    public String ouName;
    public String ouGuid;
    public String dimensionguid;
    public boolean enableClick;

    /**
     * Empty constructor for building a crumb field by field with the setters.
     */
    public OuClickBean() {
    }

    protected OuClickBean(Parcel in) {
        ouName = in.readString();
        ouGuid = in.readString();
        dimensionguid = in.readString();
        // The boolean travels as one byte: 1 is written for true and 0 for false, and any non-zero
        // byte reads back as true.
        enableClick = in.readByte() != 0;
    }

    public static final Creator<OuClickBean> CREATOR = new Creator<OuClickBean>() {
        @Override
        public OuClickBean createFromParcel(Parcel in) {
            return new OuClickBean(in);
        }

        @Override
        public OuClickBean[] newArray(int size) {
            return new OuClickBean[size];
        }
    };

    public String getOuName() {
        return ouName;
    }

    public void setOuName(String ouName) {
        this.ouName = ouName;
    }

    public String getOuGuid() {
        return ouGuid;
    }

    public void setOuGuid(String ouGuid) {
        this.ouGuid = ouGuid;
    }

    public String getDimensionguid() {
        return dimensionguid;
    }

    public void setDimensionguid(String dimensionguid) {
        this.dimensionguid = dimensionguid;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    @Override
    public int describeContents() {
        // 0 means the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ouName);
        dest.writeString(ouGuid);
        dest.writeString(dimensionguid);
        dest.writeByte((byte) (enableClick ? 1 : 0));
    }
}
