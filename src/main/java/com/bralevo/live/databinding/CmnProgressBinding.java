/*
 * Binds the cmn_progress layout, a ConstraintLayout holding a ProgressBar and a message TextView,
 * and colors the root from an optional HlgrDialogViewModel. The view model arrives through
 * setViewModel or setVariable, which mark bit 0x1 and request a rebind; invalidateAll marks bit
 * 0x2. executeBindings runs its work when either bit is set: it reads the view model's background
 * color and passes it, with null turned into 0, to KotlinBindingUtils.setBackgroundColor on the
 * root. The progress and message views are only exposed as fields; no value is bound to them here.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.dialogs.HlgrDialogViewModel;
import com.bralevo.live.utils.KotlinBindingUtils;

public class CmnProgressBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Both children have ids but no bound expressions, so they are looked up by id into slots
        // 1 and 2; slot 0 is the root, found by its layout tag.
        sViewsWithIds.put(R.id.progress, 1);
        sViewsWithIds.put(R.id.text_message, 2);
    }

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView textMessage;

    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Read once per executeBindings pass and not observed, so changes inside the view model show
     * only after setViewModel or invalidateAll runs again.
     */
    @Nullable
    private HlgrDialogViewModel mViewModel;

    /**
     * Bit 0x1 means the view model was replaced and 0x2 means a full refresh; -1L sets every bit
     * until the constructor's invalidateAll stores 2.
     */
    private long mDirtyFlags = -1L;

    public CmnProgressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress = (ProgressBar) bindings[1];
        this.textMessage = (TextView) bindings[2];
        setRootTag(root);
        // Comes after all views are assigned, because the scheduled pass writes to mboundView0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2;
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
        // Returns true only for BR.viewModel, and a value of another type throws
        // ClassCastException at the cast. Any other id leaves the binding unchanged and returns
        // false.
        if (BR.viewModel == variableId) {
            setViewModel((HlgrDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable HlgrDialogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // OR-ing keeps a pending 0x2 refresh if the view model is set before the first pass runs.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs property-change callbacks registered on this binding for BR.viewModel;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public HlgrDialogViewModel getViewModel() {
        return mViewModel;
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
        HlgrDialogViewModel viewModel = mViewModel;
        java.lang.Integer viewModelGetBackgroundColor = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetBackgroundColor = 0;

        // Mask 0x3 covers both a new view model and a full refresh. Example: setViewModel(null)
        // leaves viewModelGetBackgroundColor null, safeUnbox turns it into 0, and 0 reaches
        // setBackgroundColor; the same happens when getBackgroundColor() returns null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.backgroundColor
                    viewModelGetBackgroundColor = viewModel.getBackgroundColor();
                }


                // read ViewDataBinding.safeUnbox(viewModel.backgroundColor)
                androidxDatabindingViewDataBindingSafeUnboxViewModelGetBackgroundColor = ViewDataBinding.safeUnbox(viewModelGetBackgroundColor);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Always passes an int, never null, because of the unboxing step above.
            KotlinBindingUtils.setBackgroundColor(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxViewModelGetBackgroundColor);
        }
    }
    @NonNull
    public static CmnProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; a non-null root supplies layout params, and
        // attachToRoot decides whether the view is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CmnProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CmnProgressBinding>inflate(inflater, R.layout.cmn_progress, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CmnProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CmnProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_* attributes are not applied, then
        // validates the tag in bind.
        return bind(inflater.inflate(R.layout.cmn_progress, null, false), bindingComponent);
    }
    @NonNull
    public static CmnProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CmnProgressBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry "layout/cmn_progress_0"; a view from another layout throws a
        // RuntimeException.
        if (!"layout/cmn_progress_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CmnProgressBinding(bindingComponent, view);
    }
}
