package com.bralevo.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bralevo.live.databinding.MenuItemBinding;
import com.bralevo.live.lobby.BrandingContext;
import com.bralevo.live.logic.menu.MenuPreset;
import com.bralevo.live.ui.activity.AbstractLiveActivity;

/**
 * One row of a screen's menu. Its label, icon and action come from a {@link MenuPreset}; choosing
 * the row closes the menu and runs the preset on the screen (the controller).
 */
public class MenuItemView extends LinearLayout {

    private final MenuItemBinding binding;
    private AbstractLiveActivity controller;
    private MenuPreset preset;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        binding = MenuItemBinding.inflate(LayoutInflater.from(context), this, true);
        binding.setBranding(new BrandingContext(context));
        setOnClickListener(v -> {
            if (controller != null && preset != null) {
                controller.getMenuVisibilityController().hide(true);
                preset.perform(controller);
            }
        });
    }

    public void setController(AbstractLiveActivity controller) {
        this.controller = controller;
    }

    public void setPreset(MenuPreset preset) {
        this.preset = preset;
        binding.icon.setImageResource(preset.icon);
        binding.menuItemText.setText(preset.title);
    }
}
