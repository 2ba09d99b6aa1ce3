/*
 * Picks a per-version settings block from a map keyed by four-part version strings and derives a
 * URL and a list of game types from it. getVersionConfig keeps only keys matching VERSION_PATTERN,
 * sorts them with VersionComparable, and returns the entry for the highest key not above the
 * running version (or a non-empty debug override). getUrl and getWrappedGamesList both go through
 * it and prefer the nested Android block over the top-level fields. The chosen block is cached
 * only when the running version is at or above the highest key, and the game list is cached once
 * non-empty.
 */
package com.bralevo.live.configuration;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bralevo.live.configuration.regulations.RegulationsDTO;
import com.bralevo.live.core.api.GameType;
import com.bralevo.live.utils.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

@GsonConfig
public class NativeApplicationConfig {

	private static final Pattern VERSION_PATTERN = Pattern.compile("^\\d+\\.\\d+\\.\\d+\\.\\d+$");

	/**
	 * Set only when the running version is at or above every key; a lower match is recomputed on
	 * every call.
	 */
	private VersionConfig cachedVersionConfig = null;
    private RegulationsDTO regulations;

	private HashMap<String, VersionConfig> wrappedGames = new HashMap<String, VersionConfig>();

    /**
     * An empty list counts as not yet computed, so an empty result is rebuilt on each call to
     * getWrappedGamesList.
     */
    private List<GameType> wrappedList = Collections.emptyList();


    public RegulationsDTO getRegulations() {
        return regulations;
    }

    public static class VersionConfig {
		public VersionConfig Android;
		public String url;
		public HashMap<String,Integer> chromeVersionRestrictions;
		ArrayList<String> wrappedGamesList;
	}

	// Return instructions for current version app
	public VersionConfig getVersionConfig(){
		if (cachedVersionConfig != null) return  cachedVersionConfig;

		//no registered versions
		if (wrappedGames.isEmpty()) return null;

		ArrayList<VersionComparable> keys = new ArrayList<VersionComparable>();
		for (String k : wrappedGames.keySet()) {
			if (VERSION_PATTERN.matcher(k).matches()) {
				keys.add(new VersionComparable(k));
			}
		}
		// Ascending order lets the scan below stop at the first key above the running version.
		Collections.sort(keys);

		//if no versions that complies pattern found
		if (keys.isEmpty()) return null;

		// A version name with a non-numeric part makes Integer.parseInt throw
		// NumberFormatException; missing parts count as zero.
		VersionComparable currentVersion = new VersionComparable(getVersionName());

		for (int i=0; i < keys.size(); i++) {
			VersionComparable cfgVersion = keys.get(i);
			if (currentVersion.compareTo(cfgVersion) == -1) {
				if(i == 0) return null;
				return wrappedGames.get(keys.get(i-1).value);
			}
		}

		// The running version is at or above every key, so the highest key's block applies.
		cachedVersionConfig = wrappedGames.get(keys.get(keys.size() - 1).value);
		return cachedVersionConfig;
	}

	protected String getVersionName() {
		String hackVersion = U.config().debug.debugHackedAppVersion;
		if (!TextUtils.isEmpty(hackVersion)){
			return hackVersion;
		}
		return U.app().getVersionName();
	}

	static class VersionComparable implements Comparable<VersionComparable> {
		public final String value;
		public final int[] subversions;

		public VersionComparable(String value) {
			this.value = value;
			String[] values = this.value.split("\\.");
			subversions = new int[4];

			for(int i = 0; i < 4 && values.length > i; i++) {
				subversions[i] = Integer.parseInt(values[i]);
			}
		}

		@Override
		public int compareTo(@NonNull  VersionComparable o) {
			if (this == o) return 0;
			for (int i=0; i<subversions.length; i++) {
				int compare = compareInt(this.subversions[i], o.subversions[i]);
				if (compare != 0) return compare;
			}
			return 0;
		}

		private int compareInt(int first, int second) {
			return first < second ? -1 : first == second ? 0 : 1;
		}
	}

    public String getUrl() {
		VersionConfig versionConfig = getVersionConfig();
		if (versionConfig == null) return null;
		// A URL inside the nested Android block overrides the top-level url.
		if (versionConfig.Android != null && versionConfig.Android.url != null){
			return versionConfig.Android.url;
		}
		return versionConfig.url;
    }

    public List<GameType> getWrappedGamesList() {
        if (wrappedList.size() != 0) return wrappedList;
		VersionConfig versionConfig = getVersionConfig();
		if (versionConfig == null) return wrappedList;
		if (versionConfig.Android != null && versionConfig.Android.wrappedGamesList != null) {
            // Wrapped as unmodifiable so callers can't alter the cached list.
            wrappedList = Collections.unmodifiableList(convertToGameTypeList(versionConfig.Android.wrappedGamesList));
            return wrappedList;
        }
		if (versionConfig.wrappedGamesList != null) {
            wrappedList = Collections.unmodifiableList(convertToGameTypeList(versionConfig.wrappedGamesList));
            return wrappedList;
        }
		return wrappedList;
    }

    private List<GameType> convertToGameTypeList(ArrayList<String> wrappedGamesList) {
	    List<GameType> list = new ArrayList<>();
        for (String tag : wrappedGamesList) {
            // Every tag is converted and added as returned by fromTag, keeping the input order.
            GameType gameType = GameType.fromTag(tag);
            list.add(gameType);
        }
        return list;
    }
}
