/*
 * Pairs two ints, also copied into code and action at construction.
 */
package unnamed;

public final class IntPoint {
  public int x;
  public int y;
  public int code;
  public int action;

  public IntPoint(int x, int y) {
    this.x = x;
    this.y = y;
    this.code = x;
    this.action = y;
  }
}
