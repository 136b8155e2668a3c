/*
 * Holds a goods item's name, picture, price and sell count as strings, with a getter and setter
 * for each; having no declared constructor, it starts with all four null.
 */
package com.melnefen.oto.entity;

public class DbOrderTitle {
    private String gsName;

    private String gsPicture;

    /**
     * Kept as a string; parse it before any arithmetic.
     */
    private String gsPrice;

    private String gsSellCount;

    public String getGsName() {
        return gsName;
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

    public void setGsName(String gsName) {
        this.gsName = gsName;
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
}
