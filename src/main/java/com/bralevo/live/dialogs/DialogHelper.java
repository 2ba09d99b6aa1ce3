/*
 * Tracks and shows the app's custom dialogs, and queues dialog events so they can be replayed.
 * showGenericDialog works on the UI thread: it records each builder in customDialogMap by tag and
 * its action id in dialogIds, builds the builder, and hands the fragment to the current
 * AbstractLiveActivity. popDialog, doDismiss and onDialogDismissed take those entries back out
 * when a dialog closes. Separately, enqueueDialog stores events by timestamp in dialogsMap, and
 * checkDialogs later reposts the recent ones to the event queue and rebuilds transitive dialogs.
 * The static helpers assemble common builders or post progress and error events.
 */
package com.bralevo.live.dialogs;

import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bralevo.live.R;
import com.bralevo.live.logic.Event;
import com.bralevo.live.rg.model.ShowMessageNotification;
import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.CustomDialogBuilder;
import com.bralevo.live.utils.TestMethod;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DialogHelper {

	private static final String TAG = "DialogHelper";
	/**
	 * Age limit in milliseconds for queued events in checkDialogs: an event queued 1200 ms earlier
	 * is reposted, while one queued 1600 ms earlier is dropped.
	 */
	public static final long TIME_INTERVAL = 1500;
	public static final String HELP_DIALOG_TAG = "HelpDialogFragment";
	public static final String LOW_FPS_DIALOG_TAG = "LowFpsDialog";
	public static final String SESSION_CODE_DIALOG_TAG = "SessionCodeDialog";

	/**
	 * Raw map from enqueue time in milliseconds to a Pair of event and value; the methods below
	 * read it back through Long and Pair casts.
	 */
	private HashMap dialogsMap = new HashMap();
	public static final String RESPONSIBLE_GAMING_DIALOG = "FinnishRegulationDialog";
	public static final String CLOSE_GAME_DIALOG = "CloseGameFailed";

	public static final String MESSAGE_NOTIFICATION_DIALOG = "MessageNotificationDialog";



	public static final String TAG_PERMISSION_REJECTED_DIALOG = "tag_storage_permission_denied";

	/**
	 * Maps a builder's action id to its tag, so popDialog can find a dialog by action id.
	 */
	private HashMap<String, String> dialogIds = new HashMap<>();

    /**
     * Builders currently being shown, keyed by tag; a tag present here blocks another dialog with
     * the same tag.
     */
    private HashMap<String, CustomDialogBuilder> customDialogMap = new HashMap<String, CustomDialogBuilder>();

    /**
     * Last builder passed to showGenericDialog in unit-testing mode, read through getTestDialog.
     */
    private CustomDialogBuilder testDialog;

    public void showGenericDialog(final CustomDialogBuilder dialogBuilder) {
    	// In unit testing nothing is shown or tracked; the builder is only kept so it can be
    	// inspected.
    	if (U.app().isInUnitTesting()) {
    		testDialog = dialogBuilder;
    		return;
		}
    	Utils.logD(TAG, String.format("Show dialog %s", dialogBuilder.getTag()));
    	// The map updates and the showing run on the UI thread, the same thread as the @UiThread
    	// methods that read these maps.
    	Utils.runOnUiThread(() -> {
			if (!TextUtils.isEmpty(dialogBuilder.getActionId())) {
				dialogIds.put(dialogBuilder.getActionId(), dialogBuilder.getTag());
			}

			// A null tag never counts as already shown, so such dialogs always go through; a
			// non-null tag already in the map is skipped with a log line.
			if (dialogBuilder.getTag() == null
					|| !customDialogMap.containsKey(dialogBuilder.getTag())) {
				customDialogMap.put(dialogBuilder.getTag(), dialogBuilder);
				buildAndShow(dialogBuilder);
			} else {
				Utils.logD(TAG, String.format("Dialog with tag %s is already shown", dialogBuilder.getTag()));
			}
		});
	}

	@UiThread
	private void buildAndShow(CustomDialogBuilder dialogBuilder) {
		showDialogFragment(dialogBuilder.build(), dialogBuilder.getTag());
	}

	public static void showDialogFragment(DialogFragment dialog, String tag) {
    	// If the current activity context is not an AbstractLiveActivity, the dialog is not shown,
    	// even though showGenericDialog has already recorded it in customDialogMap.
    	if (U.app().getActivityContext() instanceof AbstractLiveActivity) {
			AbstractLiveActivity act = (AbstractLiveActivity) U.app().getActivityContext();
			act.showFragmentDialog(dialog, tag);
		}
	}



	/**
	 * Returns false only when a visible fragment's tag equals tag, ignoring case; a null tag or a
	 * hidden match gives true.
	 */
	public static boolean shouldShowFragment(FragmentManager fm, String tag) {
		if (fm.getFragments() != null) {
			for (Fragment fragment : fm.getFragments()) {
				if (fragment != null) {
					if (tag != null && tag.equalsIgnoreCase(fragment.getTag()) && fragment.isVisible())
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Removes every visible fragment whose tag matches, ignoring case; an empty or null tag
	 * removes nothing. commitAllowingStateLoss lets the removal commit even after the activity
	 * state has been saved.
	 */
	public static void removeByTag(FragmentManager fm, String tag) {
		if (fm.getFragments() != null) {
			for (Fragment fragment : fm.getFragments()) {
				if (fragment != null) {
					if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(fragment.getTag()) && fragment.isVisible()) {
						fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
					}
				}
			}
		}
	}


	/**
	 * Looks the dialog up by action id first and then by dialogId, and dismisses it; a dialog that
	 * is not tracked is left alone.
	 */
	public void onDismissNotification(final String dialogId, final String actionId) {
    	Utils.runOnUiThread(() -> {
			final CustomDialogBuilder builder = popDialog(dialogId, actionId);
			if (builder != null) {
				doDismiss(builder.getTag());
			}
		});
	}

	public void dismissGenericDialog(String tag) {
		Utils.runOnUiThread(() -> doDismiss(tag));
	}

	/**
	 * Drops the tracking entry before touching the fragment, so the tag is freed even when no
	 * fragment with that tag exists.
	 */
	private void doDismiss(String tag) {
		customDialogMap.remove(tag);
		FragmentManager fm = U.app().getActivityContext().getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null && fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismissAllowingStateLoss();
		}
	}

	/**
	 * Sends a close to the live API only for a tracked builder that requires a close notification;
	 * because the builder is popped first, a repeated call for the same tag sends nothing more.
	 */
	@UiThread
	public void onDialogDismissed(final CustomDialog.Source source, final String tag, final String actionId) {
		final CustomDialogBuilder builder = popDialog(tag, actionId);
		if (null != builder) {
			if (builder.requiresCloseNotification()) {
				U.app().getLiveAPI().closeDialog(source, tag, actionId);
			}
		}
	}

	/**
	 * The action id mapping wins over tag and is used up. With dialogIds {a1: X}, popDialog("Y",
	 * "a1") removes X's builder and the a1 entry, while an unknown action id leaves tag "Y" in
	 * use.
	 */
	@UiThread
	public CustomDialogBuilder popDialog(String tag, String actionId) {
		tag = dialogIds.containsKey(actionId) ? dialogIds.remove(actionId) : tag;
		return customDialogMap.remove(tag);
	}

	public static final int ITALIAN_REGULATION_BUY_IN_DLG = 7;
	public static final int NOTIFICATION_DIALOG = 8;
	public static final int CHANGE_PASSWORD_DIALOG = 11;


	@UiThread
	public void onActionSelected(String tag, String actionId) {
	}

	/**
	 * Keyed by the current millisecond, so two enqueues in the same millisecond keep only the
	 * later pair.
	 */
	public <T> void enqueueDialog(Event<T> type, T value) {
		dialogsMap.put(System.currentTimeMillis(), new Pair<Event<T>, T>(type, value));
	}

	public void removeAllDialogs(Event.EventType type) {
		// Matches are gathered first and removed afterwards, because removing from the entry set
		// while iterating over it would throw ConcurrentModificationException.
		Set<Map.Entry<Long, Pair<Event<Object>, Object>>> it = dialogsMap.entrySet();
		Set<Map.Entry<Long, Pair<Event<Object>, Object>>> toRemove = new HashSet<>();
		for(Map.Entry<Long, Pair<Event<Object>, Object>> entry: it) {
			if (entry.getValue().first.getType() == type) {
				toRemove.add(entry);
			}
		}
		dialogsMap.entrySet().removeAll(toRemove);
	}

	// Re-posts events enqueued within TIME_INTERVAL, re-shows transitive dialogs and clears the rest.
	public void checkDialogs() {
		final long currentTime = System.currentTimeMillis();
		ArrayList<Pair<Event<Object>, Object>> actions = new ArrayList<>();
		Set<Map.Entry<Long, Pair<Event<Object>, Object>>> it = dialogsMap.entrySet();
		Set<Map.Entry<Long, Pair<Event<Object>, Object>>> toRemove = new HashSet<>();
		for(Map.Entry<Long, Pair<Event<Object>, Object>> entry: it) {
			// Every entry is removed, but only those younger than TIME_INTERVAL are reposted;
			// older ones are discarded.
			if (currentTime - entry.getKey() < TIME_INTERVAL) {
				actions.add(entry.getValue());
			}
			toRemove.add(entry);
		}

		// Transitive builders are built and shown again; the rest are dropped from tracking
		// without being dismissed here.
		for (CustomDialogBuilder dialogBuilder : customDialogMap.values()) {
			if (dialogBuilder.isTransitive())
				buildAndShow(dialogBuilder);
		}
		// After this the map is empty, so a later showGenericDialog call with any of these tags is
		// shown again.
		customDialogMap.clear();

		for (Pair<Event<Object>, Object> action : actions) {
			U.eventQueue().postEvent(action.first, action.second);
		}
		Utils.logD(TAG, String.format("checkDialogs(), before remove: %d, toRemove.size=%d", dialogsMap.size(), toRemove.size()));
		dialogsMap.entrySet().removeAll(toRemove);
		Utils.logD(TAG, "checkDialogs(), after remove: " + dialogsMap.size());
	}

	/**
	 * True when a queued message-notification event carries a notification whose message equals
	 * the given one; the stored value is unwrapped through the event's getValue.
	 */
	public boolean hasMessageNotification(ShowMessageNotification notification) {
		Set<Map.Entry<Long, Pair<Event<?>, Object>>> it = dialogsMap.entrySet();
		for(Map.Entry<Long, Pair<Event<?>, Object>> entry: it) {
			Event<?> type = entry.getValue().first;
			Object value = entry.getValue().second;
			if (type == Event.EVENT_SHOW_MESSAGE_NOTIFICATION) {
				ShowMessageNotification dialog = (ShowMessageNotification) type.getValue(value);
				if (dialog.message.equals(notification.message)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Does not touch dialogsMap directly; it posts EVENT_REMOVE_ALL_DIALOGS with the type through
	 * the event queue.
	 */
	public static void removeEnqueuedDialogs(Event.EventType eventType) {
		U.eventQueue().postEvent(Event.EVENT_REMOVE_ALL_DIALOGS, eventType);
	}

	public static void setProgressDialog(boolean show) {
		if (show) {
			showProgressDialog();
		} else {
			hideProgressDialog();
		}
	}

	public static void showProgressDialog() {
		showProgressDialog(Utils.getContext().getString(R.string.message_loading));
	}

	public static void showProgressDialog(String message) {
		U.eventQueue().postEvent(Event.EVENT_DIALOG_PROGRESS_SHOW, message);
	}

	public static void hideProgressDialog() {
		U.eventQueue().postEvent(Event.EVENT_DIALOG_PROGRESS_HIDE);
	}

	/**
	 * Defaults dismissOnRoundOver to true.
	 */
	public static void showChoiceDialog(String dialogTag, int messageId, Runnable runOnYes) {
		showChoiceDialog(dialogTag, messageId, true, runOnYes);
	}

	/**
	 * Each button runs its Runnable and then dismisses the dialog; cancelable decides whether the
	 * builder allows cancelling.
	 */
	public static void showChoiceDialog(String dialogTag, int messageId, Runnable runOnYes, Runnable runOnNo, boolean cancelable) {
		CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
				.setMessage(messageId)
				.addButton(R.string.button_yes, CustomDialog.ButtonType.POSITIVE, customDialog -> {
					runOnYes.run();
					customDialog.dismiss();
				})
				.addButton(R.string.button_no, customDialog -> {
					runOnNo.run();
					customDialog.dismiss();
				}).setTag(dialogTag).setCancelable(cancelable);
		U.app().getDialogHelper().showGenericDialog(builder);
	}

	public static void showChoiceDialog(String dialogTag, int messageId, boolean dismissOnRoundOver, Runnable runOnYes) {
		CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
				.setMessage(messageId)
				.addButton(R.string.button_yes, CustomDialog.ButtonType.POSITIVE, customDialog -> {
					runOnYes.run();
					customDialog.dismiss();
				})
				.addButton(R.string.button_no).setTag(dialogTag);
		// Only when requested is the dialog set to dismiss when the betting round is over.
		if(dismissOnRoundOver)
			builder.dismissOnBettingRoundOver();
		U.app().getDialogHelper().showGenericDialog(builder);
	}

	public static void showError(String errorText) {
		U.eventQueue().postEvent(Event.EVENT_DIALOG_ERROR_SHOW_STRING, errorText);
	}

	public static void showNotificationDialog(String dialogTag, int messageId) {
		CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
				.setIcon(R.drawable.popup_icon_info)
				.setMessage(messageId)
				.addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE)
				.setTag(dialogTag);
		U.app().getDialogHelper().showGenericDialog(builder);
	}

	public static void showWarningDialog(String dialogTag, int messageId) {
		CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
				.setIcon(R.drawable.popup_icon_warning)
				.setMessage(messageId)
				.addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE)
				.setTag(dialogTag);
		U.app().getDialogHelper().showGenericDialog(builder);
	}

	/**
	 * Unlike the messageId overloads, this one takes ready text and runs runOnOk before
	 * dismissing.
	 */
	public static void showNotificationDialog(String dialogTag, String errorText, Runnable runOnOk) {
		CustomDialogBuilder builder = new CustomDialogBuilder(CustomDialog.Source.CLIENT)
				.setIcon(R.drawable.popup_icon_info)
				.setMessage(errorText)
				.addButton(R.string.button_ok, CustomDialog.ButtonType.POSITIVE, customDialog -> {

					runOnOk.run();

					customDialog.dismiss();
				})
				.setTag(dialogTag);
		U.app().getDialogHelper().showGenericDialog(builder);
	}

	/**
	 * Null unless showGenericDialog has run in unit-testing mode.
	 */
	@TestMethod
	public CustomDialogBuilder getTestDialog() {
		return testDialog;
	}

	public static final String SSL_ERROR_CONFIRMATION = "tag_ssl_error_confirmation";
	public static final String SSL_ERROR_CONTACT_SUPPORT = "tag_ssl_error_contact_support";

	public static void showCommunicationError() {
		showError(U.errorHandler().getCasinoErrorText(1015));
	}

}
