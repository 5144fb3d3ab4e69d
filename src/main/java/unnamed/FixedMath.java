package unnamed;

/** Fixed point with 8 fractional bits; angles in 256 steps per turn. */
final class FixedMath {
    private static final short[] SINE = {0, 6, 13, 19, 25, 31, 38, 44, 50, 56, 62, 68, 74, 80, 86, 92, 98, 104, 109, 115,
        121, 126, 132, 137, 142, 147, 152, 157, 162, 167, 172, 177, 181, 185, 190, 194, 198, 202, 206, 209, 213, 216, 220,
        223, 226, 229, 231, 234, 237, 239, 241, 243, 245, 247, 248, 250, 251, 252, 253, 254, 255, 255, 256, 256, 256};

    static int toFixed(int x) {
        return x << 8;
    }

    static int fromFixed(int x) {
        return x >> 8;
    }

    /** Fixed to whole units (the callers use it to turn world offsets into screen pixels). */
    static int cos(int x) {
        return x >> 8;
    }

    static int magnitude(int x) {
        return x << 8;
    }

    static int multiply(int a, int b) {
        return a * b >> 8;
    }

    static int sin(int angle) {
        angle &= 255;
        int q = angle & 63;
        int v = (angle & 64) == 0 ? SINE[q] : SINE[64 - q];
        return angle < 128 ? v : -v;
    }

    static int headingCos(int angle) {
        return sin(angle + 64);
    }

    static int atan2(int dy, int dx) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        int ax = Math.abs(dx >> 4);
        int ay = Math.abs(dy >> 4);
        int angle = ax >= ay ? 32 * ay / Math.max(ax, 1) : 64 - 32 * ax / Math.max(ay, 1);
        if (dx < 0) {
            angle = 128 - angle;
        }
        if (dy < 0) {
            angle = 256 - angle;
        }
        return angle & 255;
    }

    static int sqrt(int v) {
        int r = 0;
        for (int bit = 1 << 30; bit > 0; bit >>= 2) {
            if (v >= r + bit) {
                v -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
        }
        return r;
    }
}
