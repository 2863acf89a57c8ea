package com.android.swiomadm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.StandInPhone;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Test helper: the modem stand-in of this test's application, and waits on the main looper. */
final class Modem {

    private Modem() {
    }

    /** The default phone, made as the screens make it. */
    static StandInPhone phone() {
        PhoneFactory.makeDefaultPhone(RuntimeEnvironment.getApplication());
        return (StandInPhone) PhoneFactory.getDefaultPhone();
    }

    /** Hands an unsolicited event to the screens and lets them handle it. */
    static void event(StandInPhone phone, int... bytes) {
        byte[] raw = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            raw[i] = (byte) bytes[i];
        }
        phone.unsolOemHookRaw(raw);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    static void await(BooleanSupplier done) {
        long end = System.nanoTime() + Duration.ofSeconds(5).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets a timed prompt's poll thread start, so that a choice made next counts. */
    static void awaitPrompt() {
        for (int i = 0; i < 4; i++) {
            sleep(100);
            idle();
        }
    }

    /** Lets a prompt's timeout of the given seconds run out, on both the real and the looper's clock. */
    static void expire(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        sleep(seconds * 1000L);
    }

    static boolean sent(StandInPhone phone, String... request) {
        for (String[] r : phone.requests) {
            if (Arrays.equals(r, request)) {
                return true;
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
