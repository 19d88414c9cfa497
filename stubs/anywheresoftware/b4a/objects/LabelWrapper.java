// Replacement of the app runtime's LabelWrapper (stubs/): a label.
package anywheresoftware.b4a.objects;

public class LabelWrapper extends TextViewWrapper<android.widget.TextView> {
}
