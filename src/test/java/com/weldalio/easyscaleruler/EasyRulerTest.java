package com.weldalio.easyscaleruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasyRulerTest {

    /** Starts the app as the launcher does: the manifest's MAIN / LAUNCHER entry. */
    static EasyRuler launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.weldalio.easyscaleruler");
        assertEquals(EasyRuler.class.getName(), launcher.getComponent().getClassName());
        EasyRuler activity = Robolectric.buildActivity(EasyRuler.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String value(EasyRuler activity, int row) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        return ((TextView) rv.getChildAt(row).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void settingsScreenOpensWithDefaults() {
        EasyRuler activity = launch();
        String[] system = activity.getResources().getStringArray(R.array.system_array_short);
        String[] category = activity.getResources().getStringArray(R.array.category_array_short);
        String[] trains = activity.getResources().getStringArray(R.array.scale_array_trains);

        assertEquals(system[0], value(activity, 0));
        assertEquals(category[0], value(activity, 1));
        assertEquals(trains[0], value(activity, 2));
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        assertEquals("Night mode", ((TextView) rv.getChildAt(3).findViewById(R.id.switchLabel)).getText());
        assertFalse(((SwitchCompat) rv.getChildAt(3).findViewById(R.id.toggle)).isChecked());
        assertEquals("Ruler", ((Button) activity.findViewById(R.id.RulerButton)).getText());
        assertEquals("Protractor", ((Button) activity.findViewById(R.id.ProtarctorButton)).getText());
        RelativeLayout adView = (RelativeLayout) activity.findViewById(R.id.adView);
        assertTrue(adView.getChildAt(0) instanceof NativeExpressAdView);
    }
}
