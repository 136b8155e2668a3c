/*
 * Holds one ongoing goods item's ID, name, picture, price and on-sale count, plus a cart count,
 * all as strings.
 */
package com.melnefen.oto.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 正在进行对应的信息
 */

public class RunIng {
    /**
     * 商品自己id
     */
    private String gsId;
    /**
     * 商品名称
     */
    private String gsName;
    /**
     * 商品图片
     */
    private String gsPicture;
    /**
     * 商品单价
     */
    private String gsPrice;
    /**
     * 在售数量
     */
    @SerializedName("gsSellCount")
    private String gsCount;

    /**
     * Has no SerializedName, so Gson maps it from a JSON key gsShopCount and leaves it null when
     * that key is absent.
     */
    private String gsShopCount;//购物车中已有的数量

    public RunIng() {
    }

    /**
     * Leaves gsShopCount null; the fifth argument goes into gsCount, the field that Gson fills
     * from gsSellCount.
     */
    public RunIng(String gsId, String gsName, String gsPicture, String gsPrice, String gsCount) {
        this.gsId = gsId;
        this.gsName = gsName;
        this.gsPicture = gsPicture;
        this.gsPrice = gsPrice;
        this.gsCount = gsCount;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public void setGsPicture(String gsPicture) {
        this.gsPicture = gsPicture;
    }

    public void setGsPrice(String gsPrice) {
        this.gsPrice = gsPrice;
    }

    /**
     * The parameter is named gsSellCount but sets gsCount, matching the JSON key mapped onto that
     * field.
     */
    public void setGsCount(String gsSellCount) {
        this.gsCount = gsSellCount;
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

    public String getGsPicture() {
        return gsPicture;
    }

    public String getGsPrice() {
        return gsPrice;
    }

    public void setGsShopCount(String gsShopCount) {
        this.gsShopCount = gsShopCount;
    }

    public String getGsShopCount() {
        return gsShopCount;
    }
}
