// Replacement of the app runtime's ActivityWrapper (stubs/): the activity's panel, its menu and its layouts. A layout
// res/layout/<name>.xml is inflated into a panel; each view with id N is bound to the activity's field _N, and its
// events call the subs <E>_click, _longclick, _textchanged, _enterpressed, _valuechanged and _itemclick that exist,
// E being the view's tag when set, else N. A field of a custom view's type is created on its placeholder view.
package anywheresoftware.b4a.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    private BA ba;

    public ActivityWrapper() {
    }

    public ActivityWrapper(BA ba, String name) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String name) {
    }

    public void AddMenuItem(CharSequence title, String eventName) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
    }

    /**
     * Inflates an Android XML layout here, whereas the runtime's LoadLayout reads a layout file
     * made in its visual designer.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        loadLayout(getObject(), name, ba);
    }

    public void Finish() {
        ba.activity.finish();
    }

    public int getNumberOfViews() {
        return getObject().getChildCount();
    }

    public void RemoveViewAt(int index) {
        getObject().removeViewAt(index);
    }

    static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
        int id = ba.context.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout",
                ba.context.getPackageName());
        View root = LayoutInflater.from(ba.context).inflate(id, parent, false);
        parent.addView(root);
        bind(root, ba);
    }

    private static void bind(View view, BA ba) throws Exception {
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--)
                bind(((ViewGroup) view).getChildAt(i), ba);
        if (view.getId() == View.NO_ID)
            return;
        String name = view.getResources().getResourceEntryName(view.getId());
        String event = (view.getTag() instanceof String ? (String) view.getTag() : name).toLowerCase(BA.cul);
        Field field;
        try {
            field = ba.activity.getClass().getField("_" + name);
        } catch (NoSuchFieldException e) {
            field = null;
        }
        if (field != null) {
            Object wrapper = field.getType().getDeclaredConstructor().newInstance();
            if (wrapper instanceof AbsObjectWrapper) {
                ((AbsObjectWrapper<?>) wrapper).setObject(view);
            } else {
                field.getType().getMethod("_initialize", BA.class, Object.class, String.class)
                        .invoke(wrapper, ba, ba.activity, event);
                // Only the placeholder view is passed here, whereas the runtime also passes a
                // label and a map of the designer's properties.
                field.getType().getMethod("_designercreateview", Object.class).invoke(wrapper, view);
                field.set(ba.activity, wrapper);
                return;
            }
            field.set(ba.activity, wrapper);
        }
        addEvents(view, event, ba);
    }

    private static boolean has(BA ba, String sub, int parameters) {
        Method m = ba.getSub(sub);
        return m != null && m.getParameterCount() == parameters;
    }

    private static void addEvents(View view, String event, BA ba) {
        if (has(ba, event + "_click", 0))
            view.setOnClickListener(v -> ba.raiseEvent(v, event + "_click"));
        if (has(ba, event + "_longclick", 0))
            view.setOnLongClickListener(v -> {
                ba.raiseEvent(v, event + "_longclick");
                return true;
            });
        if (view instanceof EditText && has(ba, event + "_textchanged", 2))
            ((EditText) view).addTextChangedListener(new TextWatcher() {
                String old = "";

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    old = s.toString();
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    ba.raiseEvent(view, event + "_textchanged", old, s.toString());
                }
            });
        if (view instanceof EditText && has(ba, event + "_enterpressed", 0))
            ((EditText) view).setOnEditorActionListener((v, actionId, keyEvent) -> {
                ba.raiseEvent(v, event + "_enterpressed");
                return true;
            });
        if (view instanceof SeekBar && has(ba, event + "_valuechanged", 2))
            ((SeekBar) view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ba.raiseEvent(seekBar, event + "_valuechanged", progress, fromUser);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        if (view instanceof Spinner && has(ba, event + "_itemclick", 2))
            ((Spinner) view).setOnItemSelectedListener(new SpinnerWrapper.ItemListener(ba, event + "_itemclick"));
    }
}
