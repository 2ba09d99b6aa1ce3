package com.bralevo.live.multidomain.protocol;

import com.google.gson.Gson;

/**
 * The envelope of every frontend message: the qualifier that says what {@code data} is, the
 * context the message belongs to (absent until the server has created one) and the data itself.
 * On the wire it is the JSON object {"qualifier": ..., "contextId": ..., "data": {...}}; null
 * members are left out.
 */
public class FrontendMessageWrapper implements Message {

    public String qualifier;
    public String contextId;
    public Object data;

    public FrontendMessageWrapper(String qualifier, String contextId, Object data) {
        this.qualifier = qualifier;
        this.contextId = contextId;
        this.data = data;
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    /**
     * @return the wrapper as JSON text, without the length prefix
     */
    public String serialize() {
        return new Gson().toJson(this);
    }
}
