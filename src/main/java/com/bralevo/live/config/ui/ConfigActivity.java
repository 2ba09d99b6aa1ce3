/*
 * Shows every config option with its effective value and lets the user filter the options, edit
 * them, apply presets and save with a restart. onCreate fills the metadata from the default config
 * file, merged with a regulation file when preferences name one, and then applies the current
 * runtime config. Filters are kept by key in a map. Each change to a filter rebuilds the adapter
 * over the full metadata, narrowed by every active filter. Pending edits live in the adapter's
 * currentChanges map and are copied to each new adapter, so they outlive filtering. saveAndRestart
 * persists only those pending edits.
 */
package com.bralevo.live.config.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.live.Preferences;
import com.bralevo.live.R;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.config.ConfigUtils;
import com.bralevo.live.config.Parser;
import com.bralevo.live.config.Tag;
import com.bralevo.live.databinding.ActivityConfigBinding;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigActivity extends FragmentActivity implements ConfigScreenButtonsHandler {

    private static final String TAG = ConfigActivity.class.getSimpleName();

    private static final String SEARCH_FILTER = "search_filter";

    private static final String EMPTY_VALUES_FILTER = "empty_values_filter";

    private static final String TAGS_FILTER = "tags_filter";

    private ActivityConfigBinding binding;

    /**
     * Full option list, never narrowed itself; filters always start from it.
     */
    private List<ConfigOptionHolder> metadata;

    /**
     * Keyed by the constants above, so turning a filter on again replaces the old one instead of
     * stacking a second copy.
     */
    private Map<String, Filter<ConfigOptionHolder>> filters = new HashMap<>();

    private Set<Tag> selectedTags = new HashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U.ignoreZoomDeviceSettings(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Preferences prefs = new Preferences(this);
        Parser parser = UIConfigUtils.defaultParser(this);
        metadata = UIConfigUtils.retrieveMetadata();
        // With a regulation file, that file's changes are merged over the default config and the
        // regulation parser does the rest. Saved prefs are read into the merged config, its values
        // are copied into the metadata, and the current runtime config is then applied on top.
        if (prefs.contains("com.bralevo.prefs.regulation_file_name")) {
            String regulation = prefs.getString("com.bralevo.prefs.regulation_file_name", "");
            Log.d(TAG, regulation);
            Parser regulationParser = UIConfigUtils.defaultParser(this);
            Parser.PreParsingConfig config = Parser.mergeChanges(
                    parser.getPreParsingConfig("goldenphoenix88.json"),
                    regulationParser.getPreParsingConfig(regulation));

            regulationParser.getConfigPrefsInterface().read(regulationParser, config, metadata);
            ConfigUtils.updateMetadataWithValues(metadata, config);
            ConfigUtils.updateMetadataWithCurrentConfig(metadata, U.config(), regulationParser);
        } else {
            Parser.PreParsingConfig config = parser.getPreParsingConfig("goldenphoenix88.json");
            parser.getConfigPrefsInterface().read(parser, config, metadata);
            ConfigUtils.updateMetadataWithValues(metadata, config);
            ConfigUtils.updateMetadataWithCurrentConfig(metadata, U.config(), parser);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_config);
        binding.setAdapter(new ConfigAdapter(metadata));
        binding.setHandler(this);

        ViewGroup tags = binding.tags;

        // One clickable TextView per Tag. View.inflate with a root attaches the view and returns
        // the root, so the new view is fetched as the last child.
        for (Tag tag : Tag.values()) {
            View.inflate(this, R.layout.layout_tag_text_view, tags);
            TextView view = (TextView) tags.getChildAt(tags.getChildCount() - 1);
            view.setText(tag.name());
            view.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    selectedTags.add(tag);
                } else {
                    selectedTags.remove(tag);
                }

                updateTagsFilter();
            });
        }
    }

    @Override
    public void search(CharSequence chars) {
        if (TextUtils.isEmpty(chars)) {
            filters.remove(SEARCH_FILTER);
        } else {
            // The lambda parameter shadows the metadata field and receives whatever list the
            // filters before it produced.
            filters.put(SEARCH_FILTER, metadata -> ConfigUtils.filter(metadata, chars));
        }
        applyFilters();
    }

    /**
     * The filters run while the old adapter is still bound, so the empty-values filter sees the
     * old pending changes. Those same changes are then copied into the new adapter. For example,
     * an edit to an option that a search hides stays in the map and shows again when the search is
     * cleared.
     */
    private void applyFilters() {
        ConfigAdapter oldAdapter = binding.getAdapter();
        List<ConfigOptionHolder> list = metadata;
        for (Filter<ConfigOptionHolder> filter : filters.values()) {
            list = filter.filter(list);
        }
        ConfigAdapter adapter = new ConfigAdapter(list);
        adapter.getCurrentChanges().putAll(oldAdapter.getCurrentChanges());
        binding.setAdapter(adapter);
        binding.executePendingBindings();
    }

    private void updateTagsFilter() {
        if (selectedTags.isEmpty()) {
            filters.remove(TAGS_FILTER);
        } else {
            // Options without tags always pass. A tagged option must carry every selected tag, so
            // with {A, B} selected, an option tagged only [A] is hidden.
            filters.put(TAGS_FILTER, metadata -> Utils.filter(metadata, option -> {
                if (option.tags == null) {
                    return true;
                }
                List<Tag> optionTags = Arrays.asList(option.tags);
                for (Tag tag : selectedTags) {
                    if (!optionTags.contains(tag)) {
                        return false;
                    }
                }
                return true;
            }));
        }
        applyFilters();
    }

    @Override
    public void clear() {
        // Only empties the search field; the search filter itself is changed through search.
        binding.search.setText("");
    }

    @Override
    public void openPresets() {
        UIConfigUtils.showPresetsDialog(getSupportFragmentManager(), preset -> {
            for (Map.Entry<String, String> entry : preset.config.entrySet()) {
                // Preset keys that match no known option are skipped.
                ConfigOptionHolder option = ConfigUtils.findByKey(entry.getKey(), metadata);
                if (option == null) {
                    continue;
                }
                Map<ConfigOptionHolder, ConfigAdapter.Change> currentChanges = binding.getAdapter().getCurrentChanges();
                // When the preset value equals the stored value, any pending edit is dropped
                // instead of being recorded as a change.
                if (!TextUtils.equals(option.value, entry.getValue())) {
                    currentChanges.put(option, new ConfigAdapter.Change(entry.getValue()));
                } else {
                    currentChanges.remove(option);
                }
            }
            // Preset credentials are applied to the live config and saved immediately, not at
            // saveAndRestart, so resetChanges does not undo them.
            U.app().getConfig().setCredentials(preset.getCredentials());
            ConfigPrefsHelper.savePresetCredentials(this, preset);
            binding.getAdapter().notifyDataSetChanged();
            Toast.makeText(this, "Preset applied", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void resetChanges() {
        binding.getAdapter().getCurrentChanges().clear();
        // Rebuilding the adapter makes the rows bind again with their stored values, and hideEmpty
        // reconsiders options whose only reason to show was a pending edit.
        applyFilters();
    }

    @Override
    public void saveAndRestart() {
        // If any pending edit fails validation, nothing is saved and there is no restart.
        if (!binding.getAdapter().validateCurrentChanges()) {
            return;
        }
        Map<ConfigOptionHolder, ConfigAdapter.Change> currentChanges = binding.getAdapter().getCurrentChanges();
        for (ConfigOptionHolder option : currentChanges.keySet()) {
            ConfigPrefsHelper.save(this, option, currentChanges.get(option).value);
        }
        Utils.restart(getBaseContext());
    }

    @Override
    public void hideEmpty(boolean hideEmpty) {
        if (hideEmpty) {
            filters.put(EMPTY_VALUES_FILTER, metadata -> {
                List<ConfigOptionHolder> result = new ArrayList<>();
                for (ConfigOptionHolder option : metadata) {
                    // An option is kept if it has a pending edit or a non-empty stored value, so
                    // an option the user just filled in stays visible.
                    if (binding.getAdapter().getCurrentChanges().containsKey(option)
                            || !TextUtils.isEmpty(option.value)) {
                        result.add(option);
                    }
                }
                return result;
            });
        } else {
            filters.remove(EMPTY_VALUES_FILTER);
        }
        applyFilters();
    }

    @Override
    public void toggleTagsViewVisibility() {
        View tags = binding.tags;
        tags.setVisibility(tags.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    interface Filter<T> {

        List<T> filter(List<T> list);
    }
}
