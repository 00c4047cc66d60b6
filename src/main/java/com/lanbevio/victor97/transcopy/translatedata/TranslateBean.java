/*
 * Carries one translation result between Gson, the screens and the history list. Gson fills the
 * reply fields, Parcelable lets an instance travel in a Bundle or Intent, and favorite is set on
 * its own through CanFavorite. The parcel constructor must read the fields in exactly the order
 * that writeToParcel writes them, or every later field shifts.
 */
package com.lanbevio.victor97.transcopy.translatedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One openapi reply (doctype json, version 1.2) as Gson reads it, plus the favourite flag of its
 * history row.
 */
public class TranslateBean implements Parcelable, CanFavorite {

    /**
     * Stays 0 when the reply has no errorCode, since Gson leaves absent fields at the value the
     * constructor gave them.
     */
    private int errorCode;
    private String query;
    private List<String> translation;
    private BasicBean basic;
    /**
     * Not part of the reply, so Gson leaves it false until setFavorite is called.
     */
    private boolean favorite;

    public TranslateBean() {
    }

    protected TranslateBean(Parcel in) {
        errorCode = in.readInt();
        query = in.readString();
        // createStringArrayList gives null when a null list was written, so a missing translation
        // survives the round trip.
        translation = in.createStringArrayList();
        // 1 marks a basic part, with its phonetic and explains after it
        if (in.readInt() == 1) {
            basic = new BasicBean();
            basic.phonetic = in.readString();
            basic.explains = in.createStringArrayList();
        }
        favorite = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(query);
        dest.writeStringList(translation);
        // A 0/1 marker goes before the optional basic part because BasicBean is not Parcelable
        // itself; the constructor reads the same marker.
        dest.writeInt(basic != null ? 1 : 0);
        if (basic != null) {
            dest.writeString(basic.phonetic);
            dest.writeStringList(basic.explains);
        }
        // Booleans travel as 0/1 ints, matching the favorite read at the end of the parcel
        // constructor.
        dest.writeInt(favorite ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, hence 0.
        return 0;
    }

    /**
     * Android's parcel machinery finds this static CREATOR field by name to rebuild instances.
     */
    public static final Creator<TranslateBean> CREATOR = new Creator<TranslateBean>() {
        @Override
        public TranslateBean createFromParcel(Parcel in) {
            return new TranslateBean(in);
        }

        @Override
        public TranslateBean[] newArray(int size) {
            return new TranslateBean[size];
        }
    };

    public int getErrorCode() {
        return errorCode;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<String> getTranslation() {
        return translation;
    }

    public void setTranslation(List<String> translation) {
        this.translation = translation;
    }

    public BasicBean getBasic() {
        return basic;
    }

    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(Boolean isFavorite) {
        favorite = isFavorite;
    }

    /**
     * Dictionary part of the reply, holding the phonetic and the explains list. Gson fills it by
     * field name.
     */
    public static class BasicBean {

        private String phonetic;
        private List<String> explains;

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public List<String> getExplains() {
            return explains;
        }
    }
}
