package com.bralevo.live.analytics;

import com.bralevo.live.utils.Utils;

import java.util.Map;

/**
 * Tracking of numbered events (the event tracking handler's ids), with optional parameters; each
 * tracked event goes to the "EventtrackingAshx" log.
 */
public final class EventtrackingAshx {

    private EventtrackingAshx() {
    }

    public static void track(String eventId, Map<String, String> parameters) {
        Utils.logD("EventtrackingAshx", "track " + eventId + (parameters == null ? "" : " " + parameters));
    }
}
