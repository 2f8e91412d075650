/*
 * Holds one saved prescription entry with no logic of its own: an id, an image name, a type string
 * and an int selected marker. Each is read and written only through its getter and setter, with no
 * checks on the values.
 */
package com.welravio.HomeModule.PrescriptionModule;

public class SavedPrescriptionModel {
    private String id;
    private String imgname;
    private String type;
    private int selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
