/*
 * Holds an order's amount, identifiers, type, payment and status details, buyer contact fields,
 * remark, creation date and the goods it contains, and flattens all of it into an Android Parcel.
 * The fourteen strings go first and the goods list last, with each BuyCar written through its own
 * writeToParcel and rebuilt through BuyCar.CREATOR. The Parcel constructor must read in the same
 * order that writeToParcel writes.
 */
package com.melnefen.oto.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyOrder implements Parcelable {
    private String orderAmount;

    private String orderId;

    private String orderNumber;//订单编号

    private String orderType;//订单类型

    private String payTime;//付款时间

    private String payType;//付款方式

    private String status;//订单状态

    /**
     * Kept separately from status; the two are set and parcelled independently.
     */
    private String strStatus;

    private String userAdress;

    private String userCall;

    private String userName;

    private String userSchool;

    private String remark;//备注

    private String createDate;

    /**
     * Holds the caller's list object directly; the getter and setter neither copy nor check it, so
     * edits made through either reach this order.
     */
    private List<BuyCar> goodsList;//订单所属的商品列表

    /**
     * Leaves every field null, including goodsList.
     */
    public MyOrder() {

    }

    /**
     * Reads fourteen strings and then the typed list, mirroring writeToParcel field for field; a
     * mismatch in order or count shifts every later value.
     */
    protected MyOrder(Parcel in) {
        orderAmount = in.readString();
        orderId = in.readString();
        orderNumber = in.readString();
        orderType = in.readString();
        payTime = in.readString();
        payType = in.readString();
        status = in.readString();
        strStatus = in.readString();
        userAdress = in.readString();
        userCall = in.readString();
        userName = in.readString();
        userSchool = in.readString();
        remark = in.readString();
        createDate = in.readString();
        // createTypedArrayList returns null if a null list was written, so goodsList can come back
        // null.
        goodsList = in.createTypedArrayList(BuyCar.CREATOR);
    }

    /**
     * Sets eleven fields; userSchool, remark, createDate and goodsList stay null until their
     * setters run.
     */
    public MyOrder(String orderAmount, String orderId, String orderNumber, String orderType, String payTime, String payType, String status, String strStatus, String userAdress, String userCall, String userName) {
        this.orderAmount = orderAmount;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderType = orderType;
        this.payTime = payTime;
        this.payType = payType;
        this.status = status;
        this.strStatus = strStatus;
        this.userAdress = userAdress;
        this.userCall = userCall;
        this.userName = userName;

    }

    @Override
    public int describeContents() {
        // Zero: neither the strings nor the nested BuyCar items carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderAmount);
        dest.writeString(orderId);
        dest.writeString(orderNumber);
        dest.writeString(orderType);
        dest.writeString(payTime);
        dest.writeString(payType);
        dest.writeString(status);
        dest.writeString(strStatus);
        dest.writeString(userAdress);
        dest.writeString(userCall);
        dest.writeString(userName);
        dest.writeString(userSchool);
        dest.writeString(remark);
        dest.writeString(createDate);
        // Writes a count and then each BuyCar through its writeToParcel, or a marker for null, and
        // must stay last to match the reader.
        dest.writeTypedList(goodsList);
    }

    /**
     * Rebuilds orders through the Parcel constructor; newArray only allocates slots, all of them
     * null.
     */
    public static final Creator<MyOrder> CREATOR = new Creator<MyOrder>() {
        @Override
        public MyOrder createFromParcel(Parcel in) {
            return new MyOrder(in);
        }

        @Override
        public MyOrder[] newArray(int size) {
            return new MyOrder[size];
        }
    };

    /**
     * Returns the stored list, which may be null when the order was built with either constructor
     * and the list was not yet set.
     */
    public List<BuyCar> getGoodsList() {
        return goodsList;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public String getUserAdress() {
        return userAdress;
    }

    public String getUserCall() {
        return userCall;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGoodsList(List<BuyCar> goodsList) {
        this.goodsList = goodsList;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public void setUserAdress(String userAdress) {
        this.userAdress = userAdress;
    }

    public void setUserCall(String userCall) {
        this.userCall = userCall;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }
}
