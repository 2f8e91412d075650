/*
 * Mutable holder for one health-blog entry, filled and read field by field through setters and
 * getters with no checks. Every value is a String, the id included, so ordering by id or date
 * compares text: "10" sorts before "9".
 */
package com.welravio.model.HealthBlog;

public class BlogModel {
    private String id;
    private String title;
    private String description;
    /**
     * Stores whatever string the source gives for the image; nothing here loads or checks it.
     */
    private String featured_image;
    /**
     * Date and time are separate unparsed strings, so combining or comparing them as moments needs
     * parsing by the caller.
     */
    private String date;
    private String time;
    private String meta_description;
    private String author;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMeta_description() {
        return meta_description;
    }

    public void setMeta_description(String meta_description) {
        this.meta_description = meta_description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
