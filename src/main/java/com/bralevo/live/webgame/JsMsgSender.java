package com.bralevo.live.webgame;

import android.os.Looper;
import android.util.Log;

import com.example.xwalkmodule.webViewImplementations.LiveWebViev;
import com.google.gson.Gson;
import com.bralevo.live.logic.GameContext;

import java.lang.reflect.Type;

public class JsMsgSender {
    public static final String TAG = WebgameJsMsgSender.class.getSimpleName();
    protected LiveWebViev webview;
    protected Callback webviewCallback;
    protected Gson gson;

    /**
     * Create JS msg sender instance with gson serializer
     * @param webview app webview element
     */
    public JsMsgSender(LiveWebViev webview) {
        this(webview, new Gson());
    }

    public JsMsgSender(Callback webviewCallback) {
        this.webviewCallback = webviewCallback;
        gson = new Gson();
    }

    /**
     * Create JS msg sender injected with the given gson instance.
     * The send method forces to run in the UI thread.
     * @param webview app webview element
     * @param gson sample: new Gson()
     */
    protected JsMsgSender(LiveWebViev webview, Gson gson) {
        this.webview = webview;
        this.gson = gson;
    }

    /**
     * Send message directly to the webview. The target function name is needed for correct parse.
     *
     * @param message message object to send as json object
     * @param functionName the JS function to call
     * @param messageType Type of message, create by: new TypeToken<SERVER_MESSAGE>(){}.getType()
     * always runs in the UI thread
     */
    public void send(Object message, String functionName, Type messageType) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GameContext.getInstance().getHandler().post(() -> {send(message, functionName, messageType);});
            return;
        }

        String msg = "javascript:" + functionName + "(";
        StringBuilder sb = new StringBuilder(msg);
        gson.toJson(message, messageType, sb);
        sb.append(");");
        msg = sb.toString();

        Log.i(TAG, msg);

        if (webviewCallback != null){
            webviewCallback.loadUrl(msg);
        }else {
            webview.loadUrl(msg);
        }
    }

    /**
     * Runs a "javascript:" URL in whatever shows the page.
     */
    public interface Callback {
        void loadUrl(String url);
    }
}
