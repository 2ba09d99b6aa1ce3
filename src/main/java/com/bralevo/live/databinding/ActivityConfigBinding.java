/*
 * Binds the config screen's views to a button handler and a list adapter. The constructor pulls
 * views from the layout's bindings array and creates one callback object per interactive view,
 * each carrying a source id. executeBindings attaches those callbacks only on a full invalidation
 * and puts the adapter on the list when it changes. Each callback routes by source id to a
 * ConfigScreenButtonsHandler method, reading the handler at event time and doing nothing while it
 * is null.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnCheckedChangeListener;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnTextChanged;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.ui.ConfigAdapter;
import com.bralevo.live.config.ui.ConfigScreenButtonsHandler;
import com.bralevo.live.ui.views.TagGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ActivityConfigBinding extends ViewDataBinding implements OnClickListener.Listener, OnTextChanged.Listener, OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tags, 9);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final StickyListHeadersListView mboundView4;
    @NonNull
    private final CheckBox mboundView5;
    @NonNull
    private final Button mboundView6;
    @NonNull
    private final Button mboundView7;
    @NonNull
    private final Button mboundView8;
    @NonNull
    public final EditText search;
    @NonNull
    public final TagGroup tags;
    // variables
    @Nullable
    private ConfigScreenButtonsHandler mHandler;
    @Nullable
    private ConfigAdapter mAdapter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final TextViewBindingAdapter.OnTextChanged mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    // modes
    private long mDirtyFlags = -1;

    public ActivityConfigBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots, indices 0 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout assigned to each bound view; tags at index 9 is not cleared.
        this.mboundView0.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (StickyListHeadersListView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (CheckBox) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (Button) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (Button) bindings[8];
        this.mboundView8.setTag(null);
        this.search = (EditText) bindings[1];
        this.search.setTag(null);
        this.tags = (TagGroup) bindings[9];
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 2);
        mCallback16 = new OnClickListener(this, 3);
        mCallback14 = new OnTextChanged(this, 1);
        mCallback19 = new OnClickListener(this, 6);
        mCallback17 = new OnCheckedChangeListener(this, 4);
        mCallback20 = new OnClickListener(this, 7);
        mCallback18 = new OnClickListener(this, 5);
        // Flags everything so the first binding pass attaches all listeners and the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone is enough for a full pass because it lies in both the 0x4 and 0x6 masks in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any other id so the caller knows the variable was not taken.
        boolean variableSet = true;
        // binding ids: 22 = handler, 1 = adapter
        if (BR.handler == variableId) {
            setHandler((ConfigScreenButtonsHandler) variable);
        } else if (BR.adapter == variableId) {
            setAdapter((ConfigAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(@Nullable ConfigScreenButtonsHandler Handler) {
        // Callbacks read mHandler when fired, so a new handler takes effect on the next event; no
        // branch in executeBindings tests bit 0x1.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Nullable
    public ConfigScreenButtonsHandler getHandler() {
        return mHandler;
    }

    public void setAdapter(@Nullable ConfigAdapter Adapter) {
        // Bit 0x2 makes the next binding pass set this adapter on the list view.
        this.mAdapter = Adapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Nullable
    public ConfigAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared under the lock, so a change made during this pass sets
            // fresh bits and asks for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ConfigScreenButtonsHandler Handler = mHandler;
        final ConfigAdapter Adapter = mAdapter;

        // The callbacks are fixed objects that look up the handler when fired, so attaching them
        // once per full invalidation is enough.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView2.setOnClickListener(mCallback15);
            this.mboundView3.setOnClickListener(mCallback16);
            // No inverse listener, so the checkbox state isn't written back into any variable.
            CompoundButtonBindingAdapter.setListeners(this.mboundView5, mCallback17, (InverseBindingListener) null);
            this.mboundView6.setOnClickListener(mCallback18);
            this.mboundView7.setOnClickListener(mCallback19);
            this.mboundView8.setOnClickListener(mCallback20);
            // Only on-text-changed is hooked; the before, after and inverse slots stay null.
            TextViewBindingAdapter.setTextWatcher(this.search, (TextViewBindingAdapter.BeforeTextChanged) null, mCallback14, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs for a full invalidation or an adapter change; a null adapter is passed through.
            this.mboundView4.setAdapter(Adapter);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        ConfigScreenButtonsHandler Handler = mHandler;
        // handler != null
        handlerJavaLangObjectNull = (Handler) != (null);


        // Source ids map to views: 2 the image, 3 the text view, 5, 6 and 7 the three buttons in
        // order; any other id does nothing.
        switch (sourceId) {
            case 2: {
                if (handlerJavaLangObjectNull) {

                    Handler.clear();
                }
                break;
            }
            case 3: {
                if (handlerJavaLangObjectNull) {

                    Handler.toggleTagsViewVisibility();
                }
                break;
            }
            case 5: {
                if (handlerJavaLangObjectNull) {

                    Handler.openPresets();
                }
                break;
            }
            case 6: {
                if (handlerJavaLangObjectNull) {

                    Handler.resetChanges();
                }
                break;
            }
            case 7: {
                if (handlerJavaLangObjectNull) {

                    Handler.saveAndRestart();
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnTextChanged(int sourceId, java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        ConfigScreenButtonsHandler Handler = mHandler;
        // handler != null
        handlerJavaLangObjectNull = (Handler) != (null);



        // Only the new text is forwarded; the source id and the three index arguments are ignored.
        if (handlerJavaLangObjectNull) {
            Handler.search(callbackArg_0);
        }
    }

    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        ConfigScreenButtonsHandler Handler = mHandler;
        // handler != null
        handlerJavaLangObjectNull = (Handler) != (null);



        if (handlerJavaLangObjectNull) {
            // Forwards the checkbox's new checked state.
            Handler.hideEmpty(callbackArg_1);
        }
    }

    @NonNull
    public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding class registered for it.
        return DataBindingUtil.<ActivityConfigBinding>inflate(inflater, R.layout.activity_config, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so no parent layout params apply.
        return bind(inflater.inflate(R.layout.activity_config, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityConfigBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityConfigBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag set for this layout; a view from another layout throws a
        // RuntimeException.
        if (!"layout/activity_config_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityConfigBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}
