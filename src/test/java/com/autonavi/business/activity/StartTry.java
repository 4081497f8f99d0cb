/*
 * Starts the app under Robolectric through MainScreen, waits for start-up on the main looper's
 * simulated clock, and then reports what came up. The view dump walks the content view recursively
 * through print. The page list reads each controller's page context from AMapPageUtil. The
 * screenshot draws the window's decor view into a bitmap that is the same size as the view.
 * Launching, idling and reading happen in that order, so the output shows the state after two
 * simulated seconds.
 */
package com.autonavi.business.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README): launches the manifest's launcher activity through MapApplication,
 * optionally with -Dstart.uri as the intent's data and -Dstart.type as the package type, lets the
 * start-up run, prints the visible views and the page stack, and writes target/start-screen.png.
 * It never destroys the activity, which would end the process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTry {

    @Test
    public void start() throws Exception {
        // An unset or empty property becomes a null URI rather than an empty one.
        String uri = System.getProperty("start.uri", "");
        // A non-numeric start.type makes parseInt throw a NumberFormatException before anything is
        // launched.
        NewMapActivity activity = MainScreen.start(Integer.parseInt(System.getProperty("start.type", "0")),
                uri.isEmpty() ? null : uri).get();
        // Advances the main looper's clock by two seconds and runs the tasks that fall due in that
        // window; anything posted for later does not run before the dump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View content = activity.findViewById(android.R.id.content);
        System.out.println("== Screen");
        print(content, "");
        System.out.println("== Page stack (bottom first)");
        for (IPageController controller : AMapPageUtil.getPagesStacks()) {
            // The cast requires every controller on the stack to be an MvpHost; any other kind
            // throws a ClassCastException.
            IPageContext page = ((MvpHost) controller).getPageContext();
            // Pages that are not Ajx3 pages print an empty URL after their class name.
            String url = page instanceof Ajx3PageInterface ? ((Ajx3PageInterface) page).getAjx3Url() : "";
            System.out.println(page.getClass().getSimpleName() + " " + url);
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has not been laid out, because its width or height
        // would then be 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Wrote " + png.getAbsolutePath());
    }

    /**
     * Prints a depth-first, pre-order outline of the view tree, indenting two spaces per level; a
     * view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids that do not come from resources make getResourceEntryName throw, so the raw
            // number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
