package com.bralevo.live.ui.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.lobby.BrandingContext;
import com.bralevo.live.ui.activity.AbstractLiveActivity;
import com.bralevo.live.utils.Inflatable;

/**
 * What the left menu wrapper of a screen shows: the screen that owns it, its brand colors, the
 * layouts of its content and of its menu, and the version line of the regulations footer.
 */
public class MenuWrapperData {

    /**
     * The version line of the regulations footer.
     */
    public static class UMSInfoModel {
        private final String version;

        public UMSInfoModel(String version) {
            this.version = version;
        }
    }

    private final AbstractLiveActivity controller;
    private final BrandingContext branding;
    @Nullable
    private final Inflatable contentLayout;
    @Nullable
    private final Inflatable menuLayout;
    @Nullable
    private final UMSInfoModel umsVersion;

    public MenuWrapperData(AbstractLiveActivity controller, BrandingContext branding,
                           @Nullable Inflatable contentLayout, @Nullable Inflatable menuLayout,
                           @Nullable UMSInfoModel umsVersion) {
        this.controller = controller;
        this.branding = branding;
        this.contentLayout = contentLayout;
        this.menuLayout = menuLayout;
        this.umsVersion = umsVersion;
    }

    public AbstractLiveActivity getController() {
        return controller;
    }

    public BrandingContext getBranding() {
        return branding;
    }

    @Nullable
    public Inflatable getContentLayout() {
        return contentLayout;
    }

    @Nullable
    public Inflatable getMenuLayout() {
        return menuLayout;
    }

    @Nullable
    public UMSInfoModel getUmsVersion() {
        return umsVersion;
    }

    /**
     * Shows the version line, or hides the view when there is no version.
     */
    public static void setUmsInfo(TextView view, @Nullable UMSInfoModel model) {
        if (model == null || TextUtils.isEmpty(model.version)) {
            view.setText(null);
            view.setVisibility(View.GONE);
        } else {
            view.setText(view.getContext().getString(R.string.menu_version, model.version));
            view.setVisibility(View.VISIBLE);
        }
    }
}
