package com.mivorio.dev660614.app669856;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio that the audio service reports as paused, kept so it can be resumed later.
 */
public class AudioItem implements Parcelable {

    final String path;

    public AudioItem(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
