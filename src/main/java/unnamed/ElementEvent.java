package unnamed;

public final class ElementEvent {
    String name;
    String value;

    public ElementEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
