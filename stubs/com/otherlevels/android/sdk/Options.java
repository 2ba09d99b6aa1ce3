/*
 * Stand-in for the OtherLevels SDK: the start options given to OlAndroidLibrary.init.
 */
package com.otherlevels.android.sdk;

public class Options {

    public String appKey;
    public String gcmSenderId;
}
