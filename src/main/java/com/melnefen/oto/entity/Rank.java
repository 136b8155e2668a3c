/*
 * Holds seven goods fields for one ranking entry as strings, each with a getter and setter; no
 * constructor is declared, so a new instance starts with every field null.
 */
package com.melnefen.oto.entity;

/**
 *  首页商铺排行对应的实体类
 */

public class Rank {

    /**
     * 单条商品评价数
     */
    private String gsComment;

    /**
     * Kept as a string, so IDs are compared with equals, not ==.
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
     * 备注
     */
    private String gsRemark;
    /**
     * 累计销量
     */
    private String gsSellCount;

    public String getGsComment() {
        return gsComment;
    }

    public void setGsComment(String gsComment) {
        this.gsComment = gsComment;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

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

    /**
     * Returns the unparsed price text; callers convert it before any sum or sort.
     */
    public String getGsPrice() {
        return gsPrice;
    }

    public void setGsPrice(String gsPrice) {
        this.gsPrice = gsPrice;
    }

    public String getGsRemark() {
        return gsRemark;
    }

    public void setGsRemark(String gsRemark) {
        this.gsRemark = gsRemark;
    }

    /**
     * The sales total is also text, so sorting by it needs a numeric parse, since string order
     * puts "9" after "10".
     */
    public String getGsSellCount() {
        return gsSellCount;
    }

    public void setGsSellCount(String gsSellCount) {
        this.gsSellCount = gsSellCount;
    }

}
