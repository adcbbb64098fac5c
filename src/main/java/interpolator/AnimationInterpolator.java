package interpolator;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The library's standard motion curve: fast out, slow in.
 */
public class AnimationInterpolator implements Interpolator {

    private final Interpolator curve = new FastOutSlowInInterpolator();

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
