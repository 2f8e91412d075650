/*
 * Immutable holder for a listed item: the constructor fixes its four strings and there are no
 * setters, so a changed item needs a new object.
 */
package com.welravio.model;

public class ItemObject {
    private String id;
    private String name;
    private String slug;
    private String image;

    public ItemObject(String id, String name, String slug, String image) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
