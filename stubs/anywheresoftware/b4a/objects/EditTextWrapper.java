// Replacement of the app runtime's EditTextWrapper (stubs/): a text field.
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends TextViewWrapper<android.widget.EditText> {
}
