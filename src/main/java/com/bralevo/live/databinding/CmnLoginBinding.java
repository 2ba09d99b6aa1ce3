/*
 * Binds the cmn_login layout, a RelativeLayout root holding a logo image and a version TextView,
 * and sets the version view's right margin from the screen shape. The constructor locates the
 * three views through mapBindings and then invalidates everything, which schedules
 * executeBindings. That pass reads UIConfigUtils.isPhone9x18() and hands either the
 * balance_phones_margin_9x18 dimension or 0 to KotlinBindingUtils.setMarginRight. The static
 * inflate and bind helpers are the entry points, and they reach the constructor only through a
 * root view tagged for this layout.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.config.ui.UIConfigUtils;
import com.bralevo.live.utils.KotlinBindingUtils;

public class CmnLoginBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The logo has an id but no bound expression, so it is found by id and stored at
        // bindings[2]. Index 0 is the root and 1 is verNum, both found by their binding tags.
        sViewsWithIds.put(R.id.agcc_logo, 2);
    }

    @NonNull
    public final ImageView agccLogo;

    @NonNull
    private final RelativeLayout mboundView0;

    @NonNull
    public final TextView verNum;

    /**
     * Bit 0x1 means the margin must be recomputed. The value starts as -1L, so every bit is set
     * until the constructor's invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public CmnLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an array of 3 views by binding index; the casts below depend on the layout placing
        // the RelativeLayout, TextView and ImageView at those indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.agccLogo = (ImageView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the binding tags once the views are found; setRootTag then records this binding
        // on the root so DataBindingUtil can look it up later.
        this.mboundView0.setTag(null);
        this.verNum = (TextView) bindings[1];
        this.verNum.setTag(null);
        setRootTag(root);
        // Must come after every view field is set, because the scheduled executeBindings
        // dereferences verNum.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so this write cannot interleave with executeBindings taking and clearing the
        // flags.
        synchronized(this) {
                mDirtyFlags = 1;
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
        // This binding holds no variables, so any id is accepted and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear in one locked step, so a change arriving while views are updated sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean uiConfigUtilsIsPhone9x18 = false;
        float verNumGetResourcesGetDimensionBalance_phones_margin_9x18 = 0;  // UIConfigUtils.isPhone9x18() ? R.dimen.balance_phones_margin_9x18 : 0

        // Example: isPhone9x18() true yields getDimension(balance_phones_margin_9x18), the
        // dimension in pixels as a float; false yields 0. The check runs only when bit 0x1 is set,
        // so a later change in its result shows only after invalidateAll runs again.
        if ((dirtyFlags & 0x1L) != 0) {

                // read UIConfigUtils.isPhone9x18()
                uiConfigUtilsIsPhone9x18 = UIConfigUtils.isPhone9x18();
            if((dirtyFlags & 0x1L) != 0) {
                if(uiConfigUtilsIsPhone9x18) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x2L;
                }
            }


                // read UIConfigUtils.isPhone9x18() ? R.dimen.balance_phones_margin_9x18 : 0
                verNumGetResourcesGetDimensionBalance_phones_margin_9x18 = uiConfigUtilsIsPhone9x18 ? verNum.getResources().getDimension(R.dimen.balance_phones_margin_9x18) : 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            KotlinBindingUtils.setMarginRight(this.verNum, verNumGetResourcesGetDimensionBalance_phones_margin_9x18);
        }
    }

    @NonNull
    public static CmnLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With a non-null parent, its layout params are used and attachToRoot decides whether the
        // view is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CmnLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CmnLoginBinding>inflate(inflater, R.layout.cmn_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CmnLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CmnLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_* attributes are not applied, then binds
        // the detached view.
        return bind(inflater.inflate(R.layout.cmn_login, null, false), bindingComponent);
    }
    @NonNull
    public static CmnLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CmnLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/cmn_login_0"; any other view, such as one from a
        // different layout, throws a RuntimeException before construction.
        if (!"layout/cmn_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CmnLoginBinding(bindingComponent, view);
    }
}
