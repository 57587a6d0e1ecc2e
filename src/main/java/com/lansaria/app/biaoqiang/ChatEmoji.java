package com.lansaria.app.biaoqiang;

/**
 * One emoji of the face grid (FaceAdapter): id is the resource of its picture.
 */
public class ChatEmoji {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
