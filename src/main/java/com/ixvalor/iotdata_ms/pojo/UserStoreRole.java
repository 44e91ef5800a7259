/*
 * Mutable store-and-role record, plus an isCheck flag, that can travel in an Android Parcel.
 * Fields start at preset defaults, so a role built with the no-arg constructor carries -1 ids, an
 * empty store name, the preset role name and role_type 9999. writeToParcel and the Parcel
 * constructor handle the same ten values in the same order, and CREATOR rebuilds instances from
 * that stream.
 */
package com.ixvalor.iotdata_ms.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存储用户门店角色结构
 */
public class UserStoreRole implements Parcelable {
    /**
     * Ids default to -1 rather than Java's 0, so an id that was never set can be told apart from
     * one set to 0.
     */
    private int id = -1;
    private int store_id = -1;
    private String store_name = "";
    private int store_org_id = -1;
    private int role_id = -1;
    private String role_name = "游客";
    private int role_type = 9999;
    private int store_status = -1;
    private int merch_id=-1;

    private boolean isCheck = false;

    public UserStoreRole() {
    }

    /**
     * Sets only id, store_name and isCheck; every other field keeps its default, so for example
     * role_id stays -1 and role_type stays 9999.
     */
    public UserStoreRole(int id, String store_name, boolean isCheck) {
        this.id = id;
        this.store_name = store_name;
        this.isCheck = isCheck;
    }

    /**
     * The reads must follow writeToParcel exactly, with nine values and then the isCheck byte;
     * adding a field to only one of the two methods would shift every later read.
     */
    protected UserStoreRole(Parcel in) {
        id = in.readInt();
        store_id = in.readInt();
        store_name = in.readString();
        store_org_id = in.readInt();
        role_id = in.readInt();
        role_name = in.readString();
        role_type = in.readInt();
        store_status = in.readInt();
        merch_id=in.readInt();
        // Any non-zero byte is read as true, which matches the 1 or 0 that writeToParcel writes.
        isCheck = in.readByte() != 0;
    }


    public static final Creator<UserStoreRole> CREATOR = new Creator<UserStoreRole>() {
        @Override
        public UserStoreRole createFromParcel(Parcel in) {
            return new UserStoreRole(in);
        }

        @Override
        public UserStoreRole[] newArray(int size) {
            return new UserStoreRole[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getStore_org_id() {
        return store_org_id;
    }

    public void setStore_org_id(int store_org_id) {
        this.store_org_id = store_org_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public int getStore_status() {
        return store_status;
    }

    public void setStore_status(int store_status) {
        this.store_status = store_status;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getMerch_id() {
        return merch_id;
    }

    public void setMerch_id(int merch_id) {
        this.merch_id = merch_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.store_id);
        dest.writeString(this.store_name);
        dest.writeInt(this.store_org_id);
        dest.writeInt(this.role_id);
        dest.writeString(this.role_name);
        dest.writeInt(this.role_type);
        dest.writeInt(this.store_status);
        dest.writeInt(this.merch_id);
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
    }
}
