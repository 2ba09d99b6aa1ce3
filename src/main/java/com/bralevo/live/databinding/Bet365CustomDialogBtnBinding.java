/*
 * Binds a dialog button layout (background, text, text color, left image) to a CustomDialog.Button
 * model. setViewModel records the change and asks for a rebind; executeBindings then reads type,
 * image resource and text from the model and picks the confirm or decline background and the
 * positive or negative text color by whether the type is POSITIVE. A null model yields null text,
 * image resource 0 and the non-positive styling.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.ui.dialogs.TextResolver;
import com.bralevo.live.utils.KotlinBindingUtils;

public class Bet365CustomDialogBtnBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; all three come from the layout's binding indices.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final AppCompatTextView button;
    @NonNull
    public final ImageView image;
    @NonNull
    private final ConstraintLayout mboundView0;
    // variables
    @Nullable
    private CustomDialog.Button mViewModel;
    // modes
    private long mDirtyFlags = -1;

    public Bet365CustomDialogBtnBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.button = (AppCompatTextView) bindings[2];
        this.button.setTag(null);
        this.image = (ImageView) bindings[1];
        this.image.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies within the 0x3 mask, so the first pass applies every property.
            mDirtyFlags = 0x2L;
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
        // Returns false for any other id so the caller knows the variable was not taken.
        boolean variableSet = true;
        // binding id 45 = viewModel
        if (BR.viewModel == variableId) {
            setViewModel((CustomDialog.Button) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CustomDialog.Button ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public CustomDialog.Button getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final CustomDialog.Button ViewModel = mViewModel;
        // With no model the type is null, which is not POSITIVE, so the decline background and
        // negative text color apply.
        final CustomDialog.ButtonType viewModelType = ViewModel != null ? ViewModel.getType() : null;
        final int viewModelImageRes = ViewModel != null ? ViewModel.getDrawableLeft() : 0;
        final TextResolver viewModelText = ViewModel != null ? ViewModel.getText() : null;

        final boolean viewModelTypePositiveViewModelTypeButtonTypePOSITIVE = viewModelType == CustomDialog.ButtonType.POSITIVE;

        int textColor = 0;
        int backgroundRes = 0;
        Drawable background = null;

        // Both styling values are computed only when the model changed or everything was
        // invalidated; otherwise they stay at 0 and null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModelTypePositiveViewModelTypeButtonTypePOSITIVE) {
                dirtyFlags |= 0x8L;
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x4L;
                dirtyFlags |= 0x10L;
            }


            // read viewModel.type.POSITIVE ? R.drawable.bet365_dlg_confirm_button : R.drawable.bet365_dlg_decline_button
            backgroundRes = ((viewModelTypePositiveViewModelTypeButtonTypePOSITIVE) ? (R.drawable.bet365_dlg_confirm_button) : (R.drawable.bet365_dlg_decline_button));
            // The drawable is resolved against the root view's context.
            background = getDrawableFromResource(mboundView0, backgroundRes);

            // read viewModel.type.POSITIVE ? @color/dlg_bet365_positive_text : @color/dlg_bet365_negative_text
            textColor = ((viewModelTypePositiveViewModelTypeButtonTypePOSITIVE) ? (getColorFromResource(button, R.color.dlg_bet365_positive_text)) : (getColorFromResource(button, R.color.dlg_bet365_negative_text)));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the same mask as the computation above, so views only ever receive freshly
            // computed values.
            this.button.setTextColor(textColor);
            KotlinBindingUtils.setResolvedText(this.button, viewModelText);
            KotlinBindingUtils.setImageSource(this.image, viewModelImageRes);
            ViewBindingAdapter.setBackground(this.mboundView0, background);
        }
    }

    @NonNull
    public static Bet365CustomDialogBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Bet365CustomDialogBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<Bet365CustomDialogBtnBinding>inflate(inflater, R.layout.bet365_custom_dialog_btn, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Bet365CustomDialogBtnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Bet365CustomDialogBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.bet365_custom_dialog_btn, null, false), bindingComponent);
    }

    @NonNull
    public static Bet365CustomDialogBtnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Bet365CustomDialogBtnBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag set for this layout; a view from another layout throws a
        // RuntimeException.
        if (!"layout/bet365_custom_dialog_btn_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Bet365CustomDialogBtnBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}
