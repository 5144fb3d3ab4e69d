/*
 * Reads a descriptor from a stream: an interned modified-UTF name, then one unsigned byte as its
 * kind.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class Descriptor {
    String name;
    short kind; // 0 -> string, 1 -> int, 2 -> bool

    static Descriptor read(DataInputStream stream) {
        Descriptor descriptor = new Descriptor();
        try {
            descriptor.name = stream.readUTF().intern();
            descriptor.kind = (short) stream.readUnsignedByte();
        } catch (IOException e) {
            // On a read failure the partly filled descriptor is still returned.
            e.printStackTrace();
        }
        return descriptor;
    }
}
