/*
 * Holds the image, name and display text of one home-screen item as strings, each with a getter
 * and setter.
 */
package com.melnefen.oto.entity;

/**
 * 首页的Item信息
 */

public class HomeItem {
    private String homeItemImage;
    private String homeItemName;
    private String homeItemShow;

    public HomeItem() {}

    /**
     * Maps imageId to homeItemImage, imageName to homeItemName and showText to homeItemShow; the
     * assignments run out of parameter order, but each value lands in its matching field.
     */
    public HomeItem(String imageId, String imageName, String showText) {
        this.homeItemImage = imageId;
        this.homeItemShow = showText;
        this.homeItemName = imageName;
    }

    public void setHomeItemImage(String homeItemImage) {
        this.homeItemImage = homeItemImage;
    }

    public void setHomeItemName(String homeItemName) {
        this.homeItemName = homeItemName;
    }

    public void setHomeItemShow(String homeItemShow) {
        this.homeItemShow = homeItemShow;
    }

    public String getHomeItemImage() {
        return homeItemImage;
    }

    public String getHomeItemName() {
        return homeItemName;
    }

    public String getHomeItemShow() {
        return homeItemShow;
    }
}
