/*
 * Plain holder for a layout name and an integer layout type, with no annotations, parser or logic;
 * an absent type reads as 0.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

public class CardType {

    private String layout_name;
    private int layout_type;

    public String getLayout_name() {
        return layout_name;
    }

    public void setLayout_name(String layout_name) {
        this.layout_name = layout_name;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }
}
