/*
 * Reads the image field under four names and writes it under two, all on the same image key.
 * Setters call put, so changes reach the server only on a later save. getStatus reads 0 when
 * status is absent, which is none of 1, 2 or -2.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One of a user's slide images (Parse class "UserImages"). The image is an S3 key, or a local
 * file path while an upload is pending (status -2, never saved). Status 1 is shown, 2 deleted.
 */
@ParseClassName("UserImages")
public class UserImages extends ParseObject {

    public UserImages() {
    }

    public String getImage() {
        return getString("image");
    }

    public String getImagePath() {
        return getImage();
    }

    public String getImageUrl() {
        return getImage();
    }

    public String getPath() {
        return getImage();
    }

    public void setImagePath(String image) {
        put("image", image);
    }

    public void setPath(String image) {
        setImagePath(image);
    }

    public int getStatus() {
        return getInt("status");
    }

    public void setStatus(int status) {
        put("status", status);
    }

    public User getUser() {
        return (User) getParseUser("user");
    }

    public void setUser(User user) {
        put("user", user);
    }
}
