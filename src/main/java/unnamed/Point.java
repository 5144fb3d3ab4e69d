/*
 * Mutable pair of integers x and y, both zero until set.
 */
package unnamed;

public final class Point {

    int x;

    int y;

    Point() {

    }

    Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
