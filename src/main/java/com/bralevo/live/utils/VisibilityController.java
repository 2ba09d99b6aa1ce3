package com.bralevo.live.utils;

import android.view.View;
import android.view.ViewParent;

import com.bralevo.live.ui.activity.AbstractLiveActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The controller of the menu panel on the screen in front. Panel views register how they enter
 * and leave ({@link #registerTransition}); {@link IVisibilityController.BindingAdapterUtil#bind}
 * then points the controller at the views of the current screen. The view tagged
 * "visibility_controller_tag" under that root is the scrim behind the panel.
 */
public class VisibilityController implements IVisibilityController {

    private static final String SCRIM_TAG = "visibility_controller_tag";
    private static final long SLIDE_DURATION_MS = 250;

    /**
     * How a panel view enters and leaves.
     */
    public interface Transition {
        void show(View view, boolean animate);

        void hide(View view, boolean animate);
    }

    private static final VisibilityController INSTANCE = new VisibilityController();
    private static final Map<View, Transition> TRANSITIONS = new WeakHashMap<>();

    /**
     * Slides the view in from the left edge and back out.
     */
    private static final Transition SLIDE_LEFT = new Transition() {
        @Override
        public void show(View view, boolean animate) {
            view.animate().cancel();
            view.setVisibility(View.VISIBLE);
            if (animate && view.getWidth() > 0) {
                view.setTranslationX(-view.getWidth());
                view.animate().translationX(0).setDuration(SLIDE_DURATION_MS).start();
            } else {
                view.setTranslationX(0);
            }
        }

        @Override
        public void hide(View view, boolean animate) {
            view.animate().cancel();
            if (animate && view.getVisibility() == View.VISIBLE && view.getWidth() > 0) {
                view.animate().translationX(-view.getWidth()).setDuration(SLIDE_DURATION_MS)
                        .withEndAction(() -> {
                            view.setVisibility(View.GONE);
                            view.setTranslationX(0);
                        }).start();
            } else {
                view.setVisibility(View.GONE);
                view.setTranslationX(0);
            }
        }
    };

    private WeakReference<View> root = new WeakReference<>(null);
    private WeakReference<AbstractLiveActivity> owner = new WeakReference<>(null);

    public static VisibilityController obtain() {
        return INSTANCE;
    }

    public static void registerTransition(View view, Transition transition) {
        TRANSITIONS.put(view, transition);
    }

    public static Transition slideLeft() {
        return SLIDE_LEFT;
    }

    void attach(View root, AbstractLiveActivity activity) {
        this.root = new WeakReference<>(root);
        this.owner = new WeakReference<>(activity);
        apply(false, false, false);
    }

    /**
     * May be called from any thread; the views change on the owning screen's UI thread. Without an
     * owning screen nothing changes.
     */
    @Override
    public void changeVisibility(boolean visible, boolean animate, boolean modal) {
        AbstractLiveActivity activity = owner.get();
        if (activity != null) {
            activity.runOnUiThread(() -> apply(visible, animate, modal));
        }
    }

    @Override
    public void hide(boolean animate) {
        changeVisibility(false, animate, false);
    }

    private void apply(boolean visible, boolean animate, boolean modal) {
        View rootView = root.get();
        if (rootView == null) {
            return;
        }
        for (Map.Entry<View, Transition> entry : new ArrayList<>(TRANSITIONS.entrySet())) {
            View view = entry.getKey();
            if (view != null && isInside(view, rootView)) {
                if (visible) {
                    entry.getValue().show(view, animate);
                } else {
                    entry.getValue().hide(view, animate);
                }
            }
        }
        View scrim = rootView.findViewWithTag(SCRIM_TAG);
        if (scrim != null) {
            scrim.setVisibility(visible && modal ? View.VISIBLE : View.GONE);
        }
    }

    private static boolean isInside(View view, View rootView) {
        if (view == rootView) {
            return true;
        }
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == rootView) {
                return true;
            }
        }
        return false;
    }
}
