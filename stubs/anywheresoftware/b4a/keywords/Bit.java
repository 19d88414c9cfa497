// Replacement of the app runtime's Bit keywords (stubs/).
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int And(int a, int b) {
        return a & b;
    }
}
