/*
 * Holds one goods listing's picture, name, price, gsId, gsSellCount, gsRemark, gsComment and
 * gsNumber, all as strings. Gson reads picture, name and price from the JSON keys gsPicture,
 * gsName and gsPrice into shopImageView, shopName and shopPrice; the rest map by their field
 * names.
 */
package com.melnefen.oto.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 商铺的信息
 */

public class Shop {
    /**
     * shopImageView holds picture text from JSON, not an Android view object.
     */
    @SerializedName("gsPicture")
    private String shopImageView;

    @SerializedName("gsName")
    private String shopName;

    @SerializedName("gsPrice")
    private String shopPrice;

    private String gsId;

    private String gsSellCount;

    private String gsRemark;

    private String gsComment;

    private String gsNumber; //商品订单量

    /**
     * Leaves all eight fields null.
     */
    public Shop() {
    }

    /**
     * Takes picture, name, price, ID, sales, remark and comment in that order and leaves gsNumber
     * null; all seven are strings, so a misordered call still compiles.
     */
    public Shop(String shopImageView, String shopName, String shopPrice, String gsId, String gsSellCount, String gsRemark, String gsComment) {
        this.shopImageView = shopImageView;
        this.shopName = shopName;
        this.shopPrice = shopPrice;
        this.gsId = gsId;
        this.gsSellCount = gsSellCount;
        this.gsRemark = gsRemark;
        this.gsComment = gsComment;
    }

    public String getGsComment() {
        return gsComment;
    }

    public String getGsId() {
        return gsId;
    }

    public String getGsNumber() {
        return gsNumber;
    }

    public String getGsRemark() {
        return gsRemark;
    }

    public String getGsSellCount() {
        return gsSellCount;
    }

    public String getShopImageView() {
        return shopImageView;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setGsComment(String gsComment) {
        this.gsComment = gsComment;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public void setGsNumber(String gsNumber) {
        this.gsNumber = gsNumber;
    }

    public void setGsRemark(String gsRemark) {
        this.gsRemark = gsRemark;
    }

    public void setGsSellCount(String gsSellCount) {
        this.gsSellCount = gsSellCount;
    }

    public void setShopImageView(String shopImageView) {
        this.shopImageView = shopImageView;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }
}
