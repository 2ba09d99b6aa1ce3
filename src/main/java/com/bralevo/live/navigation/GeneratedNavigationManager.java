/*
 * Subclass of NavigationManager that runs four of its navigation callbacks on the Android main
 * thread. It calls them directly when already on that thread and otherwise posts them to a Handler
 * bound to the main looper.
 */
package com.bralevo.live.navigation;

import android.os.Handler;
import android.os.Looper;

public final class GeneratedNavigationManager extends NavigationManager
{
	private Handler handler;

	/**
	 * On the main thread the action finishes before this returns; from any other thread this
	 * returns at once and the action runs later.
	 */
	private void runOnUIThread(Runnable action)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
			action.run();
		else
			handler.post(action);
	}

	@Override
	public void onLive1LoginSuccess(final String sidLive1, final String sidLive2)
	{
		runOnUIThread(() -> {
			super.onLive1LoginSuccess(sidLive1,
					sidLive2);
		});
	}

	@Override
	public void goToGameLobby()
	{
		runOnUIThread(() -> {
			super.goToGameLobby();
		});
	}

	@Override
	public void goToLogin()
	{
		runOnUIThread(() -> {
			super.goToLogin();
		});
	}

	@Override
	public void onWaitingListAcceptOfferFailed()
	{
		runOnUIThread(() -> {
			super.onWaitingListAcceptOfferFailed();
		});
	}

	private void init()
	{
        handler=new Handler(Looper.getMainLooper());
	}

	public GeneratedNavigationManager()
	{
		super();
		init();
	}
}
