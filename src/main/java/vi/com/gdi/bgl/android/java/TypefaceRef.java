package vi.com.gdi.bgl.android.java;

/**
 * Reference count of one typeface registered with EnvDrawText.
 */
public class TypefaceRef {
    /**
     * A plain counter with no synchronisation; it starts at zero.
     */
    public int refCount;
}
