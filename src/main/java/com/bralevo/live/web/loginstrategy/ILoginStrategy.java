package com.bralevo.live.web.loginstrategy;

/**
 * One way the web login page hands a login over to the app.
 */
public interface ILoginStrategy {

    /**
     * @param url a URL the login page loaded or navigated to
     * @return true when the URL carried a login and the login was started
     */
    boolean login(String url);
}
