package g2;

import c2.i_2;

/**
 * A target that a load delivers to; it follows its owner's start, stop and destroy.
 *
 * @param <R> The type of resource the target receives.
 */
public interface h_2<R> extends i_2 {
}
