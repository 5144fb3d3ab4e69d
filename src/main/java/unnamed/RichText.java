package unnamed;

/**
 * A text shown by a menu element; screens fill it in place.
 */
public final class RichText {
    String value;

    public RichText(int capacity, int lines) {
        value = "";
    }

    public RichText(String value) {
        this.value = value;
    }

    public final RichText append(RichText other) {
        return new RichText(value + other.value);
    }

    public final String toString() {
        return value;
    }
}
