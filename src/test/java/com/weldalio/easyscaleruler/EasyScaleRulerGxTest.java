/*
 * Tests the ruler screen that MainActivity starts from the Ruler button. Dragging the marker sets
 * a pixel position, and calc() turns it into a real length in the unit chosen by system and scale.
 * Calibration by drag rescales the centimeters and is saved in preferences, so a later ruler reads
 * it back.
 */
package com.weldalio.easyscaleruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyScaleRulerGxTest {

    /**
     * The pixels per centimeter are ydpi / 2.54, times the calibration factor. For example, at
     * ydpi 160 and factor 1, 150 px gives 150 / 62.99, shown as "2.38 cm".
     */
    static String cm(float x, float cFactor) {
        return String.format("%.2f cm", x / (EasyRuler.ydpi / 2.54 * cFactor));
    }

    @Test
    public void draggingTheMarkerMeasuresInCentimetersAtLifeSize() {
        GdxScreen screen = new GdxScreen(EasyRulerTest.launch(), R.id.RulerButton);
        EasyScaleRulerGx ruler = screen.listener();

        // Only the drag's end counts: touchX and the marker group both end at x = 150.
        screen.drag(5, 20, 150, 20);

        assertEquals(150, ruler.touchX, 1e-3);
        assertEquals(cm(150, 1), ruler.RealXstring);
        assertEquals(" in centimeters ", ruler.unitCaption);
        assertEquals(150, ruler.group.getX(), 1e-3);
        assertFalse(ruler.black);
    }

    @Test
    public void unitFollowsSystemAndScale() {
        GdxScreen screen = new GdxScreen(EasyRulerTest.launch(), R.id.RulerButton);
        EasyScaleRulerGx ruler = screen.listener();
        // Setting touchX and calling calc() directly recomputes the caption without a frame.
        ruler.touchX = 150;
        Object[][] cases = {
                {true, 1 / 87f, " in meters", "m", false}, {true, 1 / 500f, " in kilometers", "km", false},
                {false, 1f, " in inches", "In", false}, {false, 1 / 87f, " in feet", "ft", true},
                {false, 1 / 500f, " in miles", "mi", false}};
        for (Object[] c : cases) {
            ruler.metric = (Boolean) c[0];
            ruler.scale = (Float) c[1];
            ruler.calc();
            assertEquals(c[2], ruler.unitCaption);
            // The message argument shows the actual string if the unit suffix is wrong.
            assertTrue(ruler.RealXstring, ruler.RealXstring.endsWith(" " + c[3]));
            assertEquals(c[4], ruler.feet);
        }
        // For the last, imperial 1:500 case, 150 px is 150 / ydpi inches, times 500 at real size,
        // divided by 63360 inches per mile.
        assertEquals(150 / EasyRuler.ydpi / 63360 * 500, ruler.realTouchX, 1e-8);
    }

    @Test
    public void calibrationIsSavedAndReadBackAtTheNextStart() {
        EasyRuler settings = EasyRulerTest.launch();
        GdxScreen screen = new GdxScreen(settings, R.id.RulerButton);
        EasyScaleRulerGx ruler = screen.listener();

        screen.tap(ruler.CalButton);
        assertTrue(ruler.calibrate);
        screen.drag(5, 20, 200, 20);
        screen.tap(ruler.OkButton);

        // The dragged 200 px is 200 / ydpi inches. The factor is that length divided by 3.37.
        float cFactor = 200 / EasyRuler.ydpi / 3.37f;
        assertEquals(cFactor, ruler.cFactor, 1e-4);
        float saved = settings.getSharedPreferences("My Preferences", 0).getFloat("cFactor", 0);
        assertEquals(cFactor, saved, 1e-4);

        // A fresh screen from the same settings reads the saved factor, which then scales every
        // centimeter reading.
        GdxScreen again = new GdxScreen(settings, R.id.RulerButton);
        EasyScaleRulerGx next = again.listener();
        assertEquals(saved, next.cFactor, 0);
        again.drag(5, 20, 150, 20);
        assertEquals(cm(150, saved), next.RealXstring);

        again.tap(next.CalButton);
        again.drag(150, 20, 60, 20);
        // A second tap on the calibrate button leaves calibration without saving, so the Ok tap
        // that follows changes neither the factor nor the preferences.
        again.tap(next.CalButton);
        assertFalse(next.calibrate);
        again.tap(next.OkButton);
        assertFalse(next.calibrate);
        assertEquals(saved, next.cFactor, 0);
        assertEquals(saved, settings.getSharedPreferences("My Preferences", 0).getFloat("cFactor", 0), 0);
    }

    @Test
    public void otherScalesHaveNoCalibrationAndNightModeDrawsOnBlack() {
        EasyRuler settings = EasyRulerTest.launch();
        EasyRulerTest.pickTrainScale(settings, "H0 (1:87)");
        EasyRulerTest.toggleNightMode(settings);

        EasyScaleRulerGx ruler = new GdxScreen(settings, R.id.RulerButton).listener();

        // At a scale other than 1:1 the calibrate button is never added to a stage.
        assertNull(ruler.CalButton.getStage());
        assertTrue(ruler.black);
    }
}
