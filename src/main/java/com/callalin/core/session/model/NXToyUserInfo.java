/*
 * A plain holder of a user's profile as public fields, which NXClassInfo turns into a map or JSON.
 * copyFrom overwrites this object in place with another instance's values.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyUserInfo extends NXClassInfo {
    public int memType;
    public String subID;
    public String memID;
    public String name;
    public String pictureUrl;
    public long npsn;
    public String email;
    public int gender;
    public int age_range_max;
    public int age_range_min;
    public String birthDay;
    public String firstName;
    public String middleName;
    public String lastName;
    public String thirdPartyToken;
    public String fbBizToken;

    /**
     * Every field is reassigned, and strings are copied by reference, so holders of this object
     * see the new values without swapping references. A null other throws NullPointerException at
     * the first read, and any field added to the class must also be copied here or it keeps its
     * old value.
     */
    public void copyFrom(NXToyUserInfo other) {
        memType = other.memType;
        subID = other.subID;
        memID = other.memID;
        name = other.name;
        pictureUrl = other.pictureUrl;
        npsn = other.npsn;
        email = other.email;
        gender = other.gender;
        age_range_max = other.age_range_max;
        age_range_min = other.age_range_min;
        birthDay = other.birthDay;
        firstName = other.firstName;
        middleName = other.middleName;
        lastName = other.lastName;
        thirdPartyToken = other.thirdPartyToken;
        fbBizToken = other.fbBizToken;
    }
}
