/*
 * Tests the game's floating ball, the MoveView overlay that FloatWindowService adds to the window
 * manager. KeepFloatWindowService is expected to start FloatWindowService only when
 * ActivityManager does not list it as running. Other tests cover the ball's corner gravity, hiding
 * while the game activity pauses, and dragging with a snap to the nearer side. They also cover
 * tuck animations driven by handler messages, the menu toggle, and the position codes read from
 * the "sdk.float_position" manifest meta-data. Setup grants overlay permission, launches
 * UnityProjectActivity and drains its service starts, so startedServices() later sees only what
 * each test caused.
 */
package com.meltavio.sdk.library.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meltavio.sdk.library.aidl.FloatServiceStub;
import com.sytanix.thelegendofrabbit.UnityProjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Compared with the class names of started-service intents.
     */
    private static final String FLOAT_SERVICE = FloatWindowService.class.getName();

    private Application app;
    private ActivityController<UnityProjectActivity> game;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        game = Robolectric.buildActivity(UnityProjectActivity.class).setup();
        // Drains the starts made by the game's launch; the return value is dropped.
        startedServices();
    }

    /**
     * getNextStartedService consumes Robolectric's queue, so each call returns only the starts
     * made since the previous call, in order, and an empty list when there were none.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * The shadow ActivityManager reports exactly this list from getRunningServices, so an empty
     * list makes the float service look stopped.
     */
    private void setFloatServiceRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, FLOAT_SERVICE);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /**
     * Writes into the installed package's meta-data bundle, so code that reads application
     * meta-data sees the new code at once; the last test puts 4 back.
     */
    private void setFloatPosition(int position) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("sdk.float_position", position);
    }

    /** Creates FloatWindowService and gives the ball it put in the window manager. */
    private MoveView showBall() {
        // create() runs onCreate, which adds the ball; the most recently added view is taken, so
        // views added earlier in the same test are passed over.
        Robolectric.buildService(FloatWindowService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> views = windowManager.getViews();
        return (MoveView) views.get(views.size() - 1);
    }

    /**
     * obtain sets both screen and view-relative coordinates to the given point; offsetLocation
     * then moves only the view-relative ones by (-5, -7). A touch at raw (20, 30) is therefore
     * seen at (15, 23) inside the ball.
     */
    private static void touch(MoveView ball, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.offsetLocation(-5, -7);
        ball.move.dispatchTouchEvent(event);
    }

    private static WindowManager.LayoutParams params(MoveView ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    @Test
    public void keepServiceStartsFloatServiceOnlyWhenStopped() throws Exception {
        setFloatServiceRunning(false);
        KeepFloatWindowService keep = Robolectric.buildService(KeepFloatWindowService.class).create().get();
        assertEquals(List.of(FLOAT_SERVICE), startedServices());
        assertEquals(Service.START_STICKY, keep.onStartCommand(new Intent(), 0, 1));
        ((FloatServiceStub) keep.onBind(new Intent())).startFloatService();
        assertEquals(List.of(FLOAT_SERVICE), startedServices());

        setFloatServiceRunning(true);
        Robolectric.buildService(KeepFloatWindowService.class).create();
        keep.onTrimMemory(0);
        assertEquals(List.of(), startedServices());

        setFloatServiceRunning(false);
        keep.onTrimMemory(0);
        assertEquals(List.of(FLOAT_SERVICE), startedServices());
    }

    @Test
    public void floatServiceShowsBallAtPositionCorner() {
        MoveView ball = showBall();
        // The ball opens at the top-left corner with its menu layout hidden.
        assertEquals(Gravity.TOP | Gravity.LEFT, params(ball).gravity);
        assertEquals(View.VISIBLE, ball.move.getVisibility());
        assertEquals(View.GONE, ball.showLayout.getVisibility());
    }

    @Test
    public void ballHidesWhileGamePauses() {
        MoveView ball = showBall();
        // Pausing the game activity hides the whole overlay, and resuming shows it again.
        game.pause();
        assertEquals(View.GONE, ball.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void dragMovesBallAndReleaseSnapsToNearerSide() {
        MoveView ball = showBall();
        // Read after the ball is created, since the service is what fills this static value.
        int width = FloatWindowManager.screenWidth;
        touch(ball, MotionEvent.ACTION_DOWN, 20, 30);
        touch(ball, MotionEvent.ACTION_MOVE, 60, 90);
        // Position follows the finger minus the grab offset: x = 60 - (20 - 5) = 45 and y = 90 -
        // (30 - 7) = 67.
        assertEquals(60 - (20 - 5), params(ball).x);
        assertEquals(90 - (30 - 7), params(ball).y);
        touch(ball, MotionEvent.ACTION_UP, 60, 90);
        // Released at x 45 on the left half, the ball snaps to 0 and queues message 1, which tucks
        // it toward the left edge.
        assertEquals(0, params(ball).x);
        assertTrue(ball.handler.hasMessages(1));

        touch(ball, MotionEvent.ACTION_DOWN, 60, 90);
        // A new touch down removes the pending tuck, so the ball does not tuck while it is held.
        assertFalse(ball.handler.hasMessages(1));
        touch(ball, MotionEvent.ACTION_MOVE, width - 10, 90);
        touch(ball, MotionEvent.ACTION_UP, width - 10, 90);
        // Released near the right edge, the ball snaps to x = screenWidth and queues message 0 for
        // a tuck to the right.
        assertEquals(width, params(ball).x);
        assertTrue(ball.handler.hasMessages(0));
    }

    @Test
    public void tuckAnimatesAndSavesState() {
        MoveView ball = showBall();
        // Gives the ball a width of 48 (78 - 30); a tuck shifts it by half its width, 24 pixels.
        ball.move.layout(30, 0, 78, 48);
        // Columns are the message code, the floatState saved to preferences, the value of
        // getShowViewInitPositionAnimation, and the final X translation: message 0 moves right by
        // 24 and message 1 left by 24.
        int[][] cases = {{0, 1, 1, 24}, {1, 2, 0, -24}};
        for (int[] c : cases) {
            ball.handler.handleMessage(Message.obtain(ball.handler, c[0]));
            Animation tuck = ball.move.getAnimation();
            // Initializing with the view and parent sizes resolves the animation's relative
            // values; with start time 0, time 0 gives the start and 2000 is taken as past the end,
            // giving the final shift.
            tuck.initialize(48, 48, 78, 48);
            tuck.setStartTime(0);
            float[] shift = new float[9];
            for (int time : new int[] {0, 2000}) {
                Transformation t = new Transformation();
                tuck.getTransformation(time, t);
                t.getMatrix().getValues(shift);
                assertEquals(time == 0 ? 0 : c[3], shift[Matrix.MTRANS_X], 0.01);
            }
            // The tuck state is saved under "floatState" in the "sdk" preferences, so it outlives
            // the view.
            assertEquals(c[1], app.getSharedPreferences("sdk", Context.MODE_PRIVATE).getInt("floatState", 0));
            assertEquals(c[2], MoveView.getShowViewInitPositionAnimation());
        }
        // Message 5 clears the running animation and resets the static position value to 0.
        ball.handler.handleMessage(Message.obtain(ball.handler, 5));
        assertNull(ball.move.getAnimation());
        assertEquals(0, MoveView.getShowViewInitPositionAnimation());
    }

    @Test
    public void clickTogglesMenuAndFocusLossHidesIt() {
        MoveView ball = showBall();
        // Each click toggles the menu layout; after a third click opens it, losing focus must
        // close it.
        ball.move.performClick();
        assertEquals(View.VISIBLE, ball.showLayout.getVisibility());
        ball.move.performClick();
        assertEquals(View.GONE, ball.showLayout.getVisibility());

        ball.move.performClick();
        ball.move.requestFocus();
        ball.move.clearFocus();
        assertEquals(View.GONE, ball.showLayout.getVisibility());
    }

    @Test
    public void otherPositionCodesMeasureFromTheirCorner() {
        MoveView ball = showBall();
        int width = FloatWindowManager.screenWidth;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // Sets the fields that updateViewPosition reads directly, instead of producing them
        // through touches.
        ball.xInScreen = 100;
        ball.yInScreen = 200;
        ball.xInView = 5;
        ball.yInView = 7;
        // Columns are the position code, the expected x and y without snapping, and the x after
        // snapping. For code 2, x and y are measured from the right and bottom edges (width - 100,
        // height - 200) and the snap goes to width. For code 5, y is taken from mid-screen: 200 -
        // 7 - height / 2.
        int[][] cases = {
                {1, 100 - 5, height - 200, 0},
                {2, width - 100, height - 200, width},
                {3, width - 100, 200 - 7, width},
                {5, 100 - 5, 200 - 7 - height / 2, 0}};
        for (int[] c : cases) {
            setFloatPosition(c[0]);
            ball.updateViewPosition(false);
            assertEquals("x for " + c[0], c[1], params(ball).x);
            assertEquals("y for " + c[0], c[2], params(ball).y);
            ball.updateViewPosition(true);
            assertEquals("snapped x for " + c[0], c[3], params(ball).x);
        }
        // Puts code 4 back into the package meta-data that the other tests read.
        setFloatPosition(4);
    }
}
