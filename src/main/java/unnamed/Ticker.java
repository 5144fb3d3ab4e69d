package unnamed;

/**
 * Counts elapsed time.
 */
final class Ticker {
    long elapsed;

    static Ticker create() {
        return new Ticker();
    }

    void advance(int ms) {
        elapsed += ms;
    }
}
