package interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The library's standard motion curve: fast out, slow in.
 */
public class AnimationInterpolator extends FastOutSlowInInterpolator {
}
