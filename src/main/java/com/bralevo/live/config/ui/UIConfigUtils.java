package com.bralevo.live.config.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.live.Preferences;
import com.bralevo.live.R;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.config.ConfigOptionViewType;
import com.bralevo.live.config.ConfigUtils;
import com.bralevo.live.config.Parser;
import com.bralevo.live.config.enums.Regulation;
import com.bralevo.live.ui.fragments.ListFragment;
import com.bralevo.live.utils.U;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Android side of the config: the parser over the app's assets and saved overrides, the
 * option metadata with its input views, the config dialogs, and queries on the device form and
 * the running config.
 */
public class UIConfigUtils {

    /**
     * The asset folder of the regulation files. A chosen file is stored by its asset path, which
     * is what the parser opens.
     */
    private static final String REGULATIONS_FOLDER = "regulations";

    private static final String PRESETS_DIALOG = "presets_dialog";

    private static final String REGULATION_DIALOG = "regulation_dialog";

    private static final String REGULATION_FILE_KEY = "com.bralevo.prefs.regulation_file_name";

    /**
     * Screens at least this wide in their narrow side count as tablets.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    /**
     * 18:9 screens are twice as long as wide.
     */
    private static final float RATIO_9X18 = 2f;

    public interface CustomRegulationCallback {

        void onRestartRequired(String newRegulationFile);
    }

    /**
     * Reads config files from the assets and the overrides saved by the config screen.
     */
    public static Parser defaultParser(Context context) {
        return new Parser(new ConfigPrefsHelper(context), name -> context.getAssets().open(name), retrieveMetadata());
    }

    /**
     * The option metadata with the input view of each option's type: a check box for booleans, a
     * list for enums, a dialog with a number or text field for numbers, strings and lists.
     */
    public static List<ConfigOptionHolder> retrieveMetadata() {
        List<ConfigOptionHolder> metadata = ConfigUtils.retrieveMetadata();
        for (ConfigOptionHolder holder : metadata) {
            holder.setViewType(viewTypeFor(holder.getType()));
        }
        return metadata;
    }

    private static ConfigOptionViewType<?, ?> viewTypeFor(Type type) {
        if (type == boolean.class || type == Boolean.class) {
            return new ConfigOptionViewTypes.Bool();
        }
        if (type instanceof Class && ((Class<?>) type).isEnum()) {
            return new ConfigOptionViewTypes.List((Enum[]) ((Class<?>) type).getEnumConstants());
        }
        if (type == int.class || type == long.class) {
            return new ConfigOptionViewTypes.DialogTextInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
                    ConfigOptionViewTypes.numberValidator((Class<?>) type));
        }
        if (type == float.class || type == double.class) {
            return new ConfigOptionViewTypes.DialogTextInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL, ConfigOptionViewTypes.numberValidator((Class<?>) type));
        }
        if (type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (item instanceof Class && ((Class<?>) item).isEnum()) {
                return new ConfigOptionViewTypes.MultiChoiceList((Enum[]) ((Class<?>) item).getEnumConstants());
            }
            // Other lists are typed as JSON arrays: ["IT","ES"].
            return new ConfigOptionViewTypes.DialogTextInput(InputType.TYPE_CLASS_TEXT,
                    new ConfigOptionViewTypes.ArrayValidator<>(ConfigOptionViewTypes.defaultValidator));
        }
        return new ConfigOptionViewTypes.DialogTextInput(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Lists the presets; choosing one closes the list and hands the preset to callback.
     */
    public static void showPresetsDialog(FragmentManager fragmentManager, PresetsManger.PresetSelectedCallback callback) {
        new ListFragment<>(PresetsManger.presets, new ListFragment.Adapter<PresetsManger.Preset>() {
            @Override
            public int itemLayoutId() {
                return R.layout.cmn_config_preset_row;
            }

            @Override
            public void onItemChosen(PresetsManger.Preset preset) {
                dismiss(fragmentManager, PRESETS_DIALOG);
                callback.onPresetSelected(preset);
            }

            @Override
            public void bind(View view, PresetsManger.Preset preset) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(preset.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(describe(preset));
            }
        }).show(fragmentManager, PRESETS_DIALOG);
    }

    private static String describe(PresetsManger.Preset preset) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : preset.config.entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        text.append("credentials: ").append(preset.credentialsKey);
        return text.toString();
    }

    /**
     * Lists the regulation files of the assets, marking currentFile. Choosing another file stores
     * it as the regulation file and asks callback for the restart that applies it.
     */
    public static void showRegulation(Context context, FragmentManager fragmentManager, String currentFile, CustomRegulationCallback callback) {
        List<String> files = new ArrayList<>();
        try {
            for (String name : context.getAssets().list(REGULATIONS_FOLDER)) {
                files.add(REGULATIONS_FOLDER + "/" + name);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new ListFragment<>(files, new ListFragment.Adapter<String>() {
            @Override
            public int itemLayoutId() {
                return R.layout.cmn_config_preset_row;
            }

            @Override
            public void onItemChosen(String file) {
                dismiss(fragmentManager, REGULATION_DIALOG);
                if (file.equals(currentFile)) {
                    return;
                }
                new Preferences(context).saveString(REGULATION_FILE_KEY, file);
                callback.onRestartRequired(file);
            }

            @Override
            public void bind(View view, String file) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(file);
                ((TextView) view.findViewById(android.R.id.text2)).setText(file.equals(currentFile) ? "in use" : "");
            }
        }).show(fragmentManager, REGULATION_DIALOG);
    }

    private static void dismiss(FragmentManager fragmentManager, String tag) {
        ((DialogFragment) fragmentManager.findFragmentByTag(tag)).dismiss();
    }

    public static void copyToClipboard(Context context, String text, String toastMessage) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app version with the config's build type and the regulation file in use, if any.
     */
    public static String getVersionString(Context context) {
        String regulationFile = new Preferences(context).getString(REGULATION_FILE_KEY, "");
        return "v" + U.app().getVersionName() + " " + U.config().debug.type
                + (regulationFile.isEmpty() ? "" : " " + regulationFile);
    }

    public static boolean isTablet() {
        return configuration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isPortrait() {
        return configuration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPhonePortrait() {
        return !isTablet() && isPortrait();
    }

    public static boolean isTabletPortrait() {
        return isTablet() && isPortrait();
    }

    /**
     * A phone whose screen is 18:9 or longer.
     */
    public static boolean isPhone9x18() {
        if (isTablet()) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) U.app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return longSide / shortSide >= RATIO_9X18;
    }

    public static boolean isLive2Standalone() {
        return U.config().server.live2Standalone;
    }

    public static boolean isItalianRegulationEnabled() {
        return U.config().regulations.enabled() && U.config().regulations.regulation == Regulation.ITALY;
    }

    private static Configuration configuration() {
        return U.app().getResources().getConfiguration();
    }
}
