package org.zl.jtapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, run with `mvn test -Dtest=StartExample`: does the host's part under Robolectric. It starts the mall
 * stand-in, launches SplashActivity as the launcher would, lets the welcome slideshow run into Home, logs the demo
 * member in through the Mine tab, then selects each of the five tabs, prints what each shows and writes a PNG of
 * each screen under target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends MallTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("mall stand-in at " + mall.baseUrl());
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        settle();
        shot(splash, "0-splash");
        int images = mall.data().getAsJsonArray("welcome").size();
        for (int i = 0; i < images; i++) {
            idleFor(3000);
            System.out.println("welcome image " + (i + 1) + " of " + images);
        }
        HomeActivity home = follow(HomeActivity.class);
        settle();
        logIn(home, DEMO_MOBILE, DEMO_PASSWORD);
        String[] names = {"home", "sort", "find", "cart", "mine"};
        for (int tab = 0; tab < 5; tab++) {
            selectTab(home, tab);
            settle();
            idleFor(500);
            StringBuilder text = new StringBuilder();
            texts(home.getWindow().getDecorView(), text);
            System.out.println("tab " + tab + " (" + names[tab] + "): " + text);
            shot(home, (tab + 1) + "-" + names[tab]);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start/" + name + ".png");
    }
}
