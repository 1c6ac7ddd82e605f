package com.weldalio.easyscaleruler;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The libGDX screen that EasyRuler's buttons start: the protractor when EasyRuler.protractor is
 * set, else the ruler with its marker, both with the settings EasyRuler left in its static fields.
 */
public class MainActivity extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        if (EasyRuler.protractor) {
            // EasyRuler's static fields are read only once, here, so they must be set before this
            // activity starts. The protractor gets xdpi and the ruler gets ydpi.
            initialize(new EasyScaleRulerGxProtractor(EasyRuler.metric, EasyRuler.scale, EasyRuler.scaleString,
                    EasyRuler.xdpi, EasyRuler.night), config);
        } else {
            initialize(new EasyScaleRulerGx(EasyRuler.metric, EasyRuler.scale, EasyRuler.scaleString,
                    EasyRuler.ydpi, true, EasyRuler.night), config);
        }
    }
}
