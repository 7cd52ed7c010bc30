/*
 * Each setter stores its String as given and each getter hands it back, with no parsing, defaults
 * or checks, so a User can be filled in any order and partly filled users are normal.
 */
package com.quavivia.myoffice.model;

/**
 * The signed-in user, or one person in a birthday list. Unset values are null.
 * setUserlocation and getUserLocation read and write the same field.
 */
public class User
{
    /**
     * All text, location_lat and location_long included, so coordinates must be parsed by whoever
     * uses them. userlocationID and userLocation are separate fields: AppTest.signIn puts an id
     * such as "1" in one and a name such as "sfa" in the other.
     */
    String userId,userName,userEmail,userImage,userType,location_name,location_lat,location_long,userLocation,userlocationID,dob,doa,mobile_no;
    /**
     * Has only a getter here; as an int it starts at 0, not null.
     */
    int user_flag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }

    public String getLocation_long() {
        return location_long;
    }

    public void setLocation_long(String location_long) {
        this.location_long = location_long;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserlocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserlocationID() {
        return userlocationID;
    }

    public void setUserlocationID(String userlocationID) {
        this.userlocationID = userlocationID;
    }

    /**
     * dob and doa are kept as the text the caller gives; no date format is enforced.
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDoa() {
        return doa;
    }

    public void setDoa(String doa) {
        this.doa = doa;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public int getUser_flag() {
        return user_flag;
    }
}
