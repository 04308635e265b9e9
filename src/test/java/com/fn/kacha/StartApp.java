package com.fn.kacha;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: brings up the stand-in server, then launches the app as a phone's launcher would, lets the splash pass,
 * prints the screen in front with its texts and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = Launcher.launch(launch);
        Launcher.idle(1500);
        for (Activity next = Launcher.next(front); next != null; next = Launcher.next(front)) {
            front = next;
            Launcher.idle(500);
        }
        File shot = new File("target/screenshot.png");
        Launcher.screenshot(front, shot);
        System.out.println("In front: " + front.getClass().getName());
        System.out.println("Texts: " + Launcher.texts(front));
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
