/*
 * Robolectric tests of the EasyRuler settings screen. The app is launched through its launcher
 * intent, and the rows are then driven as a user would: system, category, scale and the night
 * switch, through popup menus and dialogs. The tests check what the rows show and the static
 * fields the Ruler and Protractor buttons leave for MainActivity. The main looper is paused, so
 * every step that posts work is followed by idle() before anything is asserted. The static helpers
 * are shared with the ruler and protractor tests.
 */
package com.weldalio.easyscaleruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class EasyRulerTest {

    /** Starts the app as the launcher does: the manifest's MAIN / LAUNCHER entry. */
    static EasyRuler launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.weldalio.easyscaleruler");
        // Checking the resolved class makes a manifest change fail here rather than as a confusing
        // null view later.
        assertEquals(EasyRuler.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible. The following idle()
        // lets the RecyclerView lay out, so rows exist before anyone reads them.
        EasyRuler activity = Robolectric.buildActivity(EasyRuler.class, launcher).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // This runs every task already due on the main thread, but not those posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(EasyRuler activity, int row) {
        // getChildAt indexes the laid-out children, which matches the adapter position only while
        // no row is scrolled off the top.
        return ((RecyclerView) activity.findViewById(R.id.rv)).getChildAt(row);
    }

    static String value(EasyRuler activity, int row) {
        return ((TextView) row(activity, row).findViewById(R.id.value)).getText().toString();
    }

    /** Taps a row, then the given entry of the popup menu that the tap shows. */
    static void pick(EasyRuler activity, int row, int entry) {
        row(activity, row).performClick();
        idle();
        // The tap shows a popup window, not a dialog. Its list is found by searching its content
        // view, because the ListView may sit inside wrapper layouts.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // list.getChildAt(entry) needs the entry to be laid out in the popup, so it works for
        // entries that fit without scrolling.
        list.performItemClick(list.getChildAt(entry), entry, list.getItemIdAtPosition(entry));
        idle();
    }

    /**
     * This is a depth-first search that returns the first ListView found, or null. The loop
     * condition rechecks instanceof, so a plain View ends the search at once.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static String[] array(int id) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }

    /** Picks category 4 (custom) and types the scale into the dialog it opens. */
    static void customScale(EasyRuler activity, String text, int action) {
        // Category row 1, entry index 3, is the fourth, custom entry. Picking it opens the dialog
        // looked up below by its tag.
        pick(activity, 1, 3);
        NewDialogFragment dialog = (NewDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_new_name");
        assertEquals(R.style.CustomDialog, dialog.getTheme());
        EditText scaleText = (EditText) dialog.getView().findViewById(R.id.ScaleText);
        scaleText.setText(text);
        // This sends the editor action as the keyboard would. Only IME_ACTION_DONE takes the
        // value, as customScaleDialogIgnoresOtherEditorActions shows.
        scaleText.onEditorAction(action);
        idle();
    }

    static void pickTrainScale(EasyRuler activity, String label) {
        // The label must equal an entry of the train array exactly. For example, "H0 (1:87)" gives
        // that entry's index in the scale row's popup.
        pick(activity, 2, Arrays.asList(array(R.array.scale_array_trains)).indexOf(label));
    }

    static void toggleNightMode(EasyRuler activity) {
        ((SwitchCompat) row(activity, 3).findViewById(R.id.toggle)).performClick();
    }

    @Test
    public void settingsScreenOpensWithDefaults() {
        EasyRuler activity = launch();

        // At launch each row shows entry 0 of its array, and the night switch is off.
        assertEquals(array(R.array.system_array_short)[0], value(activity, 0));
        assertEquals(array(R.array.category_array_short)[0], value(activity, 1));
        assertEquals(array(R.array.scale_array_trains)[0], value(activity, 2));
        assertEquals("Night mode", ((TextView) row(activity, 3).findViewById(R.id.switchLabel)).getText());
        assertFalse(((SwitchCompat) row(activity, 3).findViewById(R.id.toggle)).isChecked());
        assertEquals("Ruler", ((Button) activity.findViewById(R.id.RulerButton)).getText());
        assertEquals("Protractor", ((Button) activity.findViewById(R.id.ProtarctorButton)).getText());
        RelativeLayout adView = (RelativeLayout) activity.findViewById(R.id.adView);
        // The ad container's first child is the ad view the activity adds at startup.
        assertTrue(adView.getChildAt(0) instanceof NativeExpressAdView);
    }

    @Test
    public void pickingSystemCategoryAndScaleShowsThem() {
        EasyRuler activity = launch();

        pick(activity, 0, 1);
        assertEquals(array(R.array.system_array_short)[1], value(activity, 0));

        // Changing the category also swaps the scale row's list and resets it to entry 0. Entry 2
        // gives the short maps list, and entry 1 gives the other list.
        pick(activity, 1, 2);
        assertEquals(array(R.array.category_array_short)[2], value(activity, 1));
        assertEquals(array(R.array.scale_array_maps_short)[0], value(activity, 2));
        pick(activity, 1, 1);
        assertEquals(array(R.array.scale_array_other)[0], value(activity, 2));

        // Because category 1 is still chosen, scale entry 3 comes from the other list.
        pick(activity, 2, 3);
        assertEquals(array(R.array.scale_array_other)[3], value(activity, 2));
    }

    @Test
    public void rulerButtonHandsTheSettingsToMainActivity() {
        EasyRuler activity = launch();
        pick(activity, 0, 1);
        pickTrainScale(activity, "H0 (1:87)");
        toggleNightMode(activity);

        activity.findViewById(R.id.RulerButton).performClick();

        // System entry 1 clears metric. H0 gives scale exactly 1/87, since the tolerance is 0, and
        // the label "1:87".
        assertFalse(EasyRuler.metric);
        assertEquals(1 / 87f, EasyRuler.scale, 0);
        assertEquals("1:87", EasyRuler.scaleString);
        assertTrue(EasyRuler.night);
        assertFalse(EasyRuler.protractor);
        // getNextStartedActivity removes the intent it returns, so the check after the protractor
        // click sees only the second start.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ProtarctorButton).performClick();
        assertTrue(EasyRuler.protractor);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainTextRowsShowTheTextAndReportTheEntryPicked() {
        EasyRuler activity = launch();
        RowAdapter adapter = new RowAdapter(new ArrayList<Object>(Arrays.asList("a", "b", "c", "Header")));
        // A one-element array lets the lambda store the picked entry, since locals captured by a
        // lambda must be effectively final.
        int[] picked = new int[1];
        adapter.SetOnItemClickListener((position, state, selected) -> picked[0] = selected);
        ((RecyclerView) activity.findViewById(R.id.rv)).setAdapter(adapter);
        idle();

        assertEquals("Header", ((TextView) row(activity, 3).findViewById(android.R.id.text1)).getText());
        // Row 3 here is the "Header" string row. Its popup entry 1 reaches the listener as
        // selected = 1.
        pick(activity, 3, 1);
        assertEquals(1, picked[0]);
    }

    @Test
    public void customScaleFromTheDialogIsUsedByTheRuler() {
        EasyRuler activity = launch();

        // Typing "45" with DONE sets the scale row to "1:45" and the ruler scale to 1/45. System
        // stays at entry 0, so metric stays true.
        customScale(activity, "45", EditorInfo.IME_ACTION_DONE);
        assertEquals("1:45", value(activity, 2));

        activity.findViewById(R.id.RulerButton).performClick();
        assertTrue(EasyRuler.metric);
        assertEquals(1 / 45f, EasyRuler.scale, 0);
    }

    @Test
    public void customScaleDialogIgnoresOtherEditorActions() {
        EasyRuler activity = launch();

        customScale(activity, "45", EditorInfo.IME_ACTION_NEXT);
        // With IME_ACTION_NEXT the value is dropped, and the scale row keeps its default.
        assertEquals(array(R.array.scale_array_trains)[0], value(activity, 2));
    }

    @Test
    public void addScaleDialogStoresTheValueOnOkOnly() {
        EasyRuler activity = launch();
        SharedPreferences pref = activity.getSharedPreferences("scale", 0);
        // commit() writes synchronously, so the dialog sees the seeded set when it opens.
        pref.edit().putStringSet("scaleset", new HashSet<>(Arrays.asList("120"))).commit();

        // Picker entry 5 with OK adds "50" to the stored set.
        assertEquals(new HashSet<>(Arrays.asList("120", "50")), addScale(activity, 5, AlertDialog.BUTTON_POSITIVE));
        // The set is reseeded so the Cancel case starts from the same {"120"}.
        pref.edit().putStringSet("scaleset", new HashSet<>(Arrays.asList("120"))).commit();
        assertEquals(new HashSet<>(Arrays.asList("120")), addScale(activity, 5, AlertDialog.BUTTON_NEGATIVE));
        // There is no reseed here: after Cancel the set is still {"120"}, and entry 0 with OK adds
        // "1".
        assertEquals(new HashSet<>(Arrays.asList("120", "1")), addScale(activity, 0, AlertDialog.BUTTON_POSITIVE));
    }

    /** Shows the dialog, sets the picker to the given entry and presses the given button. */
    static java.util.Set<String> addScale(EasyRuler activity, int entry, int button) {
        MyDialogFragment fragment = MyDialogFragment.newInstance(R.string.scale_text);
        fragment.show(activity.getSupportFragmentManager(), "add");
        idle();
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((NumberPicker) dialog.findViewById(R.id.np)).setValue(entry);
        dialog.getButton(button).performClick();
        idle();
        // The default is null, so a missing key shows up as null rather than an empty set.
        return activity.getSharedPreferences("scale", 0).getStringSet("scaleset", null);
    }
}
