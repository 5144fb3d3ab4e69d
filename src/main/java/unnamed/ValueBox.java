/*
 * Mutable holder for one object reference, either given at construction or left null.
 */
package unnamed;

public final class ValueBox {

    public Object value;

    public ValueBox(Object obj) {
        value = obj;
    }

    public ValueBox() {
    }
}
