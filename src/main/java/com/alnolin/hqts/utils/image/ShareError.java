/*
 * Carries a readable reason for a failed render or save; ShareImageHelper prefixes it with the
 * stage, as in "save failed: " plus the IOException message.
 */
package com.alnolin.hqts.utils.image;

/**
 * Why a {@link ShareImageHelper} run failed.
 */
public class ShareError {

    private final String message;

    public ShareError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
