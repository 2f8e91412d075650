/*
 * Gson target for profile responses: "my_profile" maps to a list of profile entries and "medivik"
 * to a list of msg/error entries; either list is null when its key is absent.
 */
package com.welravio.model.Profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileModel {

    @SerializedName("my_profile")
    private List<UserProfileList> profileList;

    @SerializedName("medivik")
    private List<UserUpdateProfileList> updateProfileList;

    public List<UserUpdateProfileList> getUserUpdateProfileList() {
        return updateProfileList;
    }

    public List<UserProfileList> getUserProfileList() {
        return profileList;
    }


    public static class UserProfileList {

        String email, medicash, refercash, name, mobile, refercode;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getMedicash() {
            return medicash;
        }

        public String getRefercode() {
            return refercode;
        }

        public String getRefercash() {
            return refercash;
        }
    }

    public static class UserUpdateProfileList {

        /**
         * Both stay null when the response omits them.
         */
        String msg, error;

        public String getError() {
            return error;
        }

        public String getMsg() {
            return msg;
        }
    }
}
