package hc;

/** An action on two values that gives a result. */
public interface BiAction<A, B, R> {
    R invoke(A first, B second);
}
