/*
 * Persists config option overrides as strings and reloads them. read walks each Category's prefs
 * file, keeps only keys found in the metadata, turns each stored string into JSON for the option's
 * type through Parser, and puts it into the pre-parsing config. save writes one value per option
 * key into its category's file. A separate preset file holds the chosen credentials key, which
 * getSavedCredentials resolves through PresetsManger.credentialsMap, and clear empties all these
 * files along with the app's user and general preferences.
 */
package com.bralevo.live.config.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.bralevo.live.config.Category;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.config.ConfigPrefsInterface;
import com.bralevo.live.config.ConfigUtils;
import com.bralevo.live.config.CredentialsProvider;
import com.bralevo.live.config.Parser;
import com.bralevo.live.utils.U;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stores overridden config values in one SharedPreferences file per category, named
 * "com.bralevo.prefs.config." + category, for example "com.bralevo.prefs.config.preset".
 */
class ConfigPrefsHelper implements ConfigPrefsInterface {

	private static final String CONFIG_PREFIX = "com.bralevo.prefs.config.";
	public static final String CREDENTIALS_KEY = "credentials_key";
	public static final String PRESET_CATEGORY = "preset";

	private final Context context;

	ConfigPrefsHelper(Context context) {
		this.context = context;
	}

	/**
	 * nameSuffix is joined through its string form, so both a Category constant and the plain
	 * string "preset" work.
	 */
	private static SharedPreferences getPrefs(Context context, Object nameSuffix) {
		return context.getSharedPreferences(CONFIG_PREFIX + nameSuffix, Context.MODE_PRIVATE);
	}

	@Override
	public void read(Parser parser, Parser.PreParsingConfig config, List<ConfigOptionHolder> metadata) {
		for (Category category : Category.values()) {
			SharedPreferences prefs = getPrefs(context, category);
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
				ConfigOptionHolder holder = ConfigUtils.findByKey(entry.getKey(), metadata);
				if (holder == null)
					continue;
				// Each stored value is taken through toString, whatever type it was saved as, then
				// converted to JSON for the holder's declared type.
				Parser.ValueHolder valueHolder = new Parser.ValueHolder(parser.toJson(entry.getValue().toString(), holder.getType()));
				ConfigUtils.putValueToConfig(entry.getKey(), category, valueHolder, config);
			}
		}
	}

	public void save(ConfigOptionHolder holder, String value) {
		save(context, holder, value);
	}

	@SuppressLint("CommitPrefEdits")
	public static void save(Context context, ConfigOptionHolder holder, String value) {
		// commit writes before returning, which callers that restart right after saving, such as
		// openPresets, depend on.
		getPrefs(context, holder.getCategory()).edit().putString(holder.getKey(), value).commit();
	}

	@SuppressLint("CommitPrefEdits")
	static void savePresetCredentials(Context context, PresetsManger.Preset preset) {
		getPrefs(context, PRESET_CATEGORY).edit().putString(CREDENTIALS_KEY, preset.credentialsKey).commit();
	}

	@Nullable
	@Override
	public CredentialsProvider getSavedCredentials() {
		// Null comes back with no context, with no saved key, or with a key missing from
		// credentialsMap.
		if(context == null)
			return null;

		String key = getPrefs(context, PRESET_CATEGORY).getString(CREDENTIALS_KEY, null);

		return key != null? PresetsManger.credentialsMap.get(key) : null;
	}

	@SuppressLint("CommitPrefEdits")
	static void clear(Context context) {
		// Covers the preset file as well as every Category file, removing each stored key before
		// one commit per file.
		ArrayList<Object> categories = new ArrayList<>();
		categories.addAll(Arrays.asList(Category.values()));
		categories.add(PRESET_CATEGORY);

		for (Object category : categories) {
			SharedPreferences prefs = getPrefs(context, category);
			Map<String, ?> prefsMap = prefs.getAll();
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : prefsMap.keySet()) {
				editor.remove(key);
			}
			editor.commit();
		}

		U.app().getUserPreferences().clear();
		U.app().getPreferences().clear();
	}
}
