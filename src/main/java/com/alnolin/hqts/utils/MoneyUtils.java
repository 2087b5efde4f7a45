/*
 * Turns doubles into short display strings through one BigDecimal routine, builds relative post
 * times from millisecond differences, and puts a platform icon span in front of goods titles.
 */
package com.alnolin.hqts.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.widget.IconSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number and text formatting for goods prices, coupons and earnings.
 */
public class MoneyUtils {

    /** A number with at most two decimals and no trailing zeros: 12 -> "12", 3.50 -> "3.5". */
    public static String format(double value) {
        // Going through String.valueOf keeps the double's short decimal form. Stripping after
        // rounding can give exponent form, e.g. 100.0 becomes 1E+2, which toPlainString prints as
        // "100".
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero of any scale is answered with "0" directly.
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /** A price in yuan. */
    public static String formatPrice(double price) {
        return format(price);
    }

    /** A coupon amount in yuan. */
    public static String formatCoupon(double amount) {
        return format(amount);
    }

    /** What a user earns on a goods: commission x (normal rate + the grade's extra rate). */
    public static String calculateEarnings(double commission, double normalRate, double extraRate) {
        // Example: commission 20 with rates 0.5 and 0.25 earns 15, shown as "15".
        return format(commission * (normalRate + extraRate));
    }

    /** How long ago a feed post was made, relative to now (both in milliseconds). */
    public static String formatTime(long time, long now) {
        long seconds = (now - time) / 1000;
        // A time in the future gives a negative difference and also shows as "刚刚". Example:
        // 7,200,000 ms is 7200 s, 120 min and 2 hours, so "2小时前".
        if (seconds < 60) {
            return "刚刚";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        return (hours / 24) + "天前";
    }

    /** The goods title with the platform badge in place of the first of two leading spaces. */
    public static CharSequence buildPlatformTitle(Context context, int sonPlatform, String title) {
        SpannableString spannableString = new SpannableString("  " + title);
        int icon;
        // Values 1 and 2 pick their badges; any other value gets the tm_icon badge.
        if (sonPlatform == 1) {
            icon = R.mipmap.pdd_icon;
        } else if (sonPlatform == 2) {
            icon = R.mipmap.tb_icon;
        } else {
            icon = R.mipmap.tm_icon;
        }
        // The span covers only the first space, leaving the second as a gap between the badge and
        // the title.
        spannableString.setSpan(new IconSpan(context, icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
