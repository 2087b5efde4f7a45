/*
 * Two hooks a share caller implements: one for success and one for failure with a message.
 */
package com.alnolin.hqts.utils;

/**
 * Outcome of a share handed to WeChat by {@link WeChatShareUtils}; called on the main thread.
 */
public abstract class ShareCallback {

    protected abstract void shareSuccess();

    protected abstract void shareFailed(String message);
}
