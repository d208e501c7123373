package com.mx.norlario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mx.norlario.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the server stand-in, then the app from its manifest as a device starts it (BaseApplication,
 * then the launcher), following each screen it routes to; each screen reached is written to target/start/ as a PNG
 * with the texts shown on it. The user's one step: the
 * guide's last page and its button; then the app is started a second time.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    private static final int W = 480, H = 800;
    private final File dir = new File("target/start");
    private int shot;

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        System.out.println("server stand-in: " + server.baseUrl());
        setLocationOn(true);
        simulateFix(39.9, 116.4);
        Activity screen = launch();
        ((ViewPager) screen.findViewById(R.id.navigation_viewpager)).setCurrentItem(1, false);
        shoot(screen);
        screen.findViewById(R.id.navigation_go).performClick();
        shoot(follow(screen));
        System.out.println("second start");
        launch();
    }

    /** Starts the launcher activity and follows the app to the screen it routes to. */
    private Activity launch() throws IOException {
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();
        shoot(welcome);
        idleFor(1000);
        Activity next = follow(welcome);
        shoot(next);
        return next;
    }

    private Activity follow(Activity from) {
        Intent next = nextStarted();
        if (next == null) {
            return from;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            idleFor(0); // the screen settles: what it posted runs
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the screen (and a dialog shown over it) into a PNG, and writes the texts shown beside it. */
    private void shoot(Activity activity) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        List<String> texts = new ArrayList<>();
        draw(activity.getWindow().getDecorView(), canvas, W, H, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog) == activity) {
            canvas.drawColor(0x99000000);
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(W - 40, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(H - 40, View.MeasureSpec.AT_MOST));
            canvas.save();
            canvas.translate(20, (H - decor.getMeasuredHeight()) / 2f);
            draw(decor, canvas, W - 40, decor.getMeasuredHeight(), texts);
            canvas.restore();
        }
        String name = String.format("%d-%s", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, name + ".txt").toPath(), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
        System.out.println("screen " + name + ".png: " + String.join(" | ", texts));
    }

    private static Context owner(Dialog dialog) {
        Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private static void draw(View root, Canvas canvas, int w, int h, List<String> texts) {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        if (root.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        root.draw(canvas);
        collect(root, texts);
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
