/*
 * Plain holder of one social user's profile; unset fields stay null or zero.
 */
package kr.co.callalin.android.sns;

/**
 * SNS 친구/사용자 정보
 */
public class NPAuthUser {
    public String memID;
    public String name;
    public String pictureURL;
    public String birthDay;
    public String firstName;
    public String lastName;
    public int gender;
    public int agerangeMax;
    public int agerangeMin;
}
