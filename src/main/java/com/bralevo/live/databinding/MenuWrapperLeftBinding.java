/*
 * Binds a left-side panel: a FrameLayout root whose visibility is tied to the data's controller; a
 * content area and a menu area filled from layouts the data supplies; a panel with a branding
 * background and a slide-left transition; and an included regulations binding that receives the
 * same data. One clickable view forwards its clicks to the current visibility controller's
 * hide(true). Setters mark dirty bits under the lock and request a rebind. executeBindings applies
 * data steps on bit 0x2 or a full rebind (0x8), one-time wiring only on 0x8, and then the nested
 * binding's pending work.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.lobby.BrandingContext;
import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.ui.model.MenuWrapperData;
import com.bralevo.live.utils.BindableLayoutUtil;
import com.bralevo.live.utils.IVisibilityController;
import com.bralevo.live.utils.Inflatable;
import com.bralevo.live.utils.VisibilityController;

public class MenuWrapperLeftBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots in all. Slot 3, the ConstraintLayout, includes menu_regulations, and
        // that layout's binding object is stored in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(3,
            new String[] {"menu_regulations"},
            new int[] {5},
            new int[] {R.layout.menu_regulations});
        // These views are found by id rather than by binding tag: menu_content goes to slot 6 and
        // right_edge to slot 7, and the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.menu_content, 6);
        sViewsWithIds.put(R.id.right_edge, 7);
    }

    // views
    @NonNull
    public final ScrollView menuContent;
    @NonNull
    public final Barrier rightEdge;
    @NonNull
    public final FrameLayout root;
    @NonNull
    private final FrameLayout mboundView1;
    @NonNull
    private final View mboundView2;
    @NonNull
    private final ConstraintLayout mboundView3;
    @NonNull
    private final LinearLayout mboundView4;
    @Nullable
    private final MenuRegulationsBinding mboundView31;

    // variables
    @Nullable
    private MenuWrapperData mData;
    @Nullable
    private IVisibilityController mVisibilityController;

    /**
     * The single click listener is created with source id 1 and calls back into
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    /**
     * Bits: 0x1 is a change reported by the observed VisibilityController, 0x2 data, 0x4
     * visibilityController and 0x8 a full rebind. The constructor's invalidateAll sets 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * Only fieldId 0 marks bit 0x1 and returns true; any other property id is ignored and returns
     * false.
     */
    private boolean onChangeVisibilityControllerObtain(VisibilityController obtainObservable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public MenuWrapperLeftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument declares one observed field, local id 0, which onFieldChange routes to
        // onChangeVisibilityControllerObtain.
        super(bindingComponent, root, 1);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (MenuRegulationsBinding) bindings[5];
        // Links the included regulations binding to this one, so its rebind requests are handled
        // through this binding.
        setContainedBinding(this.mboundView31);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.menuContent = (ScrollView) bindings[6];
        this.rightEdge = (Barrier) bindings[7];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        // Here root is the constructor parameter, which shadows the field of the same name.
        setRootTag(root);
        // listeners
        mCallback13 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        // The nested binding is invalidated too, so a full rebind also refreshes the regulations
        // text.
        mboundView31.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((MenuWrapperData) variable);
        }
        else if (BR.visibilityController == variableId) {
            setVisibilityController((IVisibilityController) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable MenuWrapperData data) {
        this.mData = data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public MenuWrapperData getData() {
        return mData;
    }
    /**
     * Bit 0x4 appears in no executeBindings mask. The click callback reads this field at click
     * time, so a new controller takes effect on the next click without any view update.
     */
    public void setVisibilityController(@Nullable IVisibilityController visibilityController) {
        this.mVisibilityController = visibilityController;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.visibilityController);
        super.requestRebind();
    }
    @Nullable
    public IVisibilityController getVisibilityController() {
        return mVisibilityController;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVisibilityControllerObtain((VisibilityController) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidCastdataBrandingPanelBackground = 0;
        android.graphics.drawable.Drawable androidViewViewBindingAdapterConvertColorToDrawableandroidCastdataBrandingPanelBackground = null;
        MenuWrapperData data = mData;
        AbstractLiveActivity dataController = null;
        Inflatable dataContentLayout = null;
        Inflatable dataMenuLayout = null;
        BrandingContext dataBranding = null;

        //  data
        if ((dirtyFlags & 0xaL) != 0) {


                // With null data every value read here stays null.
                if (data != null) {
                    // read data.controller
                    dataController = data.getController();
                    // read data.branding
                    dataBranding = data.getBranding();
                    // read data.contentLayout
                    dataContentLayout = data.getContentLayout();
                    // read data.menuLayout
                    dataMenuLayout = data.getMenuLayout();
                }


                // Without a branding the panel color stays 0.
                if (dataBranding != null) {
                    // read data.branding.PanelBackground
                    androidCastdataBrandingPanelBackground = dataBranding.getPanelBackground();
                }
        }
        // Example: with null data or null branding, color 0 becomes a transparent ColorDrawable,
        // so the panel gets a transparent background rather than keeping its previous one.
        if ((dirtyFlags & 0xaL) != 0) {


                // read BindableLayoutUtil.inflate(mboundView1, data.ContentLayout)
                BindableLayoutUtil.inflate(mboundView1, dataContentLayout);


                // read Converters.convertColorToDrawable(androidCastdataBrandingPanelBackground)
                androidViewViewBindingAdapterConvertColorToDrawableandroidCastdataBrandingPanelBackground = Converters.convertColorToDrawable(androidCastdataBrandingPanelBackground);


                // read ViewBindingAdapter.setBackground(mboundView3, Converters.convertColorToDrawable(androidCastdataBrandingPanelBackground))
                ViewBindingAdapter.setBackground(this.mboundView3, androidViewViewBindingAdapterConvertColorToDrawableandroidCastdataBrandingPanelBackground);
            
            // read data
            this.mboundView31.setData(data);

            // read BindableLayoutUtil.inflate(mboundView4, data.MenuLayout)
            BindableLayoutUtil.inflate(mboundView4, dataMenuLayout);

            // read IVisibilityController.BindingAdapterUtil.bind(root, VisibilityController.obtain(), data.controller)
            IVisibilityController.BindingAdapterUtil.bind(this.root, VisibilityController.obtain(), dataController);
        }
        // This wiring runs only on a full rebind. The click listener, the tag and the panel's
        // slide-left transition are not reapplied on later data changes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView2.setOnClickListener(mCallback13);
            this.mboundView2.setTag("visibility_controller_tag");
        
            // read VisibilityController.registerTransition(mboundView3, VisibilityController.slideLeft())
            VisibilityController.registerTransition(this.mboundView3, VisibilityController.slideLeft());
        }
        // Runs the included binding's pending work in this same pass, after setData above has
        // marked it dirty, so the regulations text matches the new data.
        executeBindingsOn(mboundView31);
    }
    /**
     * sourceId is not consulted, since the only listener created uses id 1.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // a click on mboundView2 hides the menu
        IVisibilityController visibilityController = mVisibilityController;
        // visibilityController != null
        boolean visibilityControllerJavaLangObjectNull = false;



        // A click made while no visibility controller is set, or after it is set to null, does
        // nothing.
        visibilityControllerJavaLangObjectNull = (visibilityController) != (null);
        if (visibilityControllerJavaLangObjectNull) {


            visibilityController.hide(true);
        }
    }
    @NonNull
    public static MenuWrapperLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuWrapperLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MenuWrapperLeftBinding>inflate(inflater, R.layout.menu_wrapper_left, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MenuWrapperLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuWrapperLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.menu_wrapper_left, null, false), bindingComponent);
    }
    @NonNull
    public static MenuWrapperLeftBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuWrapperLeftBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than "layout/menu_wrapper_left_0", including null, throws a
        // RuntimeException that names the tag found.
        if (!"layout/menu_wrapper_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MenuWrapperLeftBinding(bindingComponent, view);
    }
}
