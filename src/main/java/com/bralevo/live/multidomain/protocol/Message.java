package com.bralevo.live.multidomain.protocol;

/**
 * A message of the frontend protocol. Each message names the qualifier under which it travels;
 * {@link Serializer#wrap(Message)} puts it into a {@link FrontendMessageWrapper} under that name.
 */
public interface Message {

    String getQualifier();
}
