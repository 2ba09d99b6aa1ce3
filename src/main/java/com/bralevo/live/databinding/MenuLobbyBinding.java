/*
 * Binds the lobby menu's two MenuItemView children and hands both the same controller.
 * setController marks its bit and requests a rebind. executeBindings applies the presets only on a
 * full rebind and the controller on any pass, so the presets are set once while the controller can
 * be swapped later.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.logic.menu.MenuPreset;
import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.ui.views.MenuItemView;

/**
 * Lobby menu with two fixed items: the first shows DEPOSIT and the second EXIT. Both act on the
 * controller variable. Dirty bits: 0x1 full rebind, 0x2 controller.
 */
public class MenuLobbyBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final MenuItemView mboundView0;
    @NonNull
    private final MenuItemView mboundView1;

    // variables
    @Nullable
    private AbstractLiveActivity mController;

    /**
     * The constructor's invalidateAll replaces this with 0x1 before the first bind.
     */
    private long mDirtyFlags = -1L;

    public MenuLobbyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        // Two binding slots span the layout's top-level roots: slot 0 holds the first item and
        // slot 1 the second.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (MenuItemView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (MenuItemView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id returns false and leaves the binding unchanged.
        boolean variableSet = true;
        // 14 is the controller variable id.
        if (BR.controller == variableId) {
            setController((AbstractLiveActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * There is no getter; the value is kept only so executeBindings can push it into both items.
     */
    public void setController(@Nullable AbstractLiveActivity controller) {
        this.mController = controller;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.controller);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and cleared under the lock, so a setController call made
            // during binding is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AbstractLiveActivity controller = mController;
        if ((dirtyFlags & 0x1L) != 0) {
            this.mboundView0.setPreset(MenuPreset.DEPOSIT);
            this.mboundView1.setPreset(MenuPreset.EXIT);
        }
        // Example: setController(c) after the first bind leaves 0x2 set, which matches 0x3, so
        // both items receive c. Bit 0x1 is clear, so the presets stay as first set. A null
        // controller is passed through unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setController(controller);
            this.mboundView1.setController(controller);
        }
    }
    @NonNull
    public static MenuLobbyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuLobbyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Only parent-taking inflate overloads exist here; there is no bind(View).
        return DataBindingUtil.<MenuLobbyBinding>inflate(inflater, R.layout.menu_lobby, root, attachToRoot, bindingComponent);
    }

}
