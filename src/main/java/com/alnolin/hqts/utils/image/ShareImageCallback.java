/*
 * Callback contract for ShareImageHelper; every call carries the same file name, which lets one
 * callback follow several saves at once.
 */
package com.alnolin.hqts.utils.image;

/**
 * Progress of a {@link ShareImageHelper} run; every method is called on the main thread.
 * onStart first, then onSuccess (file name, absolute saved path) or onError, then onComplete.
 */
public interface ShareImageCallback {

    void onStart(String fileName);

    void onSuccess(String fileName, String path);

    void onError(ShareError error);

    void onComplete(String fileName);
}
