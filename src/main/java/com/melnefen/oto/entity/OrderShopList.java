/*
 * Holds the same four string fields as DbOrderTitle, a goods item's name, picture, price and sell
 * count, each with a getter and setter; with no declared constructor, all four start null.
 */
package com.melnefen.oto.entity;

public class OrderShopList {
    private String gsName;

    private String gsPicture;

    private String gsPrice;

    /**
     * The sell count is text too, so callers convert it themselves.
     */
    private String gsSellCount;

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getGsPicture() {
        return gsPicture;
    }

    public void setGsPicture(String gsPicture) {
        this.gsPicture = gsPicture;
    }

    public String getGsPrice() {
        return gsPrice;
    }

    public void setGsPrice(String gsPrice) {
        this.gsPrice = gsPrice;
    }

    public String getGsSellCount() {
        return gsSellCount;
    }

    public void setGsSellCount(String gsSellCount) {
        this.gsSellCount = gsSellCount;
    }
}
