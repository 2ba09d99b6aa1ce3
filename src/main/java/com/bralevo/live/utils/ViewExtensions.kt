package com.bralevo.live.utils

import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup

/**
 * This layout id as a [BindableLayout] whose binding is filled by [init], e.g.
 * `R.layout.menu_lobby.asBindableLayout<MenuLobbyBinding> { setVariable(BR.controller, activity) }`.
 */
fun <T : ViewDataBinding> @receiver:LayoutRes Int.asBindableLayout(init: T.() -> Unit): BindableLayout<T> =
        BindableLayout(this, BindableLayout.Binder<T> { binding -> binding.init() })

/**
 * This layout id as a [BindableLayout] with no binding step; it also fits plain layouts.
 */
fun @receiver:LayoutRes Int.asBindableLayout(): BindableLayout<ViewDataBinding> = BindableLayout(this, null)

/**
 * Detaches this view from its parent, if it has one.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
