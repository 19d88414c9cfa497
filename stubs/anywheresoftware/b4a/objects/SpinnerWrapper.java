// Replacement of the app runtime's SpinnerWrapper (stubs/): a spinner of texts; only a pick by the user raises
// <name>_itemclick.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    static class ItemListener implements AdapterView.OnItemSelectedListener {
        final BA ba;
        final String event;
        int last;

        ItemListener(BA ba, String event) {
            this.ba = ba;
            this.event = event;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != last) {
                last = position;
                ba.raiseEvent(parent, event, position, parent.getItemAtPosition(position));
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayAdapter<String> adapter() {
        if (getObject().getAdapter() == null)
            getObject().setAdapter(new ArrayAdapter<>(getObject().getContext(),
                    android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>()));
        return (ArrayAdapter<String>) getObject().getAdapter();
    }

    public void Clear() {
        adapter().clear();
    }

    public void Add(String item) {
        adapter().add(item);
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        if (getObject().getOnItemSelectedListener() instanceof ItemListener)
            ((ItemListener) getObject().getOnItemSelectedListener()).last = index;
        getObject().setSelection(index);
    }
}
