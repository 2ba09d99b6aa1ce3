/*
 * Binds one menu item row: a label whose text color is built from the white color resource, with
 * the branding highlight as the pressed color; a dot view shown or hidden by a flag; and label
 * gravity chosen from screen orientation. Each setter stores its variable, sets a dirty bit under
 * the object lock and requests a rebind. executeBindings later takes and clears the bits and
 * updates only the views tied to them. Bit 0x1 marks branding, 0x2 the dot flag and 0x4 a full
 * rebind.
 */
package com.bralevo.live.databinding;

import android.content.res.ColorStateList;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.ui.UIConfigUtils;
import com.bralevo.live.lobby.BrandingContext;
import com.bralevo.live.utils.ColorStatesBuilder;

public class MenuItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView menuItemText;

    // variables
    @Nullable
    private BrandingContext mBranding;
    @Nullable
    private boolean mShowDot;

    @NonNull
    private final Space mboundView0;
    @NonNull
    private final Space mboundView2;
    @NonNull
    private final Space mboundView4;
    @NonNull
    private final View mboundView5;
    @NonNull
    private final Space mboundView6;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x4 before
     * the first bind.
     */
    private long mDirtyFlags = -1L;

    public MenuItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        // The layout has several top-level roots, so the lookup spans all of them and fills seven
        // slots: 0, 2, 4 and 6 are spacers, 1 is the icon, 3 the label and 5 the dot view.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.mboundView0 = (Space) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (Space) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (Space) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (Space) bindings[6];
        this.mboundView6.setTag(null);
        this.menuItemText = (TextView) bindings[3];
        this.menuItemText.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so pending branding or dot bits are dropped. Every
            // mask checked in executeBindings (0x5, 0x6, 0x4) includes 0x4, so all views are
            // rebound anyway.
            mDirtyFlags = 0x4L;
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
        if (BR.branding == variableId) {
            setBranding((BrandingContext) variable);
        }
        else if (BR.showDot == variableId) {
            setShowDot((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBranding(@Nullable BrandingContext branding) {
        this.mBranding = branding;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.branding);
        super.requestRebind();
    }
    @Nullable
    public BrandingContext getBranding() {
        return mBranding;
    }
    public void setShowDot(boolean ShowDot) {
        this.mShowDot = ShowDot;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showDot);
        super.requestRebind();
    }
    public boolean getShowDot() {
        return mShowDot;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during binding marks
            // fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int brandingHighlight = 0;
        ColorStatesBuilder builder = null;
        ColorStateList menuItemTextTextColor = null;
        BrandingContext branding = mBranding;
        boolean showDot = mShowDot;
        int boundView5Invisiblevisible = 0;

        //  branding
        if ((dirtyFlags & 0x5L) != 0) {


                // Mask 0x5 runs this on a branding change or a full rebind. With null branding the
                // highlight stays 0, so pressed() receives 0, while the base color is always the
                // white resource.
                if (branding != null) {
                    // read branding.Highlight
                    brandingHighlight = branding.getHighlight();
                }

                // read ColorStatesBuilder.create(getColorFromResource(menuItemText, R.color.white)).pressed(brandingHighlight)
                builder = ColorStatesBuilder.create(getColorFromResource(menuItemText, R.color.white))
                        .pressed(brandingHighlight);

                if (builder != null) {
                    // read ColorStatesBuilder.create(getColorFromResource(menuItemText, R.color.white)).pressed(brandingHighlight).getColor()
                    menuItemTextTextColor = builder.getColor();
                }
        }

        //   showDot
        if ((dirtyFlags & 0x6L) != 0) {
            // Mask 0x6 means the dot flag changed or a full rebind is pending. The dot is made
            // INVISIBLE rather than GONE, so it keeps its layout space while hidden.
            if ((dirtyFlags & 0x6L) != 0) {
                if(showDot) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

        // read showDot ? VISIBLE : INVISIBLE
        boundView5Invisiblevisible = ((showDot) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }

            // Orientation is read only under bit 0x4, so setBranding or setShowDot alone never
            // changes the label's gravity.
            if ((dirtyFlags & 0x4L) != 0) {


                    // read UIConfigUtils.isPortrait()
                    boolean brandingIsPortrait = UIConfigUtils.isPortrait();
                if((dirtyFlags & 0x4L) != 0) {
                    if(brandingIsPortrait) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            }

        // Example: after the first bind, setShowDot(true) leaves only 0x2 set, so only this block
        // runs and the dot becomes VISIBLE, while gravity and text color keep their values.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView5.setVisibility(boundView5Invisiblevisible);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Portrait aligns the label left; any other orientation centers it.
            this.menuItemText.setGravity(((UIConfigUtils.isPortrait()) ? (android.view.Gravity.LEFT) : (android.view.Gravity.CENTER)));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.menuItemText.setTextColor(menuItemTextTextColor);
        }
    }
    @NonNull
    public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which constructs this class for the menu_item
        // layout. This class offers no bind(View) overload, so these parent-taking methods are its
        // only factories.
        return DataBindingUtil.<MenuItemBinding>inflate(inflater, R.layout.menu_item, root, attachToRoot, bindingComponent);
    }

}
