/*
 * Carries one cart line's goods data, a selection flag and two integer counters, and flattens them
 * into an Android Parcel so the object can pass between components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR ties them together when the
 * platform rebuilds an instance.
 */
package com.melnefen.oto.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车对应的商品信息
 */

public class BuyCar implements Parcelable {
    private String gslId;
    private String gsName; // 商品名称
    private String gsPicture; // 商品图片
    /**
     * Price and counts are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String gsPrice; // 商品单价
    private String gsCount;
    private String gsId; // 商品ID
    private String gsComment; // 单条商品评价数
    private String gsSellCount; // 累计销量
    private String gsNumber; // 商品订单量
    private int id;
    private int carNum;

    /**
     * Starts false; it crosses the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isSelected; // 是否被选

    public BuyCar() {
    }

    /**
     * Fills only the five given fields; gslId, gsComment, gsSellCount and gsNumber stay null, id
     * and carNum stay 0, and isSelected stays false.
     */
    public BuyCar(String gsId, String gsName, String gsPicture, String gsPrice, String gsCount) {
        this.gsId = gsId;
        this.gsName = gsName;
        this.gsPicture = gsPicture;
        this.gsPrice = gsPrice;
        this.gsCount = gsCount;
    }

    /**
     * Reads back in exactly the order writeToParcel writes: nine strings, two ints, then one byte.
     * Moving or adding a field on one side only shifts every later read and garbles the result.
     */
    protected BuyCar(Parcel in) {
        gslId = in.readString();
        gsName = in.readString();
        gsPicture = in.readString();
        gsPrice = in.readString();
        gsCount = in.readString();
        gsId = in.readString();
        gsComment = in.readString();
        gsSellCount = in.readString();
        gsNumber = in.readString();
        id = in.readInt();
        carNum = in.readInt();
        // Any nonzero byte counts as selected, matching the 1/0 written in writeToParcel.
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written and read back as null, so unset fields survive the round trip.
        dest.writeString(gslId);
        dest.writeString(gsName);
        dest.writeString(gsPicture);
        dest.writeString(gsPrice);
        dest.writeString(gsCount);
        dest.writeString(gsId);
        dest.writeString(gsComment);
        dest.writeString(gsSellCount);
        dest.writeString(gsNumber);
        dest.writeInt(id);
        dest.writeInt(carNum);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Android looks up this public static field to rebuild BuyCar objects, and MyOrder passes it
     * in to rebuild its goods list.
     */
    public static final Creator<BuyCar> CREATOR = new Creator<BuyCar>() {
        @Override
        public BuyCar createFromParcel(Parcel in) {
            return new BuyCar(in);
        }

        @Override
        public BuyCar[] newArray(int size) {
            return new BuyCar[size];
        }
    };

    public String getGsComment() {
        return gsComment;
    }

    public String getGsCount() {
        return gsCount;
    }

    public String getGsId() {
        return gsId;
    }

    public String getGsName() {
        return gsName;
    }

    public String getGslId() {
        return gslId;
    }

    public String getGsNumber() {
        return gsNumber;
    }

    public String getGsPicture() {
        return gsPicture;
    }

    public String getGsPrice() {
        return gsPrice;
    }

    public String getGsSellCount() {
        return gsSellCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setGsComment(String gsComment) {
        this.gsComment = gsComment;
    }

    public void setGsCount(String gsCount) {
        this.gsCount = gsCount;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public void setGslId(String gslId) {
        this.gslId = gslId;
    }

    public void setGsNumber(String gsNumber) {
        this.gsNumber = gsNumber;
    }

    public void setGsPicture(String gsPicture) {
        this.gsPicture = gsPicture;
    }

    public void setGsPrice(String gsPrice) {
        this.gsPrice = gsPrice;
    }

    public void setGsSellCount(String gsSellCount) {
        this.gsSellCount = gsSellCount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public static Creator<BuyCar> getCREATOR() {
        return CREATOR;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }
}
