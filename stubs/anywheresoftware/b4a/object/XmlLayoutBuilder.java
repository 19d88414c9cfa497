// Replacement of the app runtime's XmlLayoutBuilder (stubs/): resource ids by name.
package anywheresoftware.b4a.object;

import anywheresoftware.b4a.BA;

public class XmlLayoutBuilder {
    // name may be a full name, "package:type/entry"
    public int GetResourceId(String type, String name) {
        return BA.applicationContext.getResources().getIdentifier(name, type, BA.applicationContext.getPackageName());
    }
}
