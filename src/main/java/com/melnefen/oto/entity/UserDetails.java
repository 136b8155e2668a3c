/*
 * Holds a user's profile as twelve plain String fields, each with a getter and a setter that do no
 * validation, trimming or conversion, so any field may be null or empty as supplied. Objects are
 * either built empty and filled through the setters, or built with the eleven-argument
 * constructor.
 */
package com.melnefen.oto.entity;

public class UserDetails {
	private String userSex;
	private String userName;
	private String userSchoolNumber;
	private String userSchool;
	private String userTelephone;
	private String userAdress;
	private String userQqEmail;
	private String userHeadIcm;
	private String userNickName;
	private String userLike;
	private String schoolId;
	/**
	 * Only setUserId assigns this field and neither constructor does, so it stays null until it is
	 * set explicitly.
	 */
	private String userId;
	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public UserDetails() {
	}
	/**
	 * Copies eleven values into the fields in parameter order, which differs from the field
	 * declaration order. Since all of them are Strings, passing arguments in the wrong position
	 * compiles and silently swaps values.
	 */
	public UserDetails(String usersex,String username,String userschoolnumber,String userschool,String usertelephone,
			String useradress,String userqqemail,String userheadjcm,String usernickname,String userlike,String schoolid) {
		this.userSex = usersex;
		this.userName = username;
		this.userSchoolNumber = userschoolnumber;
		this.userSchool = userschool;
		this.userTelephone = usertelephone;
		this.userAdress = useradress;
		this.userQqEmail = userqqemail;
		this.userHeadIcm = userheadjcm;
		this.userNickName = usernickname;
		this.userLike = userlike;
		this.schoolId = schoolid;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getUserAdress() {
		return userAdress;
	}
	public void setUserAdress(String userAdress) {
		this.userAdress = userAdress;
	}
	public String getUserHeadIcm() {
		return userHeadIcm;
	}
	public void setUserHeadIcm(String userHeadIcm) {
		this.userHeadIcm = userHeadIcm;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserLike() {
		return userLike;
	}
	public void setUserLike(String userLike) {
		this.userLike = userLike;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserQqEmail() {
		return userQqEmail;
	}
	public void setUserQqEmail(String userQqEmail) {
		this.userQqEmail = userQqEmail;
	}
	public String getUserSchool() {
		return userSchool;
	}
	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}
	public String getUserSchoolNumber() {
		return userSchoolNumber;
	}
	public void setUserSchoolNumber(String userSchoolNumber) {
		this.userSchoolNumber = userSchoolNumber;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserTelephone() {
		return userTelephone;
	}
	public void setUserTelephone(String userTelephone) {
		this.userTelephone = userTelephone;
	}
	
}
