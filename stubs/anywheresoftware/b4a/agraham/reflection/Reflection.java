// Replacement of the Reflection library (stubs/): creates objects and runs their methods by name.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
    public Object Target;

    public Object CreateObject(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    // types are class names; "java.lang.int" and the like name primitive types
    public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
        Class<?>[] classes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
                case "java.lang.int": classes[i] = int.class; break;
                case "java.lang.boolean": classes[i] = boolean.class; break;
                case "java.lang.long": classes[i] = long.class; break;
                case "java.lang.float": classes[i] = float.class; break;
                // Only the four names above map to primitives; a name such as java.lang.double
                // reaches Class.forName and fails, whereas the Reflection library maps those
                // primitive names too.
                default: classes[i] = Class.forName(types[i]);
            }
        }
        return Target.getClass().getMethod(method, classes).invoke(Target, args);
    }
}
