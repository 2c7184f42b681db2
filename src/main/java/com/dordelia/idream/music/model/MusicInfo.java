/*
 * Describes one song and travels through Bundles and Parcels as a Parcelable. writeToParcel and
 * the private Parcel constructor must handle the ten fields in the same order and types: seven
 * strings, then three ints. Adding a field means changing both. CREATOR rebuilds instances, which
 * Bundle.getParcelable relies on.
 */
package com.dordelia.idream.music.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌曲信息
 */
public class MusicInfo implements Parcelable {
    /**
     * Kept as a String. MusicUtils fills it from MediaStore's numeric _ID, and HypnoticFragment
     * parses it back with Integer.valueOf.
     */
    private String id;
    private String name;
    private String author;
    private String label;
    private String url;
    private String createtime;
    private String path;
    /**
     * favorite, fromNet and downloadStatue are int flags matching the INTEGER columns in
     * DatabaseHelper.
     */
    private int favorite;
    private int fromNet;
    public int downloadStatue;

    public MusicInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
     */
    private MusicInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        author = in.readString();
        label = in.readString();
        url = in.readString();
        createtime = in.readString();
        path = in.readString();
        favorite = in.readInt();
        fromNet = in.readInt();
        downloadStatue = in.readInt();
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeString(createtime);
        dest.writeString(path);
        dest.writeInt(favorite);
        dest.writeInt(fromNet);
        dest.writeInt(downloadStatue);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getFromNet() {
        return fromNet;
    }

    public void setFromNet(int fromNet) {
        this.fromNet = fromNet;
    }
}
