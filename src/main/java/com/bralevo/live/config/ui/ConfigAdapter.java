package com.bralevo.live.config.ui;

import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.databinding.LayoutConfigOptionBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The option rows of the config screen under sticky category headers. It owns the map of pending
 * changes that the rows record edits in.
 */
public class ConfigAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Text, Bool and List, the ids of ConfigOptionViewTypes.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    private final List<ConfigOptionHolder> options;

    private final Map<ConfigOptionHolder, Change> currentChanges = new HashMap<>();

    public ConfigAdapter(List<ConfigOptionHolder> options) {
        this.options = options;
    }

    /**
     * The pending changes by option; the live map, not a copy.
     */
    public Map<ConfigOptionHolder, Change> getCurrentChanges() {
        return currentChanges;
    }

    /**
     * Marks each pending change its option's validator rejects and shows the marks. True when no
     * change is rejected.
     */
    public boolean validateCurrentChanges() {
        boolean valid = true;
        for (Map.Entry<ConfigOptionHolder, Change> entry : currentChanges.entrySet()) {
            Change change = entry.getValue();
            change.showError = !entry.getKey().getViewType().validate(change.value);
            valid &= !change.showError;
        }
        notifyDataSetChanged();
        return valid;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public ConfigOptionHolder getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Rows are reused only for options with the same kind of input view.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType().getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigOptionPresenter presenter = new ConfigOptionPresenter(getItem(position), currentChanges);
        LayoutConfigOptionBinding binding = convertView == null
                ? presenter.createView(parent.getContext())
                : DataBindingUtil.getBinding(convertView);
        ConfigOptionPresenter.bindView(binding, presenter);
        return binding.getRoot();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(parent.getContext());
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.config_header_padding);
            header.setPadding(padding, padding, padding, padding);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.config_header_text));
            header.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.config_header_background));
        }
        header.setText(getItem(position).getCategory().toString().toUpperCase(Locale.US));
        return header;
    }

    /**
     * One header per category.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getCategory().ordinal();
    }

    /**
     * A value typed for an option and not yet saved. showError marks a value its validator
     * rejected.
     */
    public static class Change {

        public final String value;

        public boolean showError;

        public Change(String value) {
            this.value = value;
        }
    }
}
