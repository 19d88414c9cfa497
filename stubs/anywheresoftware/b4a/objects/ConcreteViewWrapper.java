// Replacement of the app runtime's ConcreteViewWrapper (stubs/): any view.
package anywheresoftware.b4a.objects;

public class ConcreteViewWrapper extends ViewWrapper<android.view.View> {
}
