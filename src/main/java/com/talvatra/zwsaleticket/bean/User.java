/*
 * Operator account held as a table row through UserDao and passed between screens as a Parcel.
 */
package com.talvatra.zwsaleticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * greenDAO entity of an operator account; Parcelable, so a screen can hand the chosen one back.
 */
public class User implements Parcelable {

    private Long id;

    private String user_no;

    private String user_name;

    private String user_password;

    public User() {
    }

    /**
     * Full constructor in column order, used by UserDao when rows are read back; an id of null
     * marks an account not yet inserted.
     */
    public User(Long id, String user_no, String user_name, String user_password) {
        this.id = id;
        this.user_no = user_no;
        this.user_name = user_name;
        this.user_password = user_password;
    }

    /**
     * Reads in the same order writeToParcel writes: id, number, name, password; changing one side
     * alone mismatches every later field.
     */
    protected User(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        user_no = in.readString();
        user_name = in.readString();
        user_password = in.readString();
    }

    /**
     * Android rebuilds the account through this field, whose name must stay exactly CREATOR.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null, so an unsaved account stays unsaved after the trip
        // instead of gaining id 0.
        dest.writeValue(id);
        dest.writeString(user_no);
        dest.writeString(user_name);
        dest.writeString(user_password);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
}
