/*
 * Holds one integer resource identifier constant named dataBinding.
 */
package androidx.databinding.l;

public final class a {
    public static final int dataBinding = 2131362046;
}
