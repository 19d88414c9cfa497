// Replacement of the ByteConverter library (stubs/).
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
    public void ArrayCopy(Object source, int sourceOffset, Object destination, int destinationOffset, int count) {
        System.arraycopy(source, sourceOffset, destination, destinationOffset, count);
    }
}
