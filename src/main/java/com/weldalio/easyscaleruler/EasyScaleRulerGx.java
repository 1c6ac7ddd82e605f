/*
 * A calibrated on-screen ruler built on libGDX. create() builds the stage, fonts and actors, then
 * wires touch listeners that move a marker group and toggle calibration. Those listeners store a
 * touch position and call calc(), which turns the unit mode, scale and saved calibration factor
 * into pixels per unit, a tick count and a formatted reading. The two inner actors then draw from
 * these shared fields each frame: rectangle draws the ticks and marker draws the bar and the
 * reading. calc() must run before the first frame, and it writes the calibration factor to
 * preferences whenever the factor changes.
 */
package com.weldalio.easyscaleruler;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.text.DecimalFormat;

public class EasyScaleRulerGx implements ApplicationListener {
    public static final float d_ref = 3.37f; // 3.37" reference is the width of a credit card

    private static final String PREFS_NAME = "ruler";
    private static final String PREF_METRIC = "metric";
    private static final String TAG = "EasyRuler";
    public boolean metric, meters, feet, kmeters;
    public int w;
    SpriteBatch spriteBatch;
    private BitmapFont font10, font20, font30, font40;
    CharSequence str = "Hello World!";
    public float delta = 0;
    public float touchX, realTouchX;
    public String touchString;
    public float dpi, ydpi, cFactor, dpFactor;
    private Stage stage;
    private OrthographicCamera camera;
    private Sprite sprite;
    private Viewport viewport;
    public Group group;
    public rectangle Rectangle;
    public marker Marker;
    public TextButton CalButton, OkButton;
    public float d_cal;
    public String unitCaption, RealXstring;
    public float scale, markerWidth;
    public String scaleString;
    public boolean marker, calibrate, black;
    public Preferences prefs;
    SpriteBatch spriteBatchMarker;

    /**
     * Only stores the settings; nothing graphical is built until create(), because libGDX objects
     * need the GL context that exists by then.
     */
    EasyScaleRulerGx(boolean m, float scale, String scalestr, float ydpi, boolean marker, boolean black) {
        this.metric = m;
        this.scale = scale;
        this.scaleString = scalestr;
        this.ydpi = ydpi;
        this.marker = marker;
        this.black = black;
    }

    protected Preferences getPrefs() {
        return Gdx.app.getPreferences(PREFS_NAME);
    }

    @Override
    public void create() {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        // Sizes are given for a 480 dpi screen and scaled by this factor, so ydpi 240 gives 0.5: a
        // 5 px marker bar and buttons half as large.
        dpFactor = ydpi / 480;

        Skin buttonSkin = new Skin();

        camera = new OrthographicCamera(w, h);
        // Constructs a new StretchViewport with the given camera and worldWidth/height
        viewport = new StretchViewport(w, h, camera);

        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        stage = new Stage(viewport);
        // calc() later writes cFactor back through this same object, so it has to be assigned
        // before the first calc() call below.
        prefs = Gdx.app.getPreferences("My Preferences");

        // Get float value stored for key "cFactor" or return default value if nothing there
        cFactor = prefs.getFloat("cFactor", 1f);
        System.out.println("Saved cFactor = " + cFactor);

        markerWidth = 10 * dpFactor;
        calibrate = false;

        // Seeding d_cal from the saved factor means calc() computes cFactor = d_cal / d_ref, gets
        // the stored value back, and so does not write it again at startup.
        d_cal = d_ref * cFactor;

        FreeTypeFontGenerator.setMaxTextureSize(FreeTypeFontGenerator.NO_MAXIMUM);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/RawengulkSans.ttf"));

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        parameter.size = 22;

        // Check the resolution and change font sizes
        if (w >= 640) {
            float DensitySize = Gdx.graphics.getDensity();

            parameter.size = Math.round(22 * DensitySize);

            font10 = generator.generateFont(parameter);
            parameter.size = Math.round(26 * DensitySize);

            font20 = generator.generateFont(parameter);

            parameter.size = Math.round(34 * DensitySize);
            font30 = generator.generateFont(parameter);

            parameter.size = Math.round(36 * DensitySize);
            font40 = generator.generateFont(parameter);

            generator.dispose();
        } else {
            parameter.size = 14;
            font10 = generator.generateFont(parameter);

            parameter.size = 18;
            font20 = generator.generateFont(parameter);

            parameter.size = 22;
            font30 = generator.generateFont(parameter);

            parameter.size = 40;
            font40 = generator.generateFont(parameter);

            generator.dispose();
        }

        // font20 is left out here because marker.draw sets its colour on every frame.
        if (black) {
            font10.setColor(1f, 1f, 1f, 1f);
            font30.setColor(1f, 1f, 1f, 1f);
            font40.setColor(1f, 1f, 1f, 1f);
        }
        else {
            font10.setColor(0f, 0f, 0f, 1f);
            font30.setColor(0f, 0f, 0f, 1f);
            font40.setColor(0f, 0f, 0f, 1f);
        }

        spriteBatch = new SpriteBatch();

        MyInputProcessor myip = new MyInputProcessor();

        // Touches go to the stage, which hands them to the actor listeners registered below.
        Gdx.input.setInputProcessor(stage);

        touchString = " x = ";
        touchX = 0;
        realTouchX = 0;

        // Fills dpi, w, unitCaption and RealXstring before the first frame. The actors read these
        // fields in draw() and would otherwise see nulls or zero.
        calc();

        buttonSkin.add("font20", font20);

        buttonSkin.addRegions(new TextureAtlas(Gdx.files.internal("data/skins/tracer/skin/tracer-ui.atlas")));

        buttonSkin.load(Gdx.files.internal("data/skins/tracer/skin/tracer-ui.json"));

        group = new Group();

        stage.addActor(group);

        Rectangle = new rectangle();

        Marker = new marker();

        Marker.setColor(0f, 1f, 0f, 1f);

        // The hit area starts at the bar's left edge and reaches 100 px past its drawn width, so
        // the thin bar is easier to grab.
        Marker.setBounds(0, 0, markerWidth + 100, Gdx.graphics.getHeight());

        CalButton = new TextButton("Calibrate", buttonSkin);
        TextButton.TextButtonStyle buttonStyle = CalButton.getStyle();
        buttonStyle.font = font20;

        CalButton.setWidth(200*dpFactor);
        CalButton.setHeight(100*dpFactor);

        // Pins the button 420 scaled px from the right edge at half the screen height, with a size
        // of 400 by 100 scaled px.
        CalButton.setBounds(Gdx.graphics.getWidth() - 420 * dpFactor, Gdx.graphics.getHeight()/2, 400 * dpFactor, 100 * dpFactor);

        OkButton = new TextButton("OK", buttonSkin);
        TextButton.TextButtonStyle OkbuttonStyle = OkButton.getStyle();
        OkbuttonStyle.font = font20;

        OkButton.setWidth(200*dpFactor);
        OkButton.setHeight(100*dpFactor);

        stage.addActor(Rectangle);

        group.addActor(Marker);
        group.addActor(OkButton);

        Marker.setPosition(0, 0);
        // The OK button is a child of the moving group, so it travels with the marker when a drag
        // moves the group.
        OkButton.setPosition(50*dpFactor, Gdx.graphics.getHeight()/4);

        OkButton.setVisible(true);

        // Alpha 0 hides the OK button until calibration fades it in. Until then it takes no
        // touches either, so they reach the marker below it.
        OkButton.setColor(0f, 0f, 1f, 0f);
        OkButton.setTouchable(Touchable.disabled);

        // Show Calibrate button only at scale 1:1
        if (scale == 1) {
            stage.addActor(CalButton);
        }

        // CalButton listener
        CalButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each press flips the mode, and the OK button takes touches only while
                // calibrating. Without this, the invisible OK button would catch touches meant for
                // the marker.
                calibrate = !calibrate;
                OkButton.setTouchable(calibrate ? Touchable.enabled : Touchable.disabled);

                System.out.println("calibrate: " + calibrate);

                if (calibrate) {
                    Marker.addAction(Actions.color(Color.valueOf("0000FF00"), 1.5f));
                    OkButton.addAction(Actions.fadeIn(1.5f));
                    CalButton.setText("Cancel");
                }
                else {
                    Marker.addAction(Actions.color(Color.GREEN, 1.5f));
                    OkButton.addAction(Actions.fadeOut(1f));
                    CalButton.addAction(Actions.color(Color.BLUE, .7f));
                    CalButton.setText("Calibrate");
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
            }
        });

        // Marker listener
        Marker.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                Marker.addAction(Actions.color(Color.YELLOW, .7f));

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (calibrate)
                    Marker.addAction(Actions.color(Color.valueOf("0000FF00"), .7f));
                else
                    Marker.addAction(Actions.color(Color.GREEN, .7f));
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // x is local to the Marker, whose parent group is itself being moved, so it is
                // converted to stage coordinates to get an absolute screen position.
                touchString = " x = " + String.valueOf(x);

                // Convert local coordinates of the actor to stage coordinates given local (x, y) coordinates.
                Vector2 coords = new Vector2(x, y);

                Marker.localToStageCoordinates(coords);

                touchX = coords.x;

                // calc() updates the reading at once, while the group, and the bar drawn at the
                // group's x, slides to the touch over 0.3 s.
                calc();

                group.addAction(Actions.moveTo(coords.x, 0, 0.3f));
            }
        });

        // OkButton listener
        OkButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                calibrate = !calibrate;
                OkButton.setTouchable(Touchable.disabled);

                OkButton.addAction(Actions.fadeOut(1f));

                // This turns the marked position into inches at the uncalibrated density. For
                // example, with ydpi 100, imperial units, cFactor 1 and the card edge at 400 px,
                // realTouchX is 4.0. Then d_cal is 4.0 and calc() sets cFactor to 4 / 3.37 ≈
                // 1.187, so the same 400 px now reads 3.37 in. Metric readings are first converted
                // from centimetres to inches.
                d_cal = realTouchX;

                if (metric)
                    d_cal = d_cal * 0.393700787f;

                d_cal = d_cal * cFactor;

                System.out.println("d_cal = " + d_cal);

                calc();

                Marker.addAction(Actions.color(Color.GREEN, 1.5f));
                CalButton.addAction(Actions.color(Color.BLUE, .7f));
                CalButton.setText("Calibrate");

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
            }
        });
    }

    @Override
    public void dispose() {
        font10.dispose();
        font20.dispose();
        font30.dispose();
        font40.dispose();
        spriteBatch.dispose();
        stage.dispose();
        // Each actor owns a ShapeRenderer that the stage does not release, so both are freed here.
        Marker.renderer.dispose();
        Rectangle.renderer.dispose();
    }

    /**
     * Derives every value the actors draw from scale, metric, d_cal, touchX and ydpi. Listeners
     * call it after any of these change, and the next frame picks up the results.
     */
    public void calc(){
        String unitString;
        float system;

        kmeters = false;

        float OldCfactor = cFactor;

        // Switch mode according to scale
        if (this.scale != 1.0f) {
            if (this.scale > 0.002f) {
                meters = true;
                kmeters = false;
            }
            else {
                meters = false;
                kmeters = true;
            }
        }
        else
            meters = false;

        // The imperial unit for the meters range is the foot; rectangle reads it as feet.
        feet = meters && !metric;

        if (metric) {
            if (meters) {
                // system is inches per display unit, so ydpi * system is screen pixels per unit at
                // 1:1.
                system = 39.37008f;
                unitCaption = " in meters";
                unitString = "m";
            }
            else if (kmeters) {
                system = 39370.08f;
                unitCaption = " in kilometers";
                unitString = "km";
            }
            else {
                system = 0.39370078f;
                unitCaption = " in centimeters ";
                unitString = "cm";
            }

            // The calibration factor stretches the nominal density. For example, a card that spans
            // 4 nominal inches gives 4 / 3.37.
            cFactor = d_cal/d_ref;

            dpi = ydpi * system * cFactor;

            // w counts tenth-unit ticks that fit across the screen. For example, ydpi 480 in cm
            // mode gives dpi ≈ 188.98, so a 1080 px screen at scale 1 holds 1080 / 18.898 ≈ 57
            // ticks, about 5.7 cm.
            w = (int) ((Gdx.graphics.getWidth() / (dpi / 10.0f)) / this.scale);
            // Dividing by scale turns the screen distance into a real-world distance. At 1:100 in
            // metres, 189 px is 0.01 m on screen and reads 1.00 m.
            realTouchX = (touchX / dpi) / this.scale;

            com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

            DecimalFormat dec = new DecimalFormat("#.00");

            // With at least one integer digit and the #.00 pattern, 0.5 shows as 0.50 rather than
            // .50.
            dec.setMinimumIntegerDigits(1);

            RealXstring = dec.format(realTouchX);

            sb.append(RealXstring).append(" ").append(unitString);

            RealXstring = sb.toString();
        }
        else{
            if (meters) {
                // 12 inches per foot and 63360 inches per mile give the imperial counterparts of
                // the metric modes.
                system = 12;
                unitCaption = " in feet";
                unitString = "ft";
            }
            else if (kmeters) {
                system = 63360f;
                unitCaption = " in miles";
                unitString = "mi";
            }
            else {
                system = 1f;
                unitCaption = " in inches";
                unitString = "In";
            }

            cFactor = d_cal/d_ref;

            dpi = ydpi * system * cFactor;

            w = (int) ((Gdx.graphics.getWidth() / (dpi / 10.0f)) / this.scale);
            realTouchX = (touchX / dpi) / this.scale;

            com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

            DecimalFormat dec = new DecimalFormat("#.00");

            dec.setMinimumIntegerDigits(1);

            RealXstring = dec.format(realTouchX);

            sb.append(RealXstring).append(" ").append(unitString);

            RealXstring = sb.toString();
        }

        // Storage is written only when the factor really changed, which happens after an OK press
        // and not on ordinary drags.
        if (OldCfactor != cFactor) {
            // save cFactor to permanent storage
            prefs.putFloat("cFactor", cFactor);

            System.out.println("New cFactor = " + cFactor);

            // flush immediately
            prefs.flush();
        }
    }

    @Override
    public void render() {
        if (black)
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        else
            Gdx.gl.glClearColor(1f, 1f, 1f, 1f);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Acting before drawing advances the move and colour actions, so each frame shows the
        // updated positions and tints.
        stage.act(Gdx.graphics.getDeltaTime());

        stage.draw();

        // Frames are drawn continuously only while the group or the Calibrate button is animating.
        // Otherwise rendering pauses until input arrives.
        if (group.getActions().size > 0 || CalButton.getActions().size > 0)
            Gdx.graphics.setContinuousRendering(true);
        else
            Gdx.graphics.setContinuousRendering(false);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Draws the measuring bar and the text overlay. The bar is placed at the group's x rather than
     * the actor's own, and its colour comes from the actor's colour actions.
     */
    public class marker extends Actor {
        ShapeRenderer renderer = new ShapeRenderer();

        @Override
        public void draw(Batch batch, float parentAlpha) {

            // The stage batch is ended so that the ShapeRenderer and the separate spriteBatch can
            // draw. It is begun again at the end so the stage finds it in the state it expects.
            batch.end();

            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(0f, 0f, 0f, 1f);

            float Xpos = group.getX();

            Color color = getColor();

            if (marker) {
                // Display instructions for calibration or dragging
                if (calibrate) {
                    String touchInfoText = "Measure credit card and press OK";
                    spriteBatch.begin();
                    font20.setColor(0f, 0.3f, .8f, 1f);
                    font20.draw(spriteBatch, touchInfoText, 20, Gdx.graphics.getHeight() - Gdx.graphics.getHeight() / 4);
                    spriteBatch.end();
                } else {
                    // A reading of exactly zero means nothing has been dragged yet, so the drag
                    // hint is shown.
                    if (realTouchX == 0.0) {
                        String touchInfoText = "Drag your finger to move the marker";
                        spriteBatch.begin();
                        font20.setColor(0f, .8f, 0.3f, 1f);
                        font20.draw(spriteBatch, touchInfoText, 20, Gdx.graphics.getHeight() - Gdx.graphics.getHeight() / 4);
                        spriteBatch.end();
                    }
                }

                // For example, the scale label followed by " in centimeters  d = 2.00 cm".
                CharSequence RealXtext = scaleString + unitCaption + " d = " + RealXstring;

                spriteBatch.begin();
                font30.draw(spriteBatch, RealXtext, 50, Gdx.graphics.getHeight()/2);
                spriteBatch.end();

                renderer.setColor(color);
                // The rectangle is queued now but reaches the screen only at renderer.end(), after
                // the text batches.
                renderer.rect(Xpos, 0, markerWidth, Gdx.graphics.getHeight());
            }
            else {
                spriteBatch.begin();
                font30.draw(spriteBatch, scaleString + unitCaption, 50, Gdx.graphics.getHeight()/2);
                spriteBatch.end();
            }

            // spriteBatch.end() turns blending off; the bar's alpha needs it on.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            renderer.end();

            // Restores the stage batch, matching the end() call at the start of draw.
            batch.begin();
        }
    }

    /**
     * Draws the ruler scale from the w and dpi values that calc() computed, in the theme's
     * contrast colour.
     */
    public class rectangle extends Actor {
        ShapeRenderer renderer = new ShapeRenderer();

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.end();

            renderer.begin(ShapeRenderer.ShapeType.Filled);

            if (black)
                renderer.setColor(1f, 1f, 1f, 1f);
            else
                renderer.setColor(0f, 0f, 0f, 1f);

            // Each x is one tenth of the display unit, placed at dpi / 10 * x * scale pixels, and
            // the loop includes tick w. For example, at dpi 188.98 and scale 1, tick 10 falls at
            // about 189 px, which is 1 cm.
            for (int x = 0; x < w + 1; x = x + 1) {
                // Lines every 1cm or 1In
                if (x % 10 == 0)
                {
                    // Every tenth tick gets a label in whole units, so tick 30 is labelled 3.
                    str = String.valueOf(x / 10);

                    float DensityScale = Gdx.graphics.getDensity();

                    // Centimetre and inch modes get tall ticks and the large font. Feet, kilometre
                    // and mile modes get shorter ticks and the small font.
                    if (!feet && !kmeters) {
                        int ScaledSize = Math.round(50 * DensityScale);

                        renderer.rect(dpi / 10 * x * EasyScaleRulerGx.this.scale, 0, 2, ScaledSize);

                        spriteBatch.begin();
                        font40.draw(spriteBatch, str, dpi / 10 * x * EasyScaleRulerGx.this.scale + 3, ScaledSize);
                        spriteBatch.end();
                    } else {
                        int ScaledSize = Math.round(30 * DensityScale);

                        renderer.rect(dpi / 10 * x * EasyScaleRulerGx.this.scale, 0, 2, ScaledSize);

                        spriteBatch.begin();

                        font10.draw(spriteBatch, str, dpi / 10 * x * EasyScaleRulerGx.this.scale + 3, ScaledSize);
                        spriteBatch.end();
                    }
                }

                // Ticks are drawn on top of each other, so each position shows its tallest tick:
                // full-unit ticks, then half-unit ticks at 30 px (25 in feet), then the 20 px
                // tenth ticks.
                if (x % 5 == 0)
                {
                    if (feet)
                        renderer.rect(dpi / 10 * x * EasyScaleRulerGx.this.scale, 0, 1, 25);
                    else
                        renderer.rect(dpi / 10 * x * EasyScaleRulerGx.this.scale, 0, 1, 30);
                }

                // Smaller lines
                renderer.rect(dpi / 10 * x * EasyScaleRulerGx.this.scale, 0, 1, 20); // x, y, width, height
            }

            renderer.end();

            batch.begin();
        }
    }

    /**
     * Turns raw screen input into ruler updates. Only drags do anything; every other event returns
     * false so it is passed on.
     */
    public class MyInputProcessor implements InputProcessor {
        @Override
        public boolean keyDown(int keycode) {
            return false;
        }

        @Override
        public boolean mouseMoved(int x, int y) {
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            return false;
        }

        @Override
        public boolean keyTyped(char character) {
            return false;
        }

        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            return false;
        }

        /**
         * Uses the screen x directly as the touch position and moves the Marker actor itself, not
         * the group, over 0.4 s.
         */
        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            touchString = " x = " + String.valueOf(x);

            touchX = x;

            calc();

            Marker.addAction(Actions.moveTo(x, 0, 0.4f));

            return true;
        }

        public boolean touchMoved(int screenX, int screenY) {
            return false;
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            return false;
        }
    }
}
