/*
 * Turns layouts into their generated bindings and binding ids into property names. A caller first
 * maps a root view's tag, such as "layout/cmn_login_0", to a layout id with getLayoutId, then
 * passes that id to getDataBinder. The View overload binds a single root through each binding's
 * static bind, and the View[] overload constructs the binding over several root views.
 * convertBrIdToString reads the InnerBrLookup table, where an id is an array index. Ids and tags
 * that are not listed give null or 0 rather than an exception.
 */
package android.databinding;

class DataBinderMapper  {
    final static int TARGET_MIN_SDK = 16;
    public DataBinderMapper() {
    }
    /**
     * Each listed layout delegates to its binding class's static bind, passing the view and
     * component through unchanged.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                case com.bralevo.live.R.layout.activity_config:
                    return com.bralevo.live.databinding.ActivityConfigBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.bet365_custom_dialog_btn:
                    return com.bralevo.live.databinding.Bet365CustomDialogBtnBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.cmn_login:
                    return com.bralevo.live.databinding.CmnLoginBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.cmn_progress:
                    return com.bralevo.live.databinding.CmnProgressBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.config_overlay:
                    return com.bralevo.live.databinding.ConfigOverlayBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.dialog_video_view:
                    return com.bralevo.live.databinding.DialogVideoViewBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.layout_config_option:
                    return com.bralevo.live.databinding.LayoutConfigOptionBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.menu_regulations:
                    return com.bralevo.live.databinding.MenuRegulationsBinding.bind(view, bindingComponent);
                // Two layout ids fall through to one binding class; getLayoutId has no case for
                // menu_wrapper_lobby_ref, so that layout reaches here only by its id.
                case com.bralevo.live.R.layout.menu_wrapper_left:
                case com.bralevo.live.R.layout.menu_wrapper_lobby_ref:
                    return com.bralevo.live.databinding.MenuWrapperLeftBinding.bind(view, bindingComponent);
                case com.bralevo.live.R.layout.regulation_button:
                    return com.bralevo.live.databinding.RegulationButtonBinding.bind(view, bindingComponent);
        }
        // Null also comes back for menu_item and menu_lobby, which only the View[] overload below
        // handles.
        return null;
    }
    /**
     * Builds the binding with its constructor over the views array instead of a static bind; only
     * two layouts are known here, and any other id gives null.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        switch(layoutId) {
                case com.bralevo.live.R.layout.menu_item:
                    return new com.bralevo.live.databinding.MenuItemBinding(bindingComponent, views);
                case com.bralevo.live.R.layout.menu_lobby:
                    return new com.bralevo.live.databinding.MenuLobbyBinding(bindingComponent, views);
        }
        return null;
    }
    int getLayoutId(String tag) {
        // The null check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (tag == null) {
            return 0;
        }
        switch(tag) {
            case "layout/activity_config_0":
                return com.bralevo.live.R.layout.activity_config;
            case "layout/bet365_custom_dialog_btn_0":
                return com.bralevo.live.R.layout.bet365_custom_dialog_btn;
            case "layout/cmn_login_0":
                return com.bralevo.live.R.layout.cmn_login;
            case "layout/cmn_progress_0":
                return com.bralevo.live.R.layout.cmn_progress;
            case "layout/config_overlay_0":
                return com.bralevo.live.R.layout.config_overlay;
            case "layout/dialog_video_view_0":
                return com.bralevo.live.R.layout.dialog_video_view;
            case "layout/layout_config_option_0":
                return com.bralevo.live.R.layout.layout_config_option;
            case "layout/menu_item_0":
                return com.bralevo.live.R.layout.menu_item;
            case "layout/menu_lobby_0":
                return com.bralevo.live.R.layout.menu_lobby;
            case "layout/menu_regulations_0":
                return com.bralevo.live.R.layout.menu_regulations;
            case "layout/menu_wrapper_left_0":
                return com.bralevo.live.R.layout.menu_wrapper_left;
            case "layout/regulation_button_0":
                return com.bralevo.live.R.layout.regulation_button;
        }
        // An unknown tag gives 0, the same as a null tag, so a caller cannot tell the two apart.
        return 0;
    }
    String convertBrIdToString(int id) {
        // Both bounds are checked so a bad id gives null instead of
        // ArrayIndexOutOfBoundsException; for example id 1 gives "adapter", while -1 or 47 (the
        // array's length) give null.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * This is a nested static class, so the Java runtime builds the table on first use, which is
     * the first convertBrIdToString call.
     */
    private static class InnerBrLookup {
        /**
         * Each string's position is its id: index 0 is "_all" and the rest follow alphabetically,
         * so inserting or reordering entries changes which name every later id returns.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"adapter"
            ,"allChips"
            ,"background"
            ,"branding"
            ,"brandingContext"
            ,"btnPresenter"
            ,"cancelButtonClickListener"
            ,"cancelButtonText"
            ,"caption"
            ,"checked"
            ,"clientBalance"
            ,"closeListener"
            ,"content"
            ,"controller"
            ,"currentLevel"
            ,"data"
            ,"expanded"
            ,"fingerprintStatus"
            ,"gameCode"
            ,"goldenChips"
            ,"goldenPanelExpanded"
            ,"handler"
            ,"hint"
            ,"icon"
            ,"icons"
            ,"isVisible"
            ,"lobbyBalance"
            ,"lobbySettingsInitialized"
            ,"model"
            ,"name"
            ,"nickname"
            ,"presenter"
            ,"regularChips"
            ,"selectedChip"
            ,"selectedPath"
            ,"selectedRoom"
            ,"showDot"
            ,"shown"
            ,"state"
            ,"text"
            ,"tooltipText"
            ,"uri"
            ,"value"
            ,"version"
            ,"viewModel"
            ,"visibilityController"};
    }
}
