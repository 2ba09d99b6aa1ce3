/*
 * Delivers typed events to listeners held only by weak reference, so registering does not keep a
 * listener alive. postEvent calls pre-listeners directly on the posting thread, then passes each
 * live regular listener to Utils.runOnUiThread. scheduleEvent defers that same path through a
 * Scheduler. Both lists are copy-on-write, so listeners may be added or removed while a dispatch
 * loop is running.
 */
package com.bralevo.live.logic;

import android.util.Log;

import com.bralevo.live.utils.IUpdatable;
import com.bralevo.live.utils.Pair;
import com.bralevo.live.utils.Scheduler;
import com.bralevo.live.utils.TestMethod;
import com.bralevo.live.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventQueue {
	
	public interface EventListener {
		<T> void onEvent(Event<T> event, T body);
	}
	
	protected List<WeakReference<EventListener>> listeners = new CopyOnWriteArrayList<WeakReference<EventListener>>();
	protected List<WeakReference<EventListener>> preListeners = new CopyOnWriteArrayList<WeakReference<EventListener>>();
	
	public void addListener(EventListener listener) {
		Utils.Log(Log.DEBUG, "EventQueue", "add listener: " + listener);
		
		// Duplicates are found by identity against live references, so registering the same object
		// twice keeps one entry.
		boolean add = true;
		for (WeakReference<EventListener> ref : listeners) {
			if (listener == ref.get()) {
				add = false;
				break;
			}
		}
		
		if (add) {
			listeners.add(new WeakReference<EventQueue.EventListener>(listener));
		}
	}
	
	public boolean removeListener(EventListener listener) {
		Utils.Log(Log.DEBUG, "EventQueue", "remove listener: " + listener);
		
		if (listener == null) {
			return false;
		}
		
		WeakReference<EventListener> toRemove = null;
		for (WeakReference<EventListener> ref : listeners) {
			if (listener == ref.get()) {
				toRemove = ref;
				break;
			}
		}
		
		if (toRemove != null) {
			Utils.Log(Log.DEBUG, "EventQueue", "remove listener finished: " + toRemove);
			listeners.remove(toRemove);
			// Clearing the reference makes any delivery that postEvent has already queued for this
			// listener skip it, because the queued runnable re-checks ref.get().
			toRemove.clear();
			return true;
		}
		
		return false;
	}
	
	@TestMethod
	public void addPreListener(EventListener listener) {
		preListeners.add(new WeakReference<EventListener>(listener));
	}

	public <T> void scheduleEvent(final Event<T> event, final T body, final Scheduler scheduler, final long delay) {
		Utils.Log(Log.DEBUG, "EventQueue", "scheduleEvent " + event + " " + (body instanceof Object[] ? Arrays.toString((Object[])body) : body));
		// The runnable calls postEvent only when the scheduler runs it, so the listener set is
		// read at that time, not at scheduling.
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				postEvent(event, body);
			}
		}, delay);
	}

	public <T> void postEvent(final Event<T> event, final T body) {
		Utils.Log(Log.DEBUG, "EventQueue", "postEvent " + event + " " + (body instanceof Object[] ? Arrays.toString((Object[])body) : body));
		// Pruning first keeps collected entries from piling up; it covers regular listeners only.
		cleanup();
		
		for (WeakReference<EventListener> ref : preListeners) {
			if (ref.get() != null) {
				ref.get().onEvent(event, body);
			}
		}

		boolean handled = false;
		for (final WeakReference<EventListener> ref : listeners) {
			if (ref.get() == null) {
				//skip listeners that have already been garbage collected
				continue;
			}
			// handled only means a live listener existed at posting time; that listener can still
			// be collected before the UI-thread run.
			handled = true;
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ref.get() != null) {
						ref.get().onEvent(event, body);
					}
				}
			});
		}
		
		if (!handled) {
			Utils.logD("EventQueue", "==== postEvent() no listeners found for " + event.getType());
		}
	}

	
	public void postEvent(Event<Void> event) {
		postEvent(event, null);
	}
	
	private void cleanup() {
		//remove weak references whose listeners were garbage collected
		List<WeakReference<EventListener>> temp = null;
		for (WeakReference<EventListener> ref : listeners) {
			if (ref.get() == null) {
				if (temp == null) {
					temp = new ArrayList<WeakReference<EventListener>>();
				}
				temp.add(ref);
			}
		}
		if (temp != null) {
			Utils.Log(Log.DEBUG, "EventQueue", "remove listeners: " + temp.toString());
			listeners.removeAll(temp);
		}
	}

	public void clear() {
		listeners.clear();
	}

	public void postUiUpdate(IUpdatable.State updateType) {
		postUiUpdate(updateType,null);
	}

	public void postUiUpdate(IUpdatable.State updateType, Object body) {
		// The state and the optional body travel together as one Pair body of EVENT_UPDATE; the
		// one-argument overload passes a null body.
		postEvent(Event.EVENT_UPDATE, Pair.create(updateType,body));
	}

}
