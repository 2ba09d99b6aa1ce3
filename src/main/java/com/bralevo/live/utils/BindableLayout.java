package com.bralevo.live.utils;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A layout id with an optional step that fills the binding of the inflated layout. A plain layout
 * (one with no binding class) is inflated all the same, and the step is then skipped. Kotlin code
 * builds these with {@code R.layout.x.asBindableLayout()}.
 */
public class BindableLayout<T extends ViewDataBinding> implements Inflatable {

    /**
     * Called once with the fresh binding, before its first bindings run.
     */
    public interface Binder<T> {
        void bind(T binding);
    }

    @LayoutRes
    private final int layoutRes;
    @Nullable
    private final Binder<T> binder;

    public BindableLayout(@LayoutRes int layoutRes, @Nullable Binder<T> binder) {
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    /**
     * Attaches to parent, so merge layouts work too. Their roots are bound together as one binding.
     */
    @Override
    public void inflateInto(ViewGroup parent) {
        T binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, true);
        if (binding != null) {
            if (binder != null) {
                binder.bind(binding);
            }
            binding.executePendingBindings();
        }
    }
}
