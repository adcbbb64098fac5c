package runtime;

/**
 * Stand-in for Kotlin's kotlin.jvm.internal.DefaultConstructorMarker, which is not public: the
 * type of the last parameter of a constructor that fills in default arguments. Callers pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {}
}
