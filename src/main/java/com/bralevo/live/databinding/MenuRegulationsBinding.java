/*
 * Binds the regulations panel: a LinearLayout root and a TextView that MenuWrapperData.setUmsInfo
 * fills from the data's umsVersion model. setData sets bit 0x1, invalidateAll sets 0x2, and
 * executeBindings applies the text on either. Besides the inflate overloads, bind(View) accepts an
 * already inflated view, but only if its tag names this layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.ui.model.MenuWrapperData;

public class MenuRegulationsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final LinearLayout regulations;
    @NonNull
    private final TextView mboundView1;

    // variables
    @Nullable
    private MenuWrapperData mData;

    /**
     * The constructor's invalidateAll replaces this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public MenuRegulationsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A single root view with two slots: 0 is the LinearLayout and 1 the TextView.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.regulations = (LinearLayout) bindings[0];
        this.regulations.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Other ids return false.
        if (BR.data == variableId) {
            setData((MenuWrapperData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable MenuWrapperData data) {
        this.mData = data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public MenuWrapperData getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MenuWrapperData.UMSInfoModel menuItemModelSetUmsInfoBinderMboundView1UmsVersionModel = null;
        // The field is read once into a local, so the whole pass works from one value.
        MenuWrapperData mData = this.mData;

        //  data
        if ((dirtyFlags & 0x3L) != 0) {


                // With null data the model stays null, and setUmsInfo is still called with that
                // null model rather than being skipped.
                if (mData != null) {
                    // read data.umsVersion
                    menuItemModelSetUmsInfoBinderMboundView1UmsVersionModel = mData.getUmsVersion();
                }
        }
        // Mask 0x3 covers both a data change and a full rebind. For example, the constructor's 0x2
        // makes this run once with whatever data is set, initially null.
        if ((dirtyFlags & 0x3L) != 0) {
            MenuWrapperData.setUmsInfo(this.mboundView1, menuItemModelSetUmsInfoBinderMboundView1UmsVersionModel);
        }
    }
    @NonNull
    public static MenuRegulationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuRegulationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MenuRegulationsBinding>inflate(inflater, R.layout.menu_regulations, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MenuRegulationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuRegulationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with a null parent and no attach, then validates and wraps the view
        // through bind.
        return bind(inflater.inflate(R.layout.menu_regulations, null, false), bindingComponent);
    }
    @NonNull
    public static MenuRegulationsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuRegulationsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than "layout/menu_regulations_0", including null, throws a
        // RuntimeException that names the tag found.
        if (!"layout/menu_regulations_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MenuRegulationsBinding(bindingComponent, view);
    }
}
