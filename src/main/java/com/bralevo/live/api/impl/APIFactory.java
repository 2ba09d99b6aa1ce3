package com.bralevo.live.api.impl;

import com.bralevo.live.core.CoreAPI;
import com.bralevo.live.logic.EventQueue;

/**
 * Creates and holds the API objects through which the core's answers reach the app. Each of them
 * moves its callbacks onto the main thread (the Generated* classes).
 */
public class APIFactory {

    private final CommonAPI commonAPI;
    private final LiveAPI liveAPI;
    private final LoginAPI loginAPI;
    private final NewLiveAPI newLiveAPI;

    private APIFactory(EventQueue eventQueue) {
        CoreAPI coreAPI = new CoreAPI();
        this.commonAPI = new GeneratedCommonAPI(coreAPI, eventQueue);
        this.loginAPI = new GeneratedLoginAPI(coreAPI, eventQueue);
        this.liveAPI = new GeneratedLiveAPI(this);
        this.newLiveAPI = new NewLiveAPI();
    }

    public static APIFactory newInstance(EventQueue eventQueue) {
        return new APIFactory(eventQueue);
    }

    public CommonAPI getCommonAPI() {
        return commonAPI;
    }

    public LiveAPI getLiveAPI() {
        return liveAPI;
    }

    public LoginAPI getLoginAPI() {
        return loginAPI;
    }

    /**
     * The API of the Live2 session.
     */
    public NewLiveAPI getNewLiveApi() {
        return newLiveAPI;
    }
}
