// Replacement of the app runtime's AbsObjectWrapper (stubs/): a wrapper around an Android object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
    private T object;

    /**
     * Gives null when no object is set; the B4A runtime's getObject throws an error that the
     * object should first be initialized.
     */
    public T getObject() {
        return object;
    }

    @SuppressWarnings("unchecked")
    public void setObject(Object object) {
        this.object = (T) object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    public static AbsObjectWrapper<?> ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object object) {
        wrapper.setObject(object);
        return wrapper;
    }
}
