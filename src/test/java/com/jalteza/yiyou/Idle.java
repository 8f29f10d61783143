package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper run, advancing its clock, until a state shows or the time limit passes. */
public class Idle {
    public static void until(BooleanSupplier shown) {
        until(shown, 15000);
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
        }, 30000);
        return found[0];
    }
}
