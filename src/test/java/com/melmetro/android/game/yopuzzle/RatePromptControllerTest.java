/*
 * Runs RatePromptController through LicenseChecker and through direct calls to a, b and c. Every
 * step uses a fresh controller, so the counts carry over only through state the controllers share
 * between instances. Outcomes are read as the last message on a Recorder and the controller's
 * status.
 */
package com.melmetro.android.game.yopuzzle;

import static org.junit.Assert.*;

import com.google.android.a.a.LicenseChecker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatePromptControllerTest {
    final Recorder handler = new Recorder();

    RatePromptController controller() {
        return new RatePromptController(RuntimeEnvironment.getApplication(), handler);
    }

    @Test
    public void refusedCheckEndsTheAppFromTheFourthStart() {
        // The first three starts send nothing.
        for (int i = 0; i < 3; i++) new LicenseChecker().checkAccess(controller());
        assertNull(handler.last());
        RatePromptController c = controller();
        new LicenseChecker().checkAccess(c);
        // The fourth start sends 16 and leaves status 2.
        assertEquals(16, handler.last().what);
        assertEquals(2, c.status);
    }

    @Test
    public void afterAnAllowTwentyRefusalsAreTolerated() {
        // After one a(0), twenty b(0) calls on new controllers send nothing. The twenty-first
        // sends 17 with status 1.
        controller().a(0);
        for (int i = 0; i < 20; i++) controller().b(0);
        assertNull(handler.last());
        RatePromptController c = controller();
        c.b(0);
        assertEquals(17, handler.last().what);
        assertEquals(1, c.status);
        handler.got.clear();
        // A c(0) then sends 16.
        controller().c(0);
        assertEquals(16, handler.last().what);
    }
}
