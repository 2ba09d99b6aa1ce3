/*
 * Binds the full-screen video layout. setUri and setCloseListener store a value and set a dirty
 * bit; requestRebind schedules executeBindings, which reads and clears the bits and updates the
 * views. The constructor only maps the three views and creates the click callback. Its
 * invalidateAll sets the full-rebind bit, so the first pass sets the URI and attaches the click
 * listener. A click on the close text comes back through _internalCallbackOnClick, which reads the
 * current close listener at that moment.
 */
package com.bralevo.live.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralevo.live.BR;
import com.bralevo.live.R;

/**
 * Full-screen video: the VideoView plays uri, and the close control runs closeListener. Dirty
 * bits: 0x1 uri, 0x2 closeListener, 0x4 full rebind.
 */
public class DialogVideoViewBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * With no included layouts and no id-only views, mapBindings maps only the three bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final VideoView videoView;
    // variables
    @Nullable
    private Uri mUri;
    @Nullable
    private Runnable mCloseListener;
    // values
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // modes
    private long mDirtyFlags = -1;

    public DialogVideoViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 is the number of bound views: index 0 the root, 1 the video view, 2 the close text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.videoView = (VideoView) bindings[1];
        this.videoView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings sets the URI and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: 0x4 alone already covers every binding.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including 0x4 from invalidateAll, means the views may still show old
            // values.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for a variable id this layout doesn't declare, so the caller can tell
        // nothing was applied.
        boolean variableSet = true;
        // binding id 42 = uri, 12 = closeListener
        if (BR.uri == variableId) {
            setUri((Uri) variable);
        } else if (BR.closeListener == variableId) {
            setCloseListener((Runnable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUri(@Nullable Uri Uri) {
        this.mUri = Uri;
        synchronized (this) {
            // Bits pile up under the lock until executeBindings clears them all. Several setter
            // calls before one rebind are therefore applied in one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.uri);
        super.requestRebind();
    }

    @Nullable
    public Uri getUri() {
        return mUri;
    }

    public void setCloseListener(@Nullable Runnable CloseListener) {
        this.mCloseListener = CloseListener;
        synchronized (this) {
            // Bit 0x2 is not tested in executeBindings. The click reads mCloseListener when it
            // happens, so a new listener works without a rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.closeListener);
        super.requestRebind();
    }

    @Nullable
    public Runnable getCloseListener() {
        return mCloseListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the bits together under the lock means a setter that runs during
        // this pass sets a bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Uri uri = mUri;

        // 0x5 is a new uri or a full rebind. For example, setUri after the first pass leaves 0x1,
        // and 0x1 & 0x5 is nonzero, so setVideoURI runs again.
        if ((dirtyFlags & 0x5L) != 0) {
            // read uri
            this.videoView.setVideoURI(uri);
        }
        // The listener object never changes, so it is attached on the full rebind only.
        if ((dirtyFlags & 0x4L) != 0) {
            // () -> closeListener.run()
            this.mboundView2.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // closeListener
        Runnable closeListener = mCloseListener;
        // closeListener != null
        boolean closeListenerJavaLangObjectNull = false;

        // sourceId is not checked, since 1 is the only source created in the constructor. A null
        // close listener makes the click do nothing.
        closeListenerJavaLangObjectNull = (closeListener) != (null);
        if (closeListenerJavaLangObjectNull) {
            closeListener.run();
        }
    }

    @NonNull
    public static DialogVideoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogVideoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DialogVideoViewBinding>inflate(inflater, R.layout.dialog_video_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogVideoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.dialog_video_view, null, false), bindingComponent);
    }

    @NonNull
    public static DialogVideoViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogVideoViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from dialog_video_view has this tag, so binding any other view
        // throws.
        if (!"layout/dialog_video_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogVideoViewBinding(bindingComponent, view);
    }
}
