package com.obvomex.ObvoMex.dao;

/**
 * Entity mapped to table CAROUSAL_DEVICE_IMAGE.
 */
public class CarousalDeviceImage {

    private Long id;
    private String remoteUrl;
    private String deviceUrl;

    public CarousalDeviceImage(Long id, String remoteUrl, String deviceUrl) {
        this.id = id;
        this.remoteUrl = remoteUrl;
        this.deviceUrl = deviceUrl;
    }

    public CarousalDeviceImage(String remoteUrl, String deviceUrl) {
        this.remoteUrl = remoteUrl;
        this.deviceUrl = deviceUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }


}
