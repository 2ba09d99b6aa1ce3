package com.bralevo.live.multidomain.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Reads one incoming frontend message (the JSON of a frame, without its length prefix) into a
 * {@link FrontendMessageWrapper}. The data of the known qualifiers becomes its message class
 * (or null when it does not fit that class); any other data stays generic (maps, lists,
 * strings, numbers). Text that is not a wrapper
 * object, such as a page sent by a blocking proxy, gives a wrapper without a qualifier.
 */
public class FrontendMessageParser {

    private final Gson gson = new Gson();

    public FrontendMessageWrapper parse(String message) {
        JsonObject json;
        try {
            JsonElement element = JsonParser.parseString(message);
            if (!element.isJsonObject()) {
                return new FrontendMessageWrapper(null, null, null);
            }
            json = element.getAsJsonObject();
        } catch (JsonParseException e) {
            return new FrontendMessageWrapper(null, null, null);
        }

        String qualifier = stringOrNull(json.get("qualifier"));
        String contextId = stringOrNull(json.get("contextId"));
        JsonElement data = json.get("data");
        if (data == null || data.isJsonNull()) {
            return new FrontendMessageWrapper(qualifier, contextId, null);
        }

        Class<?> dataClass;
        if (MultidomainMessage.QUALIFIER.equals(qualifier)) {
            dataClass = MultidomainMessage.class;
        } else if (CreateContextResponse.QUALIFIER.equals(qualifier)) {
            dataClass = CreateContextResponse.class;
        } else {
            dataClass = Object.class;
        }
        try {
            return new FrontendMessageWrapper(qualifier, contextId, gson.fromJson(data, dataClass));
        } catch (JsonParseException e) {
            // data that does not fit its qualifier's class is unusable: treated as no data
            return new FrontendMessageWrapper(qualifier, contextId, null);
        }
    }

    private static String stringOrNull(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
