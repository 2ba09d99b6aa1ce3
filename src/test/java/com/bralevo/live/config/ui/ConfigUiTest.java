/*
 * Exercises the in-app config editor end to end: the config parsed at start, the ConfigActivity
 * list with its search, tag and empty filters, presets and undo, editing through dialogs and
 * saving, the debug overlay on the login screen, and the regulation file choice. A restart is
 * imitated by calling the application's private setupConfig through reflection and reading
 * U.config() again. Helpers find views by their visible text and walk the view tree depth first,
 * so the tests rely on the labels and on each row's layout nesting. Dialog steps pause with
 * AppDriver.idle so posted work runs before the next lookup.
 */
package com.bralevo.live.config.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.live.AppDriver;
import com.bralevo.live.CommonApplication;
import com.bralevo.live.Preferences;
import com.bralevo.live.R;
import com.bralevo.live.config.Config;
import com.bralevo.live.config.ConfigOptionHolder;
import com.bralevo.live.config.ConfigUtils;
import com.bralevo.live.config.Tag;
import com.bralevo.live.config.enums.Regulation;
import com.bralevo.live.config.enums.Type;
import com.bralevo.live.ui.activity.LabActivity;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.utils.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Config loading on start, the config screen, its overlay and the regulation choice. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUiTest {

    @Rule
    public final TestRule updates = AppDriver.updateServer();

    @Test
    public void startParsesTheShippedConfig() {
        // The shipped config leaves allowedCountries unset, which reads as null rather than an
        // empty list.
        Config config = U.config();
        assertEquals("samplecasino", config.server.casinoName);
        assertEquals(17001, config.server.serverPort);
        assertEquals(Type.DEVELOPMENT, config.debug.type);
        assertEquals(Regulation.NONE, config.regulations.regulation);
        assertNull(config.regulations.allowedCountries);
    }

    @Test
    public void configScreenFiltersEditsAndSavesWhatTheNextStartReads() throws Exception {
        Activity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) find(screen.getWindow().getDecorView(), v -> v instanceof StickyListHeadersListView);
        EditText search = screen.findViewById(R.id.search);
        // With no filter, the list shows one entry per option in the metadata.
        int all = UIConfigUtils.retrieveMetadata().size();
        assertEquals(all, listed(list).size());

        search.setText("splash");
        assertEquals("showSplash", listed(list).get(0).getKey());
        // Each filter is undone before the next so its effect is checked alone.
        search.setText("");

        text(screen, "TAGS").performClick();
        text(screen, "REGULATION").performClick();
        text(screen, "LOBBY").performClick();
        // Selected tags combine: a tagged option must carry both REGULATION and LOBBY, while
        // untagged options stay.
        assertTrue(listed(list).stream().allMatch(o -> o.tags == null || Arrays.asList(o.tags).containsAll(List.of(Tag.REGULATION, Tag.LOBBY))));
        assertEquals(7, listed(list).size());
        // Clicking the tags again deselects them so later steps see the full list.
        text(screen, "REGULATION").performClick();
        text(screen, "LOBBY").performClick();

        CheckBox hideEmpty = (CheckBox) text(screen, "Hide empty");
        hideEmpty.performClick();
        // Hiding empty options drops at least one, so the count must shrink.
        assertTrue(listed(list).stream().noneMatch(o -> TextUtils.isEmpty(o.value)) && listed(list).size() < all);
        hideEmpty.performClick();

        text(screen, "Presets").performClick();
        choose("No intro");
        search.setText("show splash");
        View row = row(screen, "Show splash");
        // The No intro preset also unchecks Show splash, as a pending change on the row.
        assertFalse(input(row, CheckBox.class).isChecked());
        row.findViewById(R.id.undo).performClick();
        // Undo brings back the value before the preset and hides its own button.
        assertTrue(input(row, CheckBox.class).isChecked());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.undo).getVisibility());

        text(screen, "Reset").performClick();
        search.setText("show intro");
        // Reset drops the pending preset, so Show intro is checked again.
        assertTrue(input(row(screen, "Show intro"), CheckBox.class).isChecked());

        search.setText("serverPort");
        // The positive button accepts "abc" although it is no number; the error only shows on
        // saving.
        typeInDialog(row(screen, "Server port"), "abc", DialogInterface.BUTTON_POSITIVE);
        text(screen, "Save & restart").performClick();
        assertEquals(View.VISIBLE, text(row(screen, "Server port"), "Invalid value").getVisibility());
        // The invalid value blocked the save, so the next start still reads 17001.
        assertEquals(17001, restart().server.serverPort);
        typeInDialog(row(screen, "Server port"), "17002", DialogInterface.BUTTON_POSITIVE);
        // The negative button discards the typed 9, leaving 17002.
        typeInDialog(row(screen, "Server port"), "9", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("17002", input(row(screen, "Server port"), TextView.class).getText().toString());
        search.setText("show intro");
        input(row(screen, "Show intro"), CheckBox.class).performClick();
        text(screen, "Save & restart").performClick();

        Config config = restart();
        assertEquals(17002, config.server.serverPort);
        assertFalse(config.features.showIntro);
        // Show splash, restored by undo, stays true after the save.
        assertTrue(config.features.showSplash);
        assertEquals("demo1234", config.getCredentials()[0].getPassword());
    }

    @Test
    public void overlayButtonsDoTheirJobs() throws Exception {
        Activity login = AppDriver.toLoginScreen();
        text(login, "CONFIG").performClick();
        // Each overlay button is checked by the activity it starts, read from the next started
        // intent.
        assertEquals(ConfigActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        text(login, "LAB").performClick();
        assertEquals(LabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        text(login, "UMS MAP").performClick();
        // The UMS MAP list is chosen at its first row; that row's second text line is what lands
        // on the clipboard.
        View umsRow = choose(null);
        assertEquals(((TextView) umsRow.findViewById(android.R.id.text2)).getText().toString(), clipboard());

        // The credentials button starts out gone on this screen.
        assertEquals(View.GONE, text(login, "GENERATE CREDENTIALS").getVisibility());
        text(login, "PRESETS").performClick();
        choose("No intro");
        assertFalse(restart().features.showIntro);

        // The login screen as it comes back after the restart (the intro's one-time conditions stay met in this process).
        login = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
        text(login, "GENERATE CREDENTIALS").performClick();
        // Generated user names are demo followed by four digits; the password is fixed.
        assertTrue(((EditText) login.findViewById(R.id.login_username)).getText().toString().matches("demo\\d{4}"));
        assertEquals("demo1234", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        text(login, "GET CREDENTIALS").performClick();
        AppDriver.idle(100);
        // copy2 copies the password, as the clipboard then shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy2).performClick();
        assertEquals("demo1234", clipboard());

        text(login, "RESET TO DEFAULT").performClick();
        Config config = restart();
        assertTrue(config.features.showIntro);
        // Reset to default drops the preset and leaves no credentials.
        assertNull(config.getCredentials());
    }

    /** A list open through a rotation closes with its screen; a preset chosen on the new screen is pending there. */
    @Test
    public void listClosesOnRotationAndPresetAppliesOnTheNewScreen() {
        ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class).setup();
        text(config.get(), "Presets").performClick();
        AppDriver.idle(100);
        Activity screen = config.recreate().get();
        AppDriver.idle(100);
        // recreate must have closed the list dialog that was open on the old screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        text(screen, "Presets").performClick();
        choose("Category page");
        ((EditText) screen.findViewById(R.id.search)).setText("category page");
        View row = row(screen, "Category page enabled");
        assertTrue(input(row, CheckBox.class).isChecked());
        // The preset is only pending: the box is checked and undo is offered, nothing is saved
        // yet.
        assertEquals(View.VISIBLE, row.findViewById(R.id.undo).getVisibility());
    }

    @Test
    public void chosenRegulationFileIsMergedOnTheNextStart() throws Exception {
        text(AppDriver.toLoginScreen(), "REGULATION").performClick();
        // The chosen regulation file is applied at the next start.
        choose("regulations/spain.json");
        Config config = restart();
        assertEquals(Regulation.SPAIN, config.regulations.regulation);
        assertEquals("es", config.integration.urlRegulationConfiguration);
        // Keys the regulation file does not set, such as the server port, keep the base value.
        assertEquals(17001, config.server.serverPort);
    }

    /** Saved values, typed as the screen gives them, go over the regulation file, which goes over the base file. */
    @Test
    public void savedOverridesAreReadBackOverTheRegulationFile() throws Exception {
        Context app = U.app();
        // Storing the file name directly in preferences picks the regulation file without the
        // button.
        new Preferences(app).saveString("com.bralevo.prefs.regulation_file_name", "regulations/spain.json");
        List<ConfigOptionHolder> options = UIConfigUtils.retrieveMetadata();
        // Values are stored as the screen produces text: an enum name bare, a string quoted or
        // bare, a list as a JSON array.
        String[][] saved = {{"regulation", "ITALY"}, {"urlRegulationConfiguration", "\"xx\""},
                {"customTimeFormat", "Europe/Rome"}, {"allowedCountries", "[\"IT\",\"SM\"]"}};
        for (String[] value : saved) {
            ConfigPrefsHelper.save(app, ConfigUtils.findByKey(value[0], options), value[1]);
        }
        Config config = restart();
        // The saved ITALY overrides the regulation from the SPAIN file.
        assertEquals(Regulation.ITALY, config.regulations.regulation);
        assertEquals("xx", config.integration.urlRegulationConfiguration);
        assertEquals("Europe/Rome", config.features.customTimeFormat);
        assertEquals(Arrays.asList("IT", "SM"), config.regulations.allowedCountries);
        // Keys that were not saved keep their merged value.
        assertTrue(config.regulations.enableLobbyRegulationIconsTopPanel);
        assertEquals("samplecasino", config.server.casinoName);
    }

    @Test
    public void validatorsRejectBadInput() {
        // serverPort refuses a fraction; allowedCountries needs a well-formed JSON array, so a
        // trailing comma or a bare string fails; FRANCE is refused for regulation.
        assertFalse(valid("serverPort", "1.5") || valid("allowedCountries", "[\"IT\",]") || valid("allowedCountries", "\"IT\"")
                || valid("regulation", "FRANCE"));
        // -1 still passes as a port, and a quoted enum name passes for regulation.
        assertTrue(valid("serverPort", "-1") && valid("allowedCountries", "[\"IT\",\"SM\"]") && valid("regulation", "\"SPAIN\""));
    }

    private static boolean valid(String key, String value) {
        // Each option's view type carries its validator; findByKey looks the option up in freshly
        // read metadata.
        return ConfigUtils.findByKey(key, UIConfigUtils.retrieveMetadata()).getViewType().validate(value);
    }

    /** What the app does on its next start after Utils.restart: parse the config again. */
    private static Config restart() throws Exception {
        // getDeclaredMethod finds the non-public method, and setAccessible lets the test invoke
        // it.
        Method setupConfig = CommonApplication.class.getDeclaredMethod("setupConfig");
        setupConfig.setAccessible(true);
        setupConfig.invoke(U.app());
        // Read after the invoke so the freshly parsed config is returned.
        return U.config();
    }

    private static List<ConfigOptionHolder> listed(StickyListHeadersListView list) {
        // Reads the adapter, so the result is what the filters leave, not just the rows laid out
        // on screen.
        ConfigAdapter adapter = (ConfigAdapter) list.getAdapter();
        return IntStream.range(0, adapter.getCount()).mapToObj(adapter::getItem).collect(Collectors.toList());
    }

    /** Chooses the row showing text (the first row for null) in the list dialog on screen. */
    private static View choose(String text) {
        AppDriver.idle(100);
        // Of the showing dialogs that contain a ListView, reduce keeps the last one found;
        // orElseThrow fails the test when none is open.
        ListView list = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(d -> (ListView) find(d.getWindow().getDecorView(), v -> v instanceof ListView)).filter(Objects::nonNull)
                .reduce((first, last) -> last).orElseThrow();
        // Looks the text up inside the list only, so labels elsewhere on screen are not matched.
        View row = text == null ? list.getChildAt(0) : text(list, text);
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item listener as a tap would.
        list.performItemClick(row, position, position);
        AppDriver.idle(100);
        return row;
    }

    private static void typeInDialog(View row, String value, int button) {
        // Clicking a row's value opens its editor in an AlertDialog.
        input(row, TextView.class).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(value);
        dialog.getButton(button).performClick();
        AppDriver.idle(300);
    }

    private static View row(Activity screen, String name) {
        AppDriver.idle(100);
        // A label sits two levels below its row, so the row is the label's grandparent; a change
        // in that nesting breaks every row lookup.
        return (View) text(screen, name).getParent().getParent();
    }

    private static <T extends View> T input(View row, Class<T> type) {
        // The editor is the first child of the row's input container; the cast throws if it is of
        // another kind.
        return type.cast(((ViewGroup) row.findViewById(R.id.input_container)).getChildAt(0));
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) U.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read; with nothing copied, getPrimaryClip
        // gives null and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View text(Activity screen, String text) {
        return text(screen.getWindow().getDecorView(), text);
    }

    private static View text(View root, String text) {
        // contentEquals compares the shown CharSequence, which need not be a String.
        View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        // The searched text is the failure message, so a missing label is named in the report.
        assertNotNull(text, view);
        return view;
    }

    /**
     * Depth-first pre-order search: the root first, then each child subtree in order; the first
     * match wins and null means none.
     */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
