package com.bralevo.live.configuration;

/**
 * A part of the server-sent configuration could not be loaded; nothing of it is applied.
 */
public class InitializationException extends Exception {

    /** The part of the configuration that failed. */
    public enum Entity {
        NATIVE_APP_CONFIG,
        REGULATIONS
    }

    private final Entity entity;
    private final String reason;

    public InitializationException(Entity entity, String reason) {
        super(entity.name() + ": " + reason);
        this.entity = entity;
        this.reason = reason;
    }

    public Entity getEntity() {
        return entity;
    }

    public String getReason() {
        return reason;
    }
}
