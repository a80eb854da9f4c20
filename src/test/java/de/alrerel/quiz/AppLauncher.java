/*
 * Starts a QuizServer on the stub catalogue and points AbstractDAO.serverUrl at it before
 * ActivityStartpage is created, so every request from the start page reaches that server. After
 * the main looper has run its queued work, the decor view is drawn into a bitmap of its own size
 * and written as PNG. Its visible texts are then printed by a depth-first walk.
 */
package de.alrerel.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alrerel.quiz.model.util.AbstractDAO;
import de.alrerel.quiz.ui.ActivityStartpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import quizserver.QuizServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host here: the quiz server stand-in first, then
 * ActivityStartpage. Saves a screenshot to target/startpage.png and prints the texts shown.
 * Not a test; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        QuizServer server = new QuizServer(Paths.get("stubs/server/questions.tsv"));
        AbstractDAO.serverUrl = server.start(0);
        System.out.println("Quiz-Server: " + AbstractDAO.serverUrl);

        ActivityStartpage activity = Robolectric.setupActivity(ActivityStartpage.class);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This throws if the target directory does not exist, since FileOutputStream does not
        // create it; the stub path is resolved against the working directory too.
        try (FileOutputStream out = new FileOutputStream("target/startpage.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/startpage.png");
        printTexts(root);
        server.stop();
    }

    private static void printTexts(View view) {
        // EditTexts and Buttons are TextViews too. A hidden or empty TextView prints nothing and,
        // not being a ViewGroup, is not searched further.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
