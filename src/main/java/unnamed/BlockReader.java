/*
 * Declares one way to read a block of n bytes as an array.
 */
package unnamed;

public interface BlockReader
{
    byte[] readBytes(int n);
}
