package com.bralevo.live.logic;

import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.rg.model.ShowMessageNotification;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.utils.IUpdatable;
import com.bralevo.live.utils.Pair;

/**
 * A typed event key for EventQueue: listeners tell events apart by their type, and the key's
 * type parameter is the type of the data posted with it.
 */
public final class Event<T> {

    public enum EventType {
        SHOW_MESSAGE_NOTIFICATION,
        RESPONSIBLE_GAMING_NOTIFICATION,
        DIALOG_ERROR_SHOW,
        DIALOG_ERROR_SHOW_STRING,
        DIALOG_PROGRESS_SHOW,
        DIALOG_PROGRESS_HIDE,
        SHOW_GENERIC_DIALOG,
        CLOSE_DIALOG_NOTIFICATION,
        REMOVE_ALL_DIALOGS,
        CHECK_DIALOGS,
        ON_TABLE_JOIN_FAILED,
        CHOOSE_NICKNAME,
        SERVER_TIME_UPDATED,
        OPEN_GAME_LOBBY,
        GAME_ACTIVITY_STOPPED,
        CLOSE_GAME_IF_POSSIBLE,
        ON_VIDEO_SIZE,
        UPDATE
    }

    /** A server message to show; the notification carries the text. */
    public static final Event<ShowMessageNotification> EVENT_SHOW_MESSAGE_NOTIFICATION = new Event<>(EventType.SHOW_MESSAGE_NOTIFICATION);
    /** A responsible gaming notice from the server. */
    public static final Event<ResponsibleGamingNotification> EVENT_RESPONSIBLE_GAMING_NOTIFICATION = new Event<>(EventType.RESPONSIBLE_GAMING_NOTIFICATION);
    /** An error dialog; the data is the string resource id of the message. */
    public static final Event<Integer> EVENT_DIALOG_ERROR_SHOW = new Event<>(EventType.DIALOG_ERROR_SHOW);
    /** An error dialog; the data is the message. */
    public static final Event<String> EVENT_DIALOG_ERROR_SHOW_STRING = new Event<>(EventType.DIALOG_ERROR_SHOW_STRING);
    /** The loading dialog; the data is its message. */
    public static final Event<String> EVENT_DIALOG_PROGRESS_SHOW = new Event<>(EventType.DIALOG_PROGRESS_SHOW);
    public static final Event<Void> EVENT_DIALOG_PROGRESS_HIDE = new Event<>(EventType.DIALOG_PROGRESS_HIDE);
    /** A dialog built by the client; the data is its builder. */
    public static final Event<CustomDialogBuilder> EVENT_SHOW_GENERIC_DIALOG = new Event<>(EventType.SHOW_GENERIC_DIALOG);
    /** The server closed one of its dialogs; the data is the dialog id. */
    public static final Event<String> EVENT_CLOSE_DIALOG_NOTIFICATION = new Event<>(EventType.CLOSE_DIALOG_NOTIFICATION);
    /** Drops the queued dialogs of the type given as data. */
    public static final Event<EventType> EVENT_REMOVE_ALL_DIALOGS = new Event<>(EventType.REMOVE_ALL_DIALOGS);
    /** Re-posts the dialogs queued a moment ago (a screen has come up). */
    public static final Event<Void> EVENT_CHECK_DIALOGS = new Event<>(EventType.CHECK_DIALOGS);
    public static final Event<Void> EVENT_ON_TABLE_JOIN_FAILED = new Event<>(EventType.ON_TABLE_JOIN_FAILED);
    /** The player must choose a nickname; the data is the suggested one. */
    public static final Event<String> EVENT_CHOOSE_NICKNAME = new Event<>(EventType.CHOOSE_NICKNAME);
    /** The data is the server time. */
    public static final Event<String> EVENT_SERVER_TIME_UPDATED = new Event<>(EventType.SERVER_TIME_UPDATED);
    public static final Event<Void> EVENT_OPEN_GAME_LOBBY = new Event<>(EventType.OPEN_GAME_LOBBY);
    public static final Event<Void> EVENT_GAME_ACTIVITY_STOPPED = new Event<>(EventType.GAME_ACTIVITY_STOPPED);
    /** A UI update; the data is what was updated and its new value. */
    public static final Event<Pair<IUpdatable.State, Object>> EVENT_UPDATE = new Event<>(EventType.UPDATE);

    private final EventType type;

    private Event(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    /**
     * The data posted with this event, typed as this event declares it.
     */
    @SuppressWarnings("unchecked")
    public T getValue(Object eventData) {
        return (T) eventData;
    }

    @Override
    public String toString() {
        return type.name();
    }
}
