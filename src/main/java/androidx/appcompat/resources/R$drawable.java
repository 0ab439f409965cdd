/*
 * Declares one drawable resource identifier, assigned in the static initializer.
 */
package androidx.appcompat.resources;

public final class R$drawable {
    public static final int abc_vector_test;

    static {
        abc_vector_test = 2131230816;
    }

    private R$drawable() {
    }
}
