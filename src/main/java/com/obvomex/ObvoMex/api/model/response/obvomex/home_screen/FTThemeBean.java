/*
 * Holds a box theme of title, fill, font, border, texture flag and background image as a plain
 * mutable bean with a setter for every field. Unlike the other home-screen beans here, it has no
 * Gson annotations. Its one derived value is isBgImageAvailable.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.obvomex.ObvoMex.utils.StringUtils;

public class FTThemeBean {
    private String ftTitle;
    private String ftBoxFill;
    private String ftFont;
    private String ftBoxBorder;
    private boolean ftApplyTexture;
    private String ft_box_bg_image;
    private boolean ft_box_outline_color;

    public String getFtTitle() {
        return ftTitle;
    }

    public void setFtTitle(String ftTitle) {
        this.ftTitle = ftTitle;
    }

    public String getFtBoxFill() {
        return ftBoxFill;
    }

    public void setFtBoxFill(String ftBoxFill) {
        this.ftBoxFill = ftBoxFill;
    }

    public String getFtBoxBorder() {
        return ftBoxBorder;
    }

    public void setFtBoxBorder(String ftBoxBorder) {
        this.ftBoxBorder = ftBoxBorder;
    }

    public String getFtFont() {
        return ftFont;
    }

    public void setFtFont(String ftFont) {
        this.ftFont = ftFont;
    }

    public boolean isFtApplyTexture() {
        return ftApplyTexture;
    }

    public void setFtApplyTexture(boolean ftApplyTexture) {
        this.ftApplyTexture = ftApplyTexture;
    }

    public String getFt_box_bg_image() {
        return ft_box_bg_image;
    }

    public void setFt_box_bg_image(String ft_box_bg_image) {
        this.ft_box_bg_image = ft_box_bg_image;
    }

    public boolean isFt_box_outline_color() {
        return ft_box_outline_color;
    }

    public void setFt_box_outline_color(boolean ft_box_outline_color) {
        this.ft_box_outline_color = ft_box_outline_color;
    }

    /**
     * Negates StringUtils.isBlank on ft_box_bg_image, so any value that helper calls blank reports
     * no image. The field is read on each call, so a later setFt_box_bg_image changes the answer.
     */
    public boolean isBgImageAvailable () {
        return ! StringUtils.isBlank(ft_box_bg_image);
    }

}
