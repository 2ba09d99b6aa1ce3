package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.ui.ConfigOptionPresenter;

/**
 * Binds one option row of the config screen: its name, the info and undo buttons and the error
 * text, whose visibilities come from the ConfigOptionPresenter. The input view is added to
 * inputContainer by the presenter.
 */
public class LayoutConfigOptionBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // input_container has an id but no binding expression. Index 5 puts it after the bound
        // views 0-4 in the bindings array.
        sViewsWithIds.put(R.id.input_container, 5);
    }

    // views
    @NonNull
    public final FrameLayout inputContainer;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    public final TextView undo;
    // variables
    @Nullable
    private ConfigOptionPresenter mPresenter;
    @Nullable
    private String mName;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Bits: 0x1 is a new presenter, 0x2 a new name, and 0x4 a full rebind set by invalidateAll.
     */
    private long mDirtyFlags = -1;

    public LayoutConfigOptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the number of mapped views: indices 0-4 are bound views, 5 is input_container.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.inputContainer = (FrameLayout) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.undo = (TextView) bindings[3];
        this.undo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        mCallback3 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // binding ids: 32 = presenter, 30 = name
        if (BR.presenter == variableId) {
            setPresenter((ConfigOptionPresenter) variable);
        } else if (BR.name == variableId) {
            setName((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable ConfigOptionPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public ConfigOptionPresenter getPresenter() {
        return mPresenter;
    }

    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ConfigOptionPresenter presenter = mPresenter;
        final String name = mName;
        int presenterInfoVisibility = 0;
        int presenterUndoVisibility = 0;
        int presenterErrorVisibility = 0;

        // 0x5 means a presenter change or a full rebind. With no presenter the visibilities stay
        // 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {

                if (presenter != null) {
                    // read presenter.infoVisibility()
                    presenterInfoVisibility = presenter.infoVisibility();
                    // read presenter.undoVisibility()
                    presenterUndoVisibility = presenter.undoVisibility();
                    // read presenter.errorVisibility()
                    presenterErrorVisibility = presenter.errorVisibility();
                }
        }
        // 0x6 means a name change or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, name);
        }
        // Listeners are attached only on a full rebind. They call whichever presenter is current
        // at event time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView2.setOnClickListener(mCallback2);
            this.undo.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView2.setVisibility(presenterInfoVisibility);
            this.undo.setVisibility(presenterUndoVisibility);
            this.mboundView4.setVisibility(presenterErrorVisibility);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        ConfigOptionPresenter presenter = mPresenter;
        // context
        android.content.Context context = getRoot().getContext();

        // 1 is info, 2 is undo. With no presenter the click is dropped.
        switch (sourceId) {
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.info(context);
                }
                break;
            }
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.undo();
                }
                break;
            }
        }
    }

    @NonNull
    public static LayoutConfigOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutConfigOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayoutConfigOptionBinding>inflate(inflater, R.layout.layout_config_option, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutConfigOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutConfigOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_config_option, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutConfigOptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutConfigOptionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_config_option carries this tag. Any other view throws
        // here.
        if (!"layout/layout_config_option_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutConfigOptionBinding(bindingComponent, view);
    }
}
