/*
 * Binds the config_overlay layout: a LinearLayout root with eight TextViews, one showing a version
 * string and seven underlined labels that act as buttons forwarding clicks to a
 * ConfigOverlayPresenter. setPresenter and setVersion store their values, mark dirty bits 0x1 and
 * 0x2, and request a rebind; invalidateAll marks 0x4. executeBindings uses the bits to update only
 * what changed: the version text and visibility, the two credentials labels' visibility from the
 * presenter, and, on a full refresh only, the label texts and click listeners. Each label's
 * listener carries a fixed source id, and _internalCallbackOnClick maps that id to a presenter
 * method, reading the presenter when the click happens.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.ui.ConfigOverlayPresenter;

public class ConfigOverlayBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view here is reached through a binding tag; none is looked up by id
     * alone.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    // variables
    @Nullable
    private ConfigOverlayPresenter mPresenter;
    /**
     * Shown in mboundView1; null or empty hides that view.
     */
    @Nullable
    private String mVersion;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback9;
    /**
     * Each listener field wraps this binding with a source id, and the id, not the field name,
     * decides the action: 1 CONFIG, 2 PRESETS, 3 GENERATE CREDENTIALS, 4 GET CREDENTIALS, 5 UMS
     * MAP, 6 RESET TO DEFAULT, 7 LAB.
     */
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback10;

    /**
     * Bit 0x1 means the presenter was replaced, 0x2 the version, and 0x4 a full refresh; -1L sets
     * every bit until the constructor's invalidateAll stores 0x4.
     */
    private long mDirtyFlags = -1L;

    public ConfigOverlayBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0 and the TextViews at 1 to 8. The casts and the
        // label-to-listener pairing below depend on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 4);
        mCallback8 = new OnClickListener(this, 3);
        mCallback7 = new OnClickListener(this, 2);
        mCallback11 = new OnClickListener(this, 6);
        mCallback6 = new OnClickListener(this, 1);
        mCallback12 = new OnClickListener(this, 7);
        mCallback10 = new OnClickListener(this, 5);
        // Runs after views and listeners are assigned, since the first 0x4 pass sets the label
        // texts and attaches these listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags; 0x4 alone drives every block because both
                // masks 0x5 and 0x6 include it.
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
        // Returns true for BR.presenter and BR.version. A value of the wrong type throws
        // ClassCastException at the cast, and other ids return false.
        if (BR.presenter == variableId) {
            setPresenter((ConfigOverlayPresenter) variable);
        }
        else if (BR.version == variableId) {
            setVersion((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable ConfigOverlayPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // OR-ing keeps pending bits; only the presenter-driven visibility block (mask 0x5)
            // reruns, while the labels and listeners stay attached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Nullable
    public ConfigOverlayPresenter getPresenter() {
        return mPresenter;
    }
    public void setVersion(@Nullable String Version) {
        this.mVersion = Version;
        synchronized(this) {
            // Only the version blocks (mask 0x6) rerun; the labels and credentials visibility are
            // left as they were.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.version);
        super.requestRebind();
    }
    @Nullable
    public String getVersion() {
        return mVersion;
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
        ConfigOverlayPresenter presenter = mPresenter;
        String version = mVersion;
        int versionVisibility = 0;
        int presenterCredentialsButtonVisibility = 0;
        int presenterGenerateCedentialsButtonVisibility = 0;
        boolean versionIsEmpty = false;

        // Mask 0x5 means a presenter change or a full refresh. With a null presenter both
        // visibilities stay 0, which equals View.VISIBLE, so both credentials labels show.
        if ((dirtyFlags & 0x5L) != 0) {

                if (presenter != null) {
                    // read presenter.generateCedentialsButtonVisibility()
                    presenterGenerateCedentialsButtonVisibility = presenter.generateCedentialsButtonVisibility();
                    // read presenter.credentialsButtonVisibility()
                    presenterCredentialsButtonVisibility = presenter.credentialsButtonVisibility();
                }
        }
        // Mask 0x6 means a version change or a full refresh. Example: setVersion(null) or
        // setVersion("") makes isEmpty true, so mboundView1 is GONE; setVersion("abc") shows "abc"
        // as VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read TextUtils.isEmpty(version)
                versionIsEmpty = TextUtils.isEmpty(version);
            if((dirtyFlags & 0x6L) != 0) {
                if(versionIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read TextUtils.isEmpty(version) ? View.GONE : View.VISIBLE
                versionVisibility = versionIsEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, version);
            this.mboundView1.setVisibility(versionVisibility);
        }
        // Runs only on a full refresh. The labels are constant and the listeners read the
        // presenter at click time, so replacing the presenter needs no reattach.
        if ((dirtyFlags & 0x4L) != 0) {

            // Wrapping each label in <u> makes Html.fromHtml return underlined text.
            TextViewBindingAdapter.setText(this.mboundView2, Html.fromHtml("<u>" + "CONFIG" + "</u>"));
            this.mboundView2.setOnClickListener(mCallback6);
            TextViewBindingAdapter.setText(this.mboundView3, Html.fromHtml("<u>" + "PRESETS" + "</u>"));
            this.mboundView3.setOnClickListener(mCallback7);
            TextViewBindingAdapter.setText(this.mboundView4, Html.fromHtml("<u>" + "GENERATE CREDENTIALS" + "</u>"));
            this.mboundView4.setOnClickListener(mCallback8);
            TextViewBindingAdapter.setText(this.mboundView5, Html.fromHtml("<u>" + "GET CREDENTIALS" + "</u>"));
            this.mboundView5.setOnClickListener(mCallback9);
            TextViewBindingAdapter.setText(this.mboundView6, Html.fromHtml("<u>" + "UMS MAP" + "</u>"));
            this.mboundView6.setOnClickListener(mCallback10);
            TextViewBindingAdapter.setText(this.mboundView7, Html.fromHtml("<u>" + "RESET TO DEFAULT" + "</u>"));
            this.mboundView7.setOnClickListener(mCallback11);
            TextViewBindingAdapter.setText(this.mboundView8, Html.fromHtml("<u>" + "LAB" + "</u>"));
            this.mboundView8.setOnClickListener(mCallback12);
        }
        // mboundView4 and mboundView5 are the GENERATE CREDENTIALS and GET CREDENTIALS labels,
        // whose visibility the presenter decides.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView4.setVisibility(presenterGenerateCedentialsButtonVisibility);
            this.mboundView5.setVisibility(presenterCredentialsButtonVisibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        ConfigOverlayPresenter presenter = mPresenter;



        // Each listener calls this with the id it was given in the constructor. The presenter is
        // read now, so a click before setPresenter or after setPresenter(null) does nothing; an id
        // outside 1 to 7 also does nothing.
        switch(sourceId) {
            // Id 4 comes from the GET CREDENTIALS label, mboundView5.
            case 4: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.showCredentials();
                }
                break;
            }
            // Id 3 comes from the GENERATE CREDENTIALS label, mboundView4.
            case 3: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.generateCredentials();
                }
                break;
            }
            // Id 2 comes from the PRESETS label, mboundView3.
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.openPresets();
                }
                break;
            }
            // Id 6 comes from the RESET TO DEFAULT label, mboundView7.
            case 6: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.reset();
                }
                break;
            }
            // Id 1 comes from the CONFIG label, mboundView2.
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.openConfig();
                }
                break;
            }
            // Id 7 comes from the LAB label, mboundView8.
            case 7: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.openLab();
                }
                break;
            }
            // Id 5 comes from the UMS MAP label, mboundView6.
            case 5: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.showUms();
                }
                break;
            }
        }
    }
    @NonNull
    public static ConfigOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; a non-null root supplies layout params, and
        // attachToRoot decides whether the view is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ConfigOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ConfigOverlayBinding>inflate(inflater, R.layout.config_overlay, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ConfigOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ConfigOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_* attributes are not applied, then binds
        // through the tag check.
        return bind(inflater.inflate(R.layout.config_overlay, null, false), bindingComponent);
    }
    @NonNull
    public static ConfigOverlayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ConfigOverlayBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry "layout/config_overlay_0"; a view from another layout throws a
        // RuntimeException before any listener is created.
        if (!"layout/config_overlay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ConfigOverlayBinding(bindingComponent, view);
    }
}
