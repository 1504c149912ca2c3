package com.obvomex.ObvoMex.dao;

import com.obvomex.ObvoMex.utils.TammAftyS3Util;

/**
 * Entity mapped to table BADGE.
 */
public class Badge {

    private Long id;
    private String objectId;
    private String sku;
    private int type;
    private String category;
    private String title;
    private int status;
    private java.util.Date createdDate;

    public Badge() {
    }

    public Badge(Long id, String objectId, String sku, int type, String category, String title, int status, java.util.Date createdDate) {
        this.id = id;
        this.objectId = objectId;
        this.sku = sku;
        this.type = type;
        this.category = category;
        this.title = title;
        this.status = status;
        this.createdDate = createdDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public java.util.Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(java.util.Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Badges are served as gift images keyed by their sku.
     */
    public String getImageUrl() {
        return TammAftyS3Util.getGiftImageUrl(null, sku);
    }

    public String getImageThumbUrl() {
        return TammAftyS3Util.getGiftImageUrl(null, sku);
    }

}
