/*
 * Holds the signed-in user's profile: identity and contact fields, a nested avatar with small and
 * big URLs, linked third-party accounts, and an open JSON object of app-defined properties. The
 * two collection getters create an empty list or JSONObject on first read and keep it in the
 * field. Callers can therefore add entries without null checks, and those entries stay on this
 * bean. avatarUrl() gives the small avatar URL, with "" in place of null, for display code.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile; extraProperties holds app-defined keys.
 */
public class ProfileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String username;
    private String phoneNumber;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    /**
     * age is a String, not a number, so any text is stored exactly as given.
     */
    private String age;
    private AvatarUrlBean avatarUrl;
    private List<String> thirdAccount;
    /**
     * Typed as fastjson's JSONObject, so any keys and value types fit; the bean checks none of
     * them.
     */
    private JSONObject extraProperties;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public AvatarUrlBean getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(AvatarUrlBean avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Never null: an empty list when no third-party account is linked.
     */
    public List<String> getThirdAccount() {
        // The first call on a null field stores a new empty ArrayList, so later calls return that
        // same list. After setThirdAccount(null), the next call creates a fresh one.
        if (thirdAccount == null) {
            thirdAccount = new ArrayList<>();
        }
        return thirdAccount;
    }

    public void setThirdAccount(List<String> thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    /**
     * Never null: an empty object when no extra property is stored.
     */
    public JSONObject getExtraProperties() {
        // Same lazy pattern: the new JSONObject is stored in the field, so
        // getExtraProperties().put(key, value) stays on this profile.
        if (extraProperties == null) {
            extraProperties = new JSONObject();
        }
        return extraProperties;
    }

    public void setExtraProperties(JSONObject extraProperties) {
        this.extraProperties = extraProperties;
    }

    /**
     * The small avatar's URL, or "" without an avatar.
     */
    public String avatarUrl() {
        // Checks avatarUrl first and then its small URL. If avatarUrl is null, or small is null,
        // the result is "". If small holds a URL, that URL is returned. The name has no get
        // prefix, so JavaBean-style mappers do not treat it as a property.
        return avatarUrl == null || avatarUrl.getSmall() == null ? "" : avatarUrl.getSmall();
    }

    @Override
    public String toString() {
        // Reads the fields directly, so thirdAccount and extraProperties print as null until their
        // getters have been called.
        return "ProfileBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", avatarUrl=" + avatarUrl +
                ", thirdAccount=" + thirdAccount +
                ", extraProperties=" + extraProperties +
                '}';
    }

    /**
     * Avatar image URLs.
     */
    public static class AvatarUrlBean implements Serializable {

        /**
         * Fixed at 1, like the outer class, so a stored profile with its avatar keeps passing the
         * version check after fields are added.
         */
        private static final long serialVersionUID = 1L;

        private String small;
        private String big;

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        public String getBig() {
            return big;
        }

        public void setBig(String big) {
            this.big = big;
        }

        @Override
        public String toString() {
            return "AvatarUrlBean{" +
                    "small='" + small + '\'' +
                    ", big='" + big + '\'' +
                    '}';
        }

    }

}
