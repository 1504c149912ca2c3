/*
 * Pairs a city name with a flag that marks the entry as a header. Sorting compares city names
 * without regard to case, so "berlin" and "Berlin" compare equal and the header flag has no effect
 * on order.
 */
package com.obvomex.ObvoMex;

public class CityNameDataBean implements Comparable<CityNameDataBean> {
    private String cityname;
    private boolean isHeader;

    public CityNameDataBean(String cityname2, boolean isHeader2) {
        this.cityname = cityname2;
        this.isHeader = isHeader2;
    }

    public String getCityname() {
        return this.cityname;
    }

    public void setCityname(String cityname2) {
        this.cityname = cityname2;
    }

    public boolean isHeader() {
        return this.isHeader;
    }

    public void setIsHeader(boolean isHeader2) {
        this.isHeader = isHeader2;
    }

    /**
     * The name must not be null on either side, because compareToIgnoreCase is called on this name
     * and given the other's.
     */
    @Override
    public int compareTo(CityNameDataBean o) {
        return this.cityname.compareToIgnoreCase(o.getCityname());
    }
}
