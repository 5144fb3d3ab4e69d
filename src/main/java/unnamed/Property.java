/*
 * Reads one property whose encoding is chosen by the kind of the descriptor that its leading index
 * points to; read fills only the index and the int or bool field, while the constructors set name
 * and boxed value instead.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class Property {
    short descriptorIndex;
    short intValue;
    boolean boolValue;
    String name;
    String typeName;
    Object value;

    Property() {}
    Property(String name) { this.name = name; }
    Property(String name, String value) { this.name = name; this.value = value; }
    Property(String name, int value) { this.name = name; this.value = new Integer(value); }
    Property(String name, boolean value) { this.name = name; this.value = new Boolean(value); }

    static Property read(
            DataInputStream stream,
            Descriptor[] descriptors) {
        Property property = new Property();
        try {
            property.descriptorIndex = (short) MathUtil.readIndex(stream);
            // The index must fall inside descriptors; otherwise an unchecked
            // ArrayIndexOutOfBoundsException escapes, as only IOException is caught.
            switch (descriptors[property.descriptorIndex].kind) {
                case 0:
                    // String values are read but not kept
                    stream.readUTF().intern();
                    break;
                case 1:
                    // Four bytes are narrowed to 16 bits, so 70000 becomes 4464.
                    property.intValue = (short) stream.readInt();
                    break;
                case 2:
                    property.boolValue = stream.readBoolean();
                    break;
                // Unknown kinds consume nothing after the index.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return property;
    }
}
