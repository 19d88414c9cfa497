// Replacement of the app runtime's Typeface constants (stubs/).
package anywheresoftware.b4a.keywords.constants;

public class TypefaceWrapper {
    public static final android.graphics.Typeface MONOSPACE = android.graphics.Typeface.MONOSPACE;
}
