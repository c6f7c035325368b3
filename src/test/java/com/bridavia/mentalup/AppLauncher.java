/*
 * Launches the app under Robolectric from its manifest launcher entry and walks through the
 * activities it opens. For each activity the loop prints the texts TestHost.visibleTexts finds
 * and, when the decor view has a size, draws it into a PNG named after the activity class. It then
 * asks TestHost.startNext for the next activity and stops when that returns null. A TestHost is
 * created before the launch and stopped after the loop.
 */
package com.bridavia.mentalup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the Application, then the MAIN/LAUNCHER activity), follows the activities it opens and
 * prints each screen's texts, writing a picture of it to target/screens. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestHost host = new TestHost();
        // The activity class is loaded by name from the launch intent, so the run starts from
        // whatever activity the manifest declares as MAIN/LAUNCHER.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        File folder = new File("target/screens");
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        folder.mkdirs();
        while (screen != null) {
            View root = screen.getWindow().getDecorView();
            String name = screen.getClass().getSimpleName();
            System.out.println("Screen " + name + ": " + TestHost.visibleTexts(root));
            // A view that has not been laid out has no size, and createBitmap needs a positive
            // width and height, so such a screen is only printed.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(picture));
                // try-with-resources closes the file even if compress throws. One file per class
                // name means a screen visited twice keeps only its last picture.
                try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  picture: target/screens/" + name + ".png");
            }
            screen = TestHost.startNext();
        }
        host.stop();
    }
}
