/*
 * Walks the running app screen by screen from the launcher. After each step it looks for the next
 * started activity, builds it from that intent, and lets server answers land through settle. show
 * then prints the screen's text and renders it to a PNG. login fills the user name and password
 * fields and waits for the login screen to move on. The screens counter is shared by show's
 * console headers and its file names.
 */
package com.obdavex.app.wqhouse.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.agent.MainActivity;
import com.obdavex.app.wqhouse.util.PermissionUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the backend stand-in, then AgentApplication (from the manifest)
 * and the launcher with its permissions granted, following each started activity. Each screen's
 * visible text is printed and a PNG of it saved under target/screens/. With -Dstart.user and
 * -Dstart.password the login screen is filled in and its login button pressed.
 * Run it with the command in the README; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Counts the screens shown so far; it numbers both the printed headers and the saved files.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting PermissionUtils.permissions before the launcher starts keeps the walk from
        // stopping at a permission request.
        shadowOf(app).grantPermissions(PermissionUtils.permissions);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity);
        String user = System.getProperty("start.user");
        // Ten steps bound the walk, so a chain of screens that keeps starting activities cannot
        // loop forever.
        for (int step = 0; step < 10; step++) {
            // Starts made by the current activity are checked first, then starts made through the
            // application context.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // Login is attempted only when nothing was started, a user was given and the screen
            // has a password field; user is then cleared so it happens once, and continue lets the
            // loop pick up whatever the login opened.
            if (next == null && user != null && find(activity.getWindow().getDecorView(), "edtPassword") != null) {
                login(activity, user, System.getProperty("start.password", ""));
                user = null;
                continue;
            }
            if (next == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            show(activity);
        }
    }

    /** Lets the screen's server calls answer. */
    private void settle() throws InterruptedException {
        // Thirty rounds of idling with 50 ms sleeps give roughly 1.5 seconds for answers from
        // other threads to be posted to the main looper and run.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void login(Activity activity, String user, String password) {
        View root = activity.getWindow().getDecorView();
        ((EditText) find(root, "edtUserName")).setText(user);
        ((EditText) find(root, "edtPassword")).setText(password);
        System.out.println("== logging in as " + user);
        find(root, "txtLogin").performClick();
        // The idleUntil result is ignored, so a login that neither starts a screen nor finishes
        // still goes on to the dialog check below.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog: " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
    }

    private View find(View root, String idName) {
        // getIdentifier returns 0 when no id of that name exists; this becomes null, so callers
        // can test whether the screen has the field.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getSimpleName());
        System.out.println(text(root).trim());
        int width = 720;
        int height = 1280;
        // Measuring and laying out at exactly 720x1280 gives the view tree the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A white background keeps areas the window leaves undrawn from being saved as transparent
        // pixels.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter prefix keeps files in visiting order and apart when one activity appears
        // twice, e.g. 2-MainActivity.png and 5-MainActivity.png.
        File file = new File(dir, screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private String text(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            // An empty text field falls back to its hint, so blank inputs still print what they
            // ask for.
            if (shown.length() == 0) {
                shown = ((TextView) view).getHint();
            }
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
