package com.bralevo.live.multidomain.protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Builds outgoing frontend messages: wraps them with the current context id and frames them
 * for the socket. A frame is a 4-byte big-endian length followed by that many bytes of UTF-8
 * JSON (the serialized {@link FrontendMessageWrapper}).
 */
public class Serializer {

    private String contextId;

    public FrontendMessageWrapper wrap(Message message) {
        return wrap(message.getQualifier(), message);
    }

    public FrontendMessageWrapper wrap(String qualifier, Object data) {
        return new FrontendMessageWrapper(qualifier, contextId, data);
    }

    /**
     * Sets the context id that every message wrapped from now on carries.
     */
    public void setContext(String contextId) {
        this.contextId = contextId;
    }

    /**
     * @return the frame for the given serialized message: its UTF-8 byte length as a 4-byte
     * big-endian integer, then the bytes
     */
    public byte[] prependMessageLength(String message) {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }
}
