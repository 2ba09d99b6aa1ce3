package com.bralevo.live.web.loginstrategy

import com.bralevo.live.CommonApplication
import com.bralevo.live.utils.U
import com.bralevo.live.web.CookieHelper

class LadbrokesLoginStrategy : ILoginStrategy {
    override fun login(url: String): Boolean {
        // Any state other than LOGGED_OUT ignores the callback.
        if (CommonApplication.getInstance().loginState != CommonApplication.LoginState.LOGGED_OUT) {
            return false
        }
        val keyValueMap = CookieHelper.getLoginCookies(url)
        if (keyValueMap.containsKey("PT_Login")) {
            val value = keyValueMap["PT_Login"]
            value?.let {
                // PT_Login holds "%7C"-separated values; the second one is the username
                val valuesArr = value.split("%7C").dropLastWhile { it.isEmpty() }.toTypedArray()
                // Needs at least two parts, e.g. "x%7Cuser" gives "user"; otherwise nothing logs in.
                val username = valuesArr.getOrNull(1) ?: return false
                // Login runs, and true is returned, only when LIL_Login is also present.
                val password = keyValueMap["LIL_Login"]
                password?.let {
                    // The lobby is opened for the user data's login, so it names this player.
                    CommonApplication.getInstance().setUserData(username, "")
                    U.sessionManager().login(username, password)
                    return true
                }
            }
            return false
        }
        return false
    }
}
