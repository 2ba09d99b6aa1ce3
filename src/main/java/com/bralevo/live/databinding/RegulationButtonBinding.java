/*
 * Binds a layout whose root is a single Button and forwards its clicks to a presenter. The
 * constructor maps the root, creates one click callback and calls invalidateAll. That schedules
 * executeBindings, which attaches the callback. setBtnPresenter only stores the presenter and
 * schedules a rebind. The callback reads the field when the click comes and calls tapBtn only if a
 * presenter is set. The static inflate and bind methods build a binding from the layout or from an
 * already inflated root.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.ui.ConfigRegulationBtnPresenter;

/**
 * Binds regulation_button, a single button whose click goes to btnPresenter.tapBtn().
 */
public class RegulationButtonBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Both are null: the layout has no included layouts and no views with ids, so mapBindings
     * finds only the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final Button mboundView0;
    // variables
    @Nullable
    private ConfigRegulationBtnPresenter mBtnPresenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    /**
     * Bits: 0x1 is a new presenter and 0x2 a full rebind set by invalidateAll.
     */
    private long mDirtyFlags = -1;

    public RegulationButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot is mapped, so bindings[0] is the root Button.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (Button) bindings[0];
        // Clears the layout tag that bind checked, and setRootTag then marks the root as belonging
        // to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assignment replaces the initial -1 and any pending 0x1 bit, which is harmless
            // because executeBindings reads only 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the all-ones -1 before the first rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id this layout does not declare.
        boolean variableSet = true;
        // binding id 6 = btnPresenter
        if (BR.btnPresenter == variableId) {
            setBtnPresenter((ConfigRegulationBtnPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBtnPresenter(@Nullable ConfigRegulationBtnPresenter BtnPresenter) {
        this.mBtnPresenter = BtnPresenter;
        synchronized (this) {
            // No view reads the presenter in executeBindings. The callback reads mBtnPresenter
            // when the click comes, so a new presenter takes effect at once.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the binding's btnPresenter property hear of the new value.
        notifyPropertyChanged(BR.btnPresenter);
        super.requestRebind();
    }

    @Nullable
    public ConfigRegulationBtnPresenter getBtnPresenter() {
        return mBtnPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so there is never a field change to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets bits for the next rebind.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener is attached only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            // Attached once, because later presenter changes are picked up when the click arrives.
            this.mboundView0.setOnClickListener(mCallback4);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // btnPresenter != null
        boolean btnPresenterJavaLangObjectNull = false;
        // btnPresenter
        ConfigRegulationBtnPresenter btnPresenter = mBtnPresenter;
        // btnPresenter != null
        btnPresenterJavaLangObjectNull = (btnPresenter) != (null);
        // If no presenter is set, a click does nothing.
        if (btnPresenterJavaLangObjectNull) {

            btnPresenter.tapBtn();
        }
    }

    @NonNull
    public static RegulationButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RegulationButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RegulationButtonBinding>inflate(inflater, R.layout.regulation_button, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RegulationButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RegulationButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and not attached, then checked and bound by bind.
        return bind(inflater.inflate(R.layout.regulation_button, null, false), bindingComponent);
    }

    @NonNull
    public static RegulationButtonBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RegulationButtonBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from regulation_button carries this tag. Any other view throws here.
        if (!"layout/regulation_button_0".equals(view.getTag())) {
            // The message carries the tag actually found, or null.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RegulationButtonBinding(bindingComponent, view);
    }
}
