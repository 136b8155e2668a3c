/*
 * Holds a goods item's gsId, gsComment, gsName, gsPicture, gsPrice and gsSellCount values as
 * strings, with a getter and setter for each field.
 */
package com.melnefen.oto.entity;

/**
 *  商铺详细信息
 */

public class DetailsShop {
    private String gsId;
    private String gsComment;
    private String gsName;
    private String gsPicture;
    /**
     * Price stays textual; parse it before comparing or summing.
     */
    private String gsPrice;
    private String gsSellCount;

    /**
     * Leaves all six fields null.
     */
    public DetailsShop() {
    }

    /**
     * Takes gsComment first and gsId second, ahead of name, picture, price and sell count; every
     * parameter is a String, so a swapped pair compiles and lands in the wrong field.
     */
    public DetailsShop(String gsComment, String gsId, String gsName, String gsPicture, String gsPrice, String gsSellCount) {
        this.gsComment = gsComment;
        this.gsId = gsId;
        this.gsName = gsName;
        this.gsPicture = gsPicture;
        this.gsPrice = gsPrice;
        this.gsSellCount = gsSellCount;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public void setGsComment(String gsComment) {
        this.gsComment = gsComment;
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

    public String getGsSellCount() {
        return gsSellCount;
    }

    public String getGsId() {
        return gsId;
    }

    public String getGsComment() {
        return gsComment;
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
}
