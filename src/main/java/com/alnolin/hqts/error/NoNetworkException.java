/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.alnolin.hqts.error;

/**
 * 网络请求失败，message 为给用户看的提示
 */
public class NoNetworkException extends Exception {

    public NoNetworkException(String message) {
        super(message);
    }
}
