/*
 * Counts references per typeface id in a shared static map that is built on the first acquire.
 * Release lowers the count and drops the entry when it reaches zero. Both methods lock the class.
 */
package vi.com.gdi.bgl.android.java;

import android.graphics.Typeface;
import android.util.SparseArray;

public class EnvDrawText {
    // Reference counts of registered typefaces, keyed by typeface id
    public static SparseArray<TypefaceRef> typefaces = null;

    public static synchronized void acquireTypeface(int id, Typeface typeface) {
        // Id 0 or a null typeface is ignored; the typeface itself is never stored, only checked.
        if(id != 0 && typeface != null) {
            if(typefaces == null) {
                typefaces = new SparseArray<>();
            }

            TypefaceRef ref = typefaces.get(id);
            if(ref == null) {
                ref = new TypefaceRef();
                ++ref.refCount;
                typefaces.put(id, ref);
            } else {
                ++ref.refCount;
            }
        }

    }

    public static synchronized void releaseTypeface(int id) {
        if(typefaces == null) {
            return;
        }
        TypefaceRef ref = typefaces.get(id);
        // Ids that were never acquired, or were already removed, are ignored.
        if(ref == null) {
        } else {
            // Two acquires followed by two releases remove the entry on the second release.
            if(--ref.refCount == 0) {
                typefaces.remove(id);
            }

        }
    }
}
