package com.obvomex.ObvoMex.ui.adapter;

/**
 * One row of a popup menu: the id handed to the click listener, the text shown, and an optional
 * icon (0 for none).
 */
public class PopupItem {

    private final int id;
    private final String name;
    private final int imageResId;

    public PopupItem(int id, String name) {
        this(id, name, 0);
    }

    public PopupItem(int id, String name, int imageResId) {
        this.id = id;
        this.name = name;
        this.imageResId = imageResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }
}
