package com.bralevo.live.multidomain.protocol;

/**
 * The server's answer to a {@link BootstrapRequest}: the id of the context it created. Later
 * messages on the connection carry this id (see {@link Serializer#setContext(String)}).
 */
public class CreateContextResponse implements Message {

    public static final String QUALIFIER = "pt.openapi.context/createContextResponse";

    public String contextId;

    @Override
    public String getQualifier() {
        return QUALIFIER;
    }
}
