/*
 * Drives one row of the config list: it pairs an option with the adapter's shared pending-changes
 * map. createView inflates the row and puts the option's own input view inside it. bindView must
 * then run before undo or getInputView, because it stores the binding they read. It shows the
 * pending value, or the stored value when nothing is pending, and keeps the map in step as the
 * user types. The layout calls the visibility methods for the undo, info and error icons.
 */
package com.bralevo.live.config.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralevo.live.BR;
import com.bralevo.live.R;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.config.ConfigOptionViewType;
import com.bralevo.live.databinding.LayoutConfigOptionBinding;

import java.util.Map;

public class ConfigOptionPresenter {

    private final ConfigOptionHolder configOption;

    /**
     * Shared with the adapter and other presenters; edits made here are what the activity copies,
     * filters on and saves.
     */
    private final Map<ConfigOptionHolder, ConfigAdapter.Change> currentChanges;

    public ConfigOptionPresenter(ConfigOptionHolder configOption, Map<ConfigOptionHolder, ConfigAdapter.Change> currentChanges) {
        this.configOption = configOption;
        this.currentChanges = currentChanges;
    }

    LayoutConfigOptionBinding createView(Context context) {
        LayoutConfigOptionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.layout_config_option, null, false);

        ConfigOptionViewType<View, Context> viewType = getViewType(configOption);
        // getInputView later reads this view as child 0 of the input container.
        View view = viewType.createView(context);
        binding.inputContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return binding;
    }

    @SuppressWarnings("unchecked")
    private static ConfigOptionViewType<View, Context> getViewType(ConfigOptionHolder holder) {
        return (ConfigOptionViewType<View, Context>) holder.getViewType();
    }

    private LayoutConfigOptionBinding binding;

    @SuppressWarnings("unchecked")
    static void bindView(LayoutConfigOptionBinding binding, ConfigOptionPresenter presenter) {
        presenter.binding = binding;
        ConfigOptionHolder option = presenter.configOption;

        // The real listener is subscribed only after setValue, so writing the initial value cannot
        // record a change; the no-op subscription takes its place during that write.
        getViewType(option).subscribeOnValueChange(presenter.getInputView(), newVal -> {});
        getViewType(option).bindView(presenter.getInputView());

        // generated data binding variable ids: presenter and option name
        binding.setVariable(BR.presenter, presenter);
        binding.setVariable(BR.name, option.getDisplayName());
        binding.executePendingBindings();

        ConfigAdapter.Change change = presenter.currentChanges.get(option);
        // A pending edit wins over the stored value, so a row that is bound again still shows the
        // user's edit.
        String value = change != null ? change.value : option.value;
        getViewType(option).setValue(presenter.getInputView(), value);

        getViewType(option).subscribeOnValueChange(presenter.getInputView(), newVal -> {
            // The stored value is compared without its surrounding quotes, so typing abc against a
            // stored "\"abc\"" counts as unchanged. Typing back the original value removes the
            // pending edit and hides undo.
            if (TextUtils.equals(strip(option.getValue()), newVal)) {
                presenter.currentChanges.remove(option);
            } else {
                presenter.currentChanges.put(option, new ConfigAdapter.Change(newVal));
            }
            binding.undo.setVisibility(presenter.undoVisibility());
        });
    }

    @Nullable
    static String strip(String value) {
        if (value == null) {
            return null;
        }
        if (value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    @SuppressWarnings("ConstantConditions")
    private View getInputView() {
        return binding.inputContainer.getChildAt(0);
    }

    @SuppressLint("WrongConstant")
    public int undoVisibility() {
        // INVISIBLE rather than GONE, so the undo button keeps its space in the row.
        return currentChanges.containsKey(configOption) ? View.VISIBLE : View.INVISIBLE;
    }

    @SuppressWarnings("unchecked")
    public void undo() {
        currentChanges.remove(configOption);
        getViewType(configOption).setValue(getInputView(), configOption.getValue());
        binding.undo.setVisibility(View.INVISIBLE);
    }

    /**
     * The description is rendered as HTML, so markup in it shows as formatting.
     */
    public void info(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(configOption.description))
                .setPositiveButton("GOT IT", (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    public int infoVisibility() {
        return TextUtils.isEmpty(configOption.description) ? View.INVISIBLE : View.VISIBLE;
    }

    public int errorVisibility() {
        // GONE collapses the error space; the error shows only when this option's pending edit has
        // showError set.
        return errorVisible() ? View.VISIBLE : View.GONE;
    }

    private boolean errorVisible() {
        ConfigAdapter.Change change = currentChanges.get(configOption);
        return change != null && change.showError;
    }
}
