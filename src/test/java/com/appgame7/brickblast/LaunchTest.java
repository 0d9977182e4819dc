/*
 * Checks that GameApplication is the application and that the launcher activity named by the
 * package's launch intent is MainActivity. Its content must start with a GLSurfaceView.
 */
package com.appgame7.brickblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appgo.lib.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does from the manifest: its Application, then the launcher activity;
 * prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsTheGameFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // Takes the activity from the package manager's launch intent, so the manifest decides it
        // rather than a class named in the test.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible, as a real launch does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        Activity activity = controller.get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print(content, "");
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(((ViewGroup) content).getChildAt(0) instanceof GLSurfaceView);
        // Takes the activity down in order, so the test leaves no activity running.
        controller.pause().stop().destroy();
    }

    /**
     * Prints depth first, indenting each level two more spaces and adding a TextView's text in
     * quotes after its size.
     */
    static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
