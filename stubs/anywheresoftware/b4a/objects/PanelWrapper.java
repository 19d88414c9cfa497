// Replacement of the app runtime's PanelWrapper (stubs/): a panel and its child views.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    public ConcreteViewWrapper GetView(int index) {
        return (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                getObject().getChildAt(index));
    }
}
