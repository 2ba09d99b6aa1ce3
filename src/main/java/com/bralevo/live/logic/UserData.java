/*
 * Keeps one user's login, password, token and nickname, and persists the login and password
 * through the app's Preferences under fixed keys. When Italian regulation is enabled the password
 * is never written or read back: save stores an empty string and load substitutes one.
 */
package com.bralevo.live.logic;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.bralevo.live.BR;
import com.bralevo.live.Preferences;
import com.bralevo.live.config.ui.UIConfigUtils;
import com.bralevo.live.utils.U;

public class UserData extends BaseObservable {
    private String login;
    private String password;
    private String loginToken;

    private String nickname = "";

    public UserData(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public static UserData load() {
        Preferences prefs = U.app().getPreferences();
        String userName = prefs.getString("com.bralevo.prefs.userName", null);
        String password = UIConfigUtils.isItalianRegulationEnabled() ? "" : prefs.getString("com.bralevo.prefs.password", null);
        UserData userData = null;
        // Returns null unless a user name is stored and, outside Italian regulation, a password as
        // well. Under regulation the empty password lets a stored name alone restore the user.
        if (userName != null && password != null) {
            userData = new UserData(userName, password);
        }
        return userData;
    }

    public void save() {
        Preferences prefs = U.app().getPreferences();
        prefs.saveString("com.bralevo.prefs.userName", login);
        prefs.saveString("com.bralevo.prefs.password", UIConfigUtils.isItalianRegulationEnabled() ? "" : password);
    }

    public static void clear() {
        Preferences prefs = U.app().getPreferences();
        prefs.remove("com.bralevo.prefs.userName");
        prefs.remove("com.bralevo.prefs.password");
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public void setData(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        // Clearing the choose flag stops GameContext.pushNickname from posting, and the
        // BR.nickname notification refreshes bound views.
        GameContext.getInstance().setChooseNickName(false);
        notifyPropertyChanged(BR.nickname);
    }

    @Bindable
    public String getNickname() {
        return nickname;
    }

    public String getLobbyNickname() {
        // TextUtils.isEmpty covers both null and empty, so either falls back to the login.
        return TextUtils.isEmpty(getNickname()) ? login : getNickname();
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
