package com.bralevo.live.web.loginstrategy

import android.net.Uri
import android.text.TextUtils
import com.bralevo.live.CommonApplication
import com.bralevo.live.R
import com.bralevo.live.logic.Event
import com.bralevo.live.utils.U
import com.bralevo.live.utils.Utils

class HtcmdLoginStrategy : ILoginStrategy {
    override fun login(url: String): Boolean {
        // The query carries the credentials, so it is left out of the log
        Utils.logD("Login", "Login callback url: " + url.substringBefore('?'))
        // Replacing the first ':' with "://" turns an opaque "htcmd:login?username=a&password=b"
        // into a hierarchical URI; getQueryParameter throws on opaque URIs.
        val uri = Uri.parse(url.replaceFirst(":", "://"))
        val username = uri.getQueryParameter("username")
        val password = uri.getQueryParameter("password")
        return if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            CommonApplication.getInstance().setUserData(username!!, "")
            U.sessionManager().login(username, password)
            true
        } else {
            // Reached when either parameter is missing or empty.
            CommonApplication.getInstance().eventQueue.postEvent(Event.EVENT_DIALOG_ERROR_SHOW, R.string.message_error_login_error)
            false
        }

    }
}
