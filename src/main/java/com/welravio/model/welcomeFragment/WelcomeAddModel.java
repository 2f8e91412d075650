/*
 * Gson target for the welcome screen: the "family" array yields WelcomeAddList entries, each
 * carrying a "cate_e" category list and an "image_slider" list of image URLs. Callers walk from
 * getWelcomeAddList into each entry's two lists.
 */
package com.welravio.model.welcomeFragment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelcomeAddModel {

    @SerializedName("family")
    private List<WelcomeAddList> familyList;

    public List<WelcomeAddList> getWelcomeAddList() {
        return familyList;
    }

    public class WelcomeAddList {
        /**
         * Keys are mapped explicitly here, unlike the leaf classes below whose field names must
         * equal the JSON keys; a missing key leaves the list null.
         */
        @SerializedName("cate_e")
        private List<WelcomeCateList> cateList;

        @SerializedName("image_slider")
        private List<WelcomeImageSliderList> imageSliderList;

        public List<WelcomeCateList> getWelcomeCateList() {
            return cateList;
        }

        public List<WelcomeImageSliderList> getWelcomeImageSliderList() {
            return imageSliderList;
        }

        public class WelcomeImageSliderList {
            String image_url;

            public String getImage_url() {
                return image_url;
            }
        }

        public class WelcomeCateList {
            String id_main_cat, main_cat_name, cat_slug, cat_img;

            public String getId_main_cat() {
                return id_main_cat;
            }

            public String getMain_cat_name() {
                return main_cat_name;
            }

            public String getCat_slug() {
                return cat_slug;
            }

            public String getCat_img() {
                return cat_img;
            }
        }
    }
}
