/*
 * Describes one tab as a title, an optional type string, the fragment class to show and an
 * optional argument bundle. It implements Parcelable by writing the fragment class as its name and
 * restoring it with Class.forName.
 */
package com.obvomex.ObvoMex.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Tab implements Parcelable {

    private String title;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Class getFragmentClazz() {
        return fragmentClazz;
    }

    public void setFragmentClazz(Class fragmentClazz) {
        this.fragmentClazz = fragmentClazz;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    private Class fragmentClazz;
    private Bundle bundle;

    /**
     * Leaves both type and bundle null.
     */
    public Tab(String title, Class fragmentClazz) {
        this(title, fragmentClazz, null);
    }

    public Tab(String title,String type, Class fragmentClazz) {
        this(title,type, fragmentClazz, null);
    }

    /**
     * Leaves type null, which is then written to the parcel as a null string.
     */
    public Tab(String title, Class fragmentClazz, Bundle bundle) {
        this.title = title;
        this.fragmentClazz = fragmentClazz;
        this.bundle = bundle;
    }
    /**
     * The only constructor that sets type. The type is written to the parcel, so it survives
     * unparceling.
     */
    public Tab(String title,String type, Class fragmentClazz, Bundle bundle) {
        this.title = title;
        this.fragmentClazz = fragmentClazz;
        this.bundle = bundle;
        this.type = type;
    }

    /**
     * Reads in the order writeToParcel writes. If Class.forName fails, for example on an unknown
     * or null name, the exception is swallowed and fragmentClazz stays null.
     */
    protected Tab(Parcel in) {
        title = in.readString();
        try {
            fragmentClazz = Class.forName(in.readString());
        } catch (Exception e) {
        }
        bundle = in.readBundle();
        type = in.readString();
    }

    /**
     * Parcelable needs this public static field to rebuild Tab instances and typed arrays.
     */
    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Field order must match Tab(Parcel): title, class name, bundle, type. A null fragmentClazz
        // throws here.
        dest.writeString(fragmentClazz.getName());
        dest.writeBundle(bundle);
        dest.writeString(type);
    }
}
