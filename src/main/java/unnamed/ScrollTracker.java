/*
 * Holds a MathUtil reference and a fresh Ticker, starting both last coordinates at -1; advance
 * forwards to the ticker.
 */
package unnamed;

final class ScrollTracker implements ProductTables {

    MathUtil math;
    Ticker timer;
    int lastX;
    int lastY;

    ScrollTracker(MathUtil math) {
        this.math = math;
        timer = Ticker.create();
        lastX = -1;
        lastY = -1;
    }

    final void advance(int i) {
        timer.advance(i);
    }
}
