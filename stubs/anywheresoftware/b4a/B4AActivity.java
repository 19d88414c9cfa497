// Replacement of the app runtime's B4AActivity (stubs/): an activity that takes menu items.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
