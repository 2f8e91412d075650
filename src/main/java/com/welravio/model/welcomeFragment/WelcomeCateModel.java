/*
 * Gson target that turns the "category" JSON array into a list of entries, each holding one
 * "cate_value" string; the list is null if the key is missing.
 */
package com.welravio.model.welcomeFragment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelcomeCateModel {

    @SerializedName("category")
    private List<WelcomeCateCheckList> cateCheckList;

    public List<WelcomeCateCheckList> getWelcomeCateCheckList() {
        return cateCheckList;
    }

    public class WelcomeCateCheckList {
        String cate_value;

        public String getCate_value() {
            return cate_value;
        }
    }
}
