package com.bralevo.live.multidomain.protocol;

import java.util.List;

/**
 * A message of the multidomain service. {@code type} names the request or response it is
 * (e.g. the GetClientDomainNamesRequest); a response to the domain-names request carries the
 * superdomains the client may use.
 */
public class MultidomainMessage implements Message {

    public static final String QUALIFIER = "com.pt.casino.multidomain";

    public String type;
    public List<String> superdomains;

    public MultidomainMessage(String type) {
        this.type = type;
    }

    @Override
    public String getQualifier() {
        return QUALIFIER;
    }
}
