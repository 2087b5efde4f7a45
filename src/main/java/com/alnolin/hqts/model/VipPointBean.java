/*
 * Pairs a point price with a number of days. Both come from the constructor and can later be
 * changed by the setters.
 */
package com.alnolin.hqts.model;

public class VipPointBean {

    private int point; // 价格
    private int day;

    public VipPointBean(int point, int day) {
        this.point = point;
        this.day = day;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
