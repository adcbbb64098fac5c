/*
 * Tests for a confetti Particle's motion, lifetime and end. render advances the position by
 * velocity times 60 times the time step and fades or ends the particle once its lifetime is spent.
 * A particle also ends once it falls below the canvas. The shared canvas only reports a fixed
 * size, which is all render needs to decide whether a particle has left the view.
 */
package confetti;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import nl.dionsegijn.konfetti.models.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

    /** 100 x 100 px. */
    private final Canvas canvas = new Canvas() {
        @Override
        public int getWidth() {
            return 100;
        }

        @Override
        public int getHeight() {
            return 100;
        }
    };

    private static Particle particle(Vector location, long lifetime, boolean fades, Vector velocity) {
        // Every test particle has zero acceleration, so only applyForce and the starting velocity
        // move it.
        return new Particle(location, 0xFFFF0000, new Size(4, 5f), Shape.RECT, lifetime, fades, new Vector(0, 0), velocity);
    }

    @Test
    public void aParticleMovesFallsAndFades() {
        Vector at = new Vector(10, 10);
        Particle p = particle(at, 10, true, new Vector(1, 2));
        // mass 5: a force of (0, 5) adds (0, 1) to the velocity
        p.applyForce(new Vector(0, 5));
        // each step moves velocity x 60 x step: (1, 3) x 0.96
        p.render(canvas, 0.016f);
        // x is 10 + 1 × 0.96 = 10.96; y is 10 + 3 × 0.96 = 12.88.
        assertEquals(10.96f, at.getX(), 0.001f);
        assertEquals(12.88f, at.getY(), 0.001f);
        // the 10 ms lifetime is over: fading takes 4 of 255 a step
        p.render(canvas, 0.016f);
        // One fading step removes too little alpha to end the particle.
        assertFalse(p.isDead());

        // Without fading, the particle ends outright after its lifetime instead of losing alpha
        // over many steps.
        Particle flash = particle(new Vector(10, 10), 10, false, new Vector(0, 0));
        flash.render(canvas, 0.016f);
        assertFalse(flash.isDead());
        flash.render(canvas, 0.016f);
        assertTrue(flash.isDead());
    }

    @Test
    public void aParticleBelowTheViewEnds() {
        // y of 200 is below the 100 px canvas, so the particle ends well before its 60 s lifetime.
        Particle fallen = particle(new Vector(10, 200), 60000, false, new Vector(0, 0));
        fallen.render(canvas, 0.016f);
        fallen.render(canvas, 0.016f);
        assertTrue(fallen.isDead());
        // above the view it lives on
        Particle above = particle(new Vector(10, -50), 60000, false, new Vector(0, 0));
        above.render(canvas, 0.016f);
        above.render(canvas, 0.016f);
        assertFalse(above.isDead());
    }
}
