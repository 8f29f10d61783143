package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper run, advancing its clock, until a state shows or the time limit passes. */
public class Idle {
    public static void until(BooleanSupplier shown) {
        until(shown, 30000);
    }

    public static void until(BooleanSupplier shown, long limitMillis) {
        long end = System.currentTimeMillis() + limitMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not shown within " + limitMillis + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Idles until the activity starts the given activity class and returns that Intent (skipping other starts, such as permission prompts). */
    public static Intent started(Activity from, Class<? extends Activity> target) {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 60000);
        return found[0];
    }

    /** Idles until the activity starts the given activity class, then builds and sets that activity up. */
    public static <T extends Activity> T open(Activity from, Class<T> target) {
        return Robolectric.buildActivity(target, started(from, target)).setup().get();
    }

    /** Waits until no request of the app is on its way (the framework's "futils-http" threads are idle), then runs the answers on the main looper, so that no answer reaches the next test. */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        while (busy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if ("futils-http".equals(thread.getKey().getName()) && !Arrays.toString(thread.getValue()).contains("getTask")) return true;
        }
        return false;
    }
}
