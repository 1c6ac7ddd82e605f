package com.weldalio.easyscaleruler;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.Robolectric;

import java.nio.IntBuffer;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * MainActivity as started by one of EasyRuler's buttons, with the test's stand-in for the GPU and
 * the GL thread: a Mockito GL20 on the backend's graphics, and the renderer calls the GL thread
 * would make (onSurfaceChanged runs create() and resize(), each onDrawFrame renders one frame and
 * delivers the queued touches).
 */
class GdxScreen {
    final MainActivity activity;
    final AndroidGraphics graphics;
    final int width;
    final int height;
    private final GL10 gl10 = mock(GL10.class);

    GdxScreen(EasyRuler settings, int buttonId) {
        // The click sets EasyRuler's static fields and queues the intent that MainActivity is
        // built from.
        settings.findViewById(buttonId).performClick();
        activity = Robolectric.buildActivity(MainActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        EasyRulerTest.idle();
        graphics = (AndroidGraphics) activity.getGraphics();
        // The mock must be in place before onSurfaceChanged, because create() builds shaders and
        // buffers through it.
        graphics.setGL20(gl20());
        width = graphics.getView().getWidth();
        height = graphics.getView().getHeight();
        graphics.onSurfaceChanged(gl10, width, height);
    }

    private static GL20 gl20() {
        GL20 gl = mock(GL20.class);
        // Non-zero handles, an empty extension string and a status of 1 make libGDX take every
        // shader compile and program link as successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGetString(GL20.GL_EXTENSIONS)).thenReturn("");
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        return gl;
    }

    @SuppressWarnings("unchecked")
    <T> T listener() {
        // This is an unchecked cast, so a type that does not match the button fails with
        // ClassCastException at the caller.
        return (T) activity.getApplicationListener();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each frame advances the clock 16 ms, about 60 fps, so time-based steps and delayed
            // posts move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each frame hands over the queued touches, then renders.
            graphics.onDrawFrame(gl10);
        }
    }

    void touch(int action, float x, float y) {
        View view = graphics.getView();
        long now = SystemClock.uptimeMillis();
        // This is a single pointer with no meta state. Each event gets its own frame, so it is
        // handled before the next one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    /** A finger put down at (x0, y0), moved in steps to (x1, y1) and lifted, then 0.5 s of frames. */
    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int step = 1; step <= 4; step++) {
            // The move is made in four even steps. For example, x from 5 to 150 gives 41.25, 77.5,
            // 113.75 and 150.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        // 30 frames of 16 ms each is 0.48 s.
        frames(30);
    }

    /** A tap in the middle of an actor, where it shows on the screen. */
    void tap(Actor actor) {
        // The actor must be on a stage, or getStage() is null here. The screen coordinates have y
        // pointing down.
        Vector2 point = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(MotionEvent.ACTION_UP, point.x, point.y);
    }
}
