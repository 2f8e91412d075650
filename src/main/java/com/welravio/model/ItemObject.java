package com.welravio.model;

public class ItemObject {
    private String songName;
    private String songYear;
    private String songAuthor;
    private String image;

    public ItemObject(String songName, String songYear, String songAuthor, String image) {
        this.songName = songName;
        this.songYear = songYear;
        this.songAuthor = songAuthor;
        this.image = image;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongYear() {
        return songYear;
    }

    public String getImage() {
        return image;
    }
}
