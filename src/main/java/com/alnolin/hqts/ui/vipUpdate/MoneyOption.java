/*
 * Holds one purchasable choice (a display name, an integer amount, a number of days) plus a
 * selected flag, with plain getters and setters that store any value as given, zero or negative
 * included.
 */
package com.alnolin.hqts.ui.vipUpdate;

public class MoneyOption {
    private String name;
    private int amount;
    private int days;
    /**
     * The false initializer never survives, since the only constructor always overwrites it with
     * its argument.
     */
    private boolean selected = false;

    public MoneyOption(String name, int amount, int days, boolean selected) {
        this.name = name;
        this.amount = amount;
        this.days = days;
        this.selected = selected;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
