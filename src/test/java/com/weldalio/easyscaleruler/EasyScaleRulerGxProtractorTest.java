/*
 * Tests the protractor screen that MainActivity starts from the Protractor button. A finger drag
 * turns the needle to the angle from a fixed pivot to the finger. Night mode comes from the
 * settings screen's switch.
 */
package com.weldalio.easyscaleruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyScaleRulerGxProtractorTest {

    @Test
    public void needleFollowsTheDragFromThePivot() {
        GdxScreen screen = new GdxScreen(EasyRulerTest.launch(), R.id.ProtarctorButton);
        EasyScaleRulerGxProtractor protractor = screen.listener();
        assertTrue(Gdx.input.getInputProcessor() instanceof EasyScaleRulerGxProtractor.MyInputProcessor);
        assertFalse(protractor.black);
        // The pivot is at the horizontal centre and 5 px above the bottom edge, in touch
        // coordinates where y grows downward.
        float pivotX = screen.width / 2;
        float pivotY = screen.height - 5;

        // Each case gives a horizontal offset from the pivot and the expected degrees. The drag
        // ends 100 px above the pivot, so offset 100 gives atan of 100/100, which is 45, offset
        // -100 gives 135, and offset 0 gives 90.
        float[][] cases = {{100, 45}, {-100, 135}, {0, 90}};
        for (float[] c : cases) {
            screen.drag(pivotX, pivotY - 50, pivotX + c[0], pivotY - 100);
            assertEquals(c[1], protractor.angleR, 1e-6);
            assertEquals(c[1], protractor.Rectangle.getRotation(), 1e-3);
        }
    }

    @Test
    public void nightModeDrawsOnBlack() {
        EasyRuler settings = EasyRulerTest.launch();
        // The switch must be toggled before the screen is built, since the button click copies the
        // settings into EasyRuler's static fields.
        EasyRulerTest.toggleNightMode(settings);

        EasyScaleRulerGxProtractor protractor = new GdxScreen(settings, R.id.ProtarctorButton).listener();

        assertTrue(protractor.black);
    }
}
