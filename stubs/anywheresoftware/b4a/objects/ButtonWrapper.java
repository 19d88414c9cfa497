// Replacement of the app runtime's ButtonWrapper (stubs/): a button.
package anywheresoftware.b4a.objects;

public class ButtonWrapper extends TextViewWrapper<android.widget.Button> {
}
