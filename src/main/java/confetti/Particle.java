package confetti;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;

import java.util.Random;

import model.SizeUtils;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import nl.dionsegijn.konfetti.models.Vector;

import runtime.ConstructorMarker;

/**
 * The class represents a single Confetti.
 *
 * @param location The location of the particle (Start location from where it will fall)
 * @param color Color of the particle
 * @param size Size of the particle
 * @param shape Shape of the particle
 * @param lifetime Lifetime in milliseconds after which the particle will get faded away.
 * @param fades Should fade off after {life time} ms
 * @param acceleration Acceleration of the confetti
 * @param velocity Velocity of the confetti
 */

public final class Particle {

    private final boolean fades;
    private final int color;
    private final Vector velocity;
    private final Vector acceleration;
    private final Shape shape;
    private Vector location;
    private final Size size;
    private final float mass;
    private float spinSpeed;
    private float rotation;
    private float width;
    private float flipWidth;
    private long lifetime;
    private float speed;
    private RectF bounds;
    private Paint paint;
    private int alpha;

    public Particle(Vector location,
                    @ColorInt
                    int color,
                    Size size,
                    Shape shape,
                    long lifetime,
                    boolean fades,
                    Vector acceleration,
                    Vector velocity) {

        this.location = location;
        this.color = color;
        this.size = size;
        this.shape = shape;
        this.lifetime = lifetime;
        this.fades = fades;
        this.acceleration = acceleration;
        this.velocity = velocity;
        this.mass = size.getMass();
        this.width = SizeUtils.toPx(size);
        this.paint = new Paint();
        this.spinSpeed = 1.0f;
        this.flipWidth = width;
        this.bounds = new RectF();
        this.speed = (DEFAULT_SPEED);
        this.alpha = 255;

        // Spin speed scales with screen density and is random in [spinScale, 4 * spinScale). For
        // example, density 2.0 gives spinScale 0.58, so spinSpeed falls between 0.58 and 2.32.
        float spinScale = 0.29f * Resources.getSystem().getDisplayMetrics().density;
        spinSpeed = 3 * spinScale * new Random().nextFloat() + spinScale;

        paint.setColor(color);

    }

    /**
     * Uses the default value for each of lifetime, fades, acceleration and velocity
     * whose bit is set in the mask.
     * @see Particle constructor above.
     */
    public Particle(Vector location,
                    @ColorInt int color,
                    Size size,
                    Shape shape,
                    long lifetime,
                    boolean fades,
                    Vector acceleration,
                    Vector velocity,
                    int mask,
                    ConstructorMarker marker) {
        // Mask bit 16 selects the default lifetime, 32 the default fades, 64 a zero acceleration
        // and 128 a zero velocity. Location, color, size and shape always come from the arguments.
        // The default lifetime of -1 is already <= 0, so such a particle starts fading on its
        // first update.
        this(location, color, size, shape,
                ((mask & 16) != 0) ? PhysicsFactory.DEFAULT_LIFETIME : lifetime,
                ((mask & 32) != 0) ? PhysicsFactory.DEFAULT_FADES : fades,
                ((mask & 64) != 0) ? new Vector(0.0f, 0.0f) : acceleration,
                ((mask & 128) != 0) ? new Vector(0.0f, 0.0f) : velocity);
    }

    /**
     * Renders confetti on the given canvas object
     * @param canvas Canvas object to render the confetti.
     */
    private void draw(Canvas canvas) {

        // Once a particle passes the bottom edge it is not drawn. Its lifetime is zeroed so the
        // next update starts fading it.
        if(location.getY() > canvas.getHeight()) {
            this.lifetime = 0L;
            return;
        }

        // A particle outside the right, left or top edge is only skipped. Its lifetime is kept, so
        // it can come back into view.
        if(location.getX() > canvas.getWidth() ||
                (location.getX() + getWidth()) < 0 ||
                (location.getY() + getWidth()) < 0) {
            return;
        }

        // flipWidth shrinks toward 0 to fake a flip. With x 0, width 20 and flipWidth 5, start is
        // 15 and end is 5, so the two are swapped below.
        float start = location.getX() + (this.width - this.flipWidth);
        float end = location.getX() + this.flipWidth;

        // RectF needs left <= right for drawOval and drawRect to cover the intended area.
        if(start > end) {

            final float temp = start;
            start = end;
            end = temp;

        }

        paint.setAlpha(alpha);

        bounds.set(
                start,
                location.getY(),
                end,
                location.getY() + getWidth()
        );

        // save and restore keep this rotation from affecting other drawing on the same canvas.
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());

        // Shapes other than CIRCLE and RECT are not drawn.
        if(shape == Shape.CIRCLE) {
            canvas.drawOval(bounds, paint);
        } else if(shape == Shape.RECT) {
            canvas.drawRect(bounds, paint);
        }

        canvas.restore();

    }

    /**
     * Gives the width of the confetti shape
     * @return shape width
     */
    private float getWidth(){
        return width;
    }

    /**
     * Updates the location/ position of the particle (confetti) w.r.t to
     * it's force, it's velocity and it's acceleration
     *
     * @param step Time step when the event has been triggered.
     */
    private void update(float step){

        // Acceleration is never reset here, so every force applied earlier keeps adding to
        // velocity.
        velocity.add(acceleration);

        Vector dup = velocity.copy(velocity.getX(), velocity.getY());
        // Displacement per update is velocity * speed * step. For example, step 0.016 and speed 60
        // give mult 0.96, so velocity (1, 2) moves the particle by (0.96, 1.92).
        float mult = (this.speed * step);

        dup.mult(mult);
        location.add(dup);

        if(lifetime <= 0) {
            fade(step);
        } else {
            // Lifetime counts down in steps of 1000 * step, truncated: step 0.0165 takes off 16.
            // Alpha starts dropping only after it reaches 0 or below.
            lifetime -= (long) (1000 * step);
        }

        this.rotation += (step * spinSpeed * speed);

        if(rotation >= 360) {
            // The rotation wraps to 0 rather than subtracting 360, so any overshoot past 360 is
            // dropped.
            rotation = 0f;
        }

        this.flipWidth -= (step * spinSpeed * speed);
        // After passing zero, the width jumps back to full and the flip cycle starts again.
        if(flipWidth < 0) flipWidth = (width);
    }

    /**
     * Fades confetti by mutating it's alpha value.
     * @param step Time step when the event has been triggered.
     */
    private void fade(float step){

        // A non-fading particle dies as soon as its lifetime runs out. Alpha is clamped to 0
        // rather than going negative.
        if(!fades || alpha - 5 * step * speed < 0) {
            alpha = 0;
            return;
        }

        // The int cast truncates. Step 0.016 at speed 60 gives 4.8, so alpha drops by 4 per update
        // and goes from 255 to 0 in about 64 updates.
        alpha -= (int) (5 * step * speed);

    }

    /**
     * Applies the given force on the particle and updates it's acceleration (a = F / m)
     * @param force Force applied to the particle
     */
    public final void applyForce(@NotNull Vector force) {

        if(force == null) {
            throw new NullPointerException("Null point exception: force is null");
        }

        Vector temp = force.copy(force.getX(), force.getY());
        // a = F / m is added to the current acceleration. Force (0, 5) on mass 5 adds (0, 1).
        temp.div(this.mass);

        this.acceleration.add(temp);

    }

    /** Checks if the alpha value of the confetti is <= 0.0f */
    public final boolean isDead(){
        // A particle counts as dead only when alpha reaches 0, not when its lifetime ends.
        return ((float) alpha) <= 0.0f;
    }

    /**
     * Calls for an update of the position / location of the confetti and renders it on canvas
     * @param canvas Canvas to draw shape
     * @param step Time between two frame
     */
    public final void render(@NotNull Canvas canvas, float step) {

        if(canvas==null) {
            throw new NullPointerException("NullPointerException: canvas is null");
        }

        // Update runs before draw, so each frame shows the new position. draw may also zero the
        // lifetime for the next update.
        update(step);

        draw(canvas);

    }

    /**
     * A static class present in the confetti package, which hold some constants that are
     * being used inside it's current package scope.
     */
    private static final class PhysicsFactory {

        static final boolean DEFAULT_FADES = true;
        static final long DEFAULT_LIFETIME = -1L;

        /** Not instantiable. */
        private PhysicsFactory() {}

    }

    private static final float DEFAULT_SPEED = (60.0f);
}
