// Stands in for AgentWeb (com.just.agentweb.ChromeClientCallbackManager), the callback type the app uses.
package com.just.agentweb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
