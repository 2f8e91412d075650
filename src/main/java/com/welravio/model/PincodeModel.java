/*
 * Maps a postal-code lookup reply whose JSON keys are capitalized: @SerializedName binds "Status",
 * "PostOffice", "District" and "State" to the Java fields, and Gson leaves any absent key null.
 */
package com.welravio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PincodeModel {
    @SerializedName("Status")
    private String status;
    @SerializedName("PostOffice")
    private List<PostOffice> postOffice;

    public String getStatus() {
        return status;
    }

    public List<PostOffice> getPostOffice() {
        return postOffice;
    }

    public static class PostOffice {
        /**
         * The JSON "District" value lands here, so getCity returns the district name.
         */
        @SerializedName("District")
        private String city;
        @SerializedName("State")
        private String state;

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }
    }
}
