/*
 * Holds one user's profile as plain string properties, from login identity (user ID and login
 * token) through the mother's details to the baby's birth data, each read and written through a
 * getter/setter pair. Every field starts as an empty string, and the KEY_ constants carry the
 * exact spelling of each field's name so other code can refer to a property by text. No setter
 * checks or converts its input, so a field holds whatever text, or null, was last passed in.
 */
package com.fenvinor.app.module;

public class UserInfo {

      /**
       * Each KEY_ value is spelled exactly like its matching field below, capitals included; for
       * example KEY_MOTHER_BIRTHDAY holds "MotherBirthDay", the name of the MotherBirthDay field.
       */
      public static final String KEY_USER_ID ="UserID";
      public static final String KEY_LOGIN_TOKEN = "LoginToken"; 
   
    
      public static final String KEY_TRUE_NAME = "TrueName";
      public static final String KEY_NICK_NAME = "NickName";
      public static final String KEY_GENDER = "Gender";
      public static final String KEY_MOTHER_AGE = "MotherAge";
      public static final String KEY_MOTHER_BIRTH_YEAR = "MotherBirthYear";
      public static final String KEY_MOTHER_BIRTH_MONTH = "MotherBirthMonth";
      public static final String KEY_MOTHER_BIRTHDAY = "MotherBirthDay";
      public static final String KEY_MOBILE_PHONE = "MobilePhone";
      public static final String KEY_BABY_BIRTH_DATE = "BabyBirthDate";
      public static final String KEY_BABY_BIRTHED = "BabyBirthed";
      public static final String KEY_BABY_GENDER = "BabyGender";
      public static final String KEY_BABY_NAME = "BabyName";
      public static final String KEY_DUEDATE = "DueDate";
      public static final String KEY_IS_PREMATURE = "IsPremature";
      public static final String KEY_BIRTH_WAY = "BirthWay";
      public static final String KEY_AVATAR = "Avatar";
  	  public static final String KEY_HAS_SECURITY_QUESTION = "HasSecurityQuestion";

      
    /**
     * Fields start as empty strings rather than null, so a new object's getters return empty text
     * until a setter runs.
     */
    private String UserID = "";
    private String LoginToken = "";
    private String TrueName = "";
    private String NickName = "";
    private String Gender = "";
    private String MotherAge = "";
    /**
     * The mother's birth date is kept as three separate text parts beside MotherAge, and nothing
     * here keeps the age consistent with those parts.
     */
    private String MotherBirthYear = "";
    private String MotherBirthMonth = "";
    private String MotherBirthDay = "";
    private String MobilePhone = "";
    private String Avatar = "";
    private String BabyBirthDate = "";
    /**
     * Flag-like values such as BabyBirthed, IsPremature and HasSecurityQuestion are plain strings
     * too; nothing here parses or validates them, so every caller must agree on the text that is
     * used.
     */
    private String BabyBirthed = "";
    private String BabyGender = "";
    private String BabyName = "";
    private String BirthWay = "";
    private String DueDate = "";
    private String IsPremature = "";
	private String HasSecurityQuestion = "";


	public String getUserID() {
		return UserID;
	}
	/**
	 * Setters assign the argument directly with no check, so passing null makes the matching
	 * getter return null instead of empty text.
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getLoginToken() {
		return LoginToken;
	}
	public void setLoginToken(String loginToken) {
		LoginToken = loginToken;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getMotherAge() {
		return MotherAge;
	}
	public void setMotherAge(String motherAge) {
		MotherAge = motherAge;
	}
	public String getMotherBirthYear() {
		return MotherBirthYear;
	}
	public void setMotherBirthYear(String motherBirthYear) {
		MotherBirthYear = motherBirthYear;
	}
	public String getMotherBirthMonth() {
		return MotherBirthMonth;
	}
	public void setMotherBirthMonth(String motherBirthMonth) {
		MotherBirthMonth = motherBirthMonth;
	}
	public String getMotherBirthDay() {
		return MotherBirthDay;
	}
	public void setMotherBirthDay(String motherBirthDay) {
		MotherBirthDay = motherBirthDay;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getBabyBirthDate() {
		return BabyBirthDate;
	}
	public void setBabyBirthDate(String babyBirthDate) {
		BabyBirthDate = babyBirthDate;
	}
	public String getBabyBirthed() {
		return BabyBirthed;
	}
	public void setBabyBirthed(String babyBirthed) {
		BabyBirthed = babyBirthed;
	}
	public String getBabyGender() {
		return BabyGender;
	}
	public void setBabyGender(String babyGender) {
		BabyGender = babyGender;
	}
	public String getBabyName() {
		return BabyName;
	}
	public void setBabyName(String babyName) {
		BabyName = babyName;
	}
	public String getDueDate() {
		return DueDate;
	}
	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}
	public String getIsPremature() {
		return IsPremature;
	}
	public void setIsPremature(String isPremature) {
		IsPremature = isPremature;
	}
	public String getBirthWay() {
		return BirthWay;
	}
	public void setBirthWay(String birthWay) {
		BirthWay = birthWay;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getHasSecurityQuestion() {
		return HasSecurityQuestion;
	}
	public void setHasSecurityQuestion(String hasSecurityQuestion) {
		HasSecurityQuestion = hasSecurityQuestion;
	}
   
	

   

}
