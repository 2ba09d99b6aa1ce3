package com.example.xwalkmodule.webViewImplementations;

/**
 * Receives the page's messages and hands each to the registered callbacks.
 */
public interface IJsMsgReciever {

    void addOnJsMsgCallback(IJsMsgCallbacks callback);

    void removeOnJsMsgCallback(IJsMsgCallbacks callback);
}
