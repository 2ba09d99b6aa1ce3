package com.bralevo.live.multidomain.protocol;

import java.util.List;

/**
 * The first message on a new frontend connection. It asks the server to create a context,
 * described by the given properties, and to handle the given wrapped messages inside it.
 * The server answers with a createContextResponse and then with the answers to the messages.
 */
public class BootstrapRequest implements Message {

    public static final String QUALIFIER = "pt.openapi.context/bootstrapRequest";

    public List<KeyValue> properties;
    public List<Message> messages;

    public BootstrapRequest(List<KeyValue> properties, List<Message> messages) {
        this.properties = properties;
        this.messages = messages;
    }

    @Override
    public String getQualifier() {
        return QUALIFIER;
    }
}
