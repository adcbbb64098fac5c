package j2;

import com.bumptech.glide.util.Util;

import java.util.Collection;
import java.util.List;

public final class k_2 {

    private k_2() {}

    /**
     * A copy of the collection without nulls, safe to walk while the collection changes.
     */
    public static <T> List<T> i(Collection<T> other) {
        return Util.getSnapshot(other);
    }
}
