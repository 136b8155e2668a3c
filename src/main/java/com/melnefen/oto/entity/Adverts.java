/*
 * Holds one carousel advert's ID, picture, optional link, name and optional remark as strings,
 * with a getter and setter for each field.
 */
package com.melnefen.oto.entity;

/**
 * 首页轮播的图片信息
 */

public class Adverts {
    private String advId; // 主键ID
    private String advLink; // 链接地址(可为空)
    private String advPicture; // 图片
    private String advRemark; // 备注(可为空)
    private String advName; // 名称

    /**
     * Leaves every field null until the setters run.
     */
    public Adverts() {
    }

    /**
     * Arguments run id, picture, link, name, remark, which is not the field order; since all are
     * strings, swapping picture and link at a call site still compiles.
     */
    public Adverts(String advId, String advPicture, String advLink, String advName, String advRemark) {
        this.advId = advId;
        this.advLink = advLink;
        this.advPicture = advPicture;
        this.advRemark = advRemark;
        this.advName = advName;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setAdvLink(String advLink) {
        this.advLink = advLink;
    }

    public void setAdvPicture(String advPicture) {
        this.advPicture = advPicture;
    }

    public String getAdvId() {
        return advId;
    }

    public String getAdvLink() {
        return advLink;
    }

    public String getAdvPicture() {
        return advPicture;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public void setAdvRemark(String advRemark) {
        this.advRemark = advRemark;
    }

    public String getAdvName() {
        return advName;
    }

    public String getAdvRemark() {
        return advRemark;
    }
}
