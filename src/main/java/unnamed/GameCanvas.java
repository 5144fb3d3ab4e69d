/*
 * A fixed 176×220 canvas that turns platform key callbacks into game input. Callbacks record key
 * bits into static pending masks and push press and release events into a 16-slot ring buffer.
 * tick runs once per game step: it folds the masks into held and newly pressed sets and forwards
 * queued events to the GameLoop. paint hands each frame's Graphics to a shared Painter and calls
 * the loop's render; start must run first, since paint does nothing while loop or painter is null.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
    /**
     * The last constructed canvas; resetInput and the release and repeat callbacks reach their
     * state through it.
     */
    private static GameCanvas instance;
    private Painter painter;
    GameLoop loop;
    // Ring buffer of key events (type, key, time), 16 entries
    private int[] eventTypes;
    private int[] eventKeys;
    private long[] eventTimes;
    /**
     * Index of the next slot to write; queueHead is the next slot to read. Equal indices mean
     * empty, so at most 15 events are kept.
     */
    private int queueTail;
    private int queueHead;
    /**
     * Bit masks built from keyToFlag: heldKeys are down now, and pressedKeys went down on the
     * latest tick.
     */
    private static int heldKeys;
    private static int pressedKeys;
    /**
     * Filled by key callbacks between ticks and consumed by tick.
     */
    private static int pendingPress;
    private static int pendingRepeat;
    private static int pendingRelease;
    /**
     * While positive, key callbacks are ignored; tick counts it down by one each call.
     */
    private static int inputLockTicks;
    private boolean started;
    
    @Override
		public final int getWidth() {
        return 176;
    }
    
    @Override
		public final int getHeight() {
        return 220;
    }
    
    GameCanvas() {
        this.started = false;
        this.eventTypes = new int[16];
        this.eventKeys = new int[16];
        this.eventTimes = new long[16];
        this.queueTail = 0;
        this.queueHead = 0;
        GameCanvas.instance = this;
    }
    
    /**
     * Release bits are cleared before press bits are set, so a key pressed and released within one
     * tick still counts as held and pressed for that tick. Release bits that overlap this tick's
     * presses are kept so the next tick clears them. For example, flag 16 both pressed and
     * released gives held 16 now and held 0 on the following tick.
     */
    final void tick() {
        if (GameCanvas.inputLockTicks > 0) {
            --GameCanvas.inputLockTicks;
        }
        final int previouslyHeld = GameCanvas.heldKeys;
        GameCanvas.heldKeys &= ~GameCanvas.pendingRelease;
        GameCanvas.heldKeys |= GameCanvas.pendingPress;
        GameCanvas.pressedKeys = (GameCanvas.heldKeys & ~previouslyHeld);
        final int heldKeys2 = GameCanvas.heldKeys;
        final int pendingRepeat = GameCanvas.pendingRepeat;
        final int pendingRelease = GameCanvas.pendingRelease;
        GameCanvas.pendingRelease &= GameCanvas.pendingPress;
        GameCanvas.pendingPress = 0;
        GameCanvas.pendingRepeat = 0;
        // Drain queued key events and forward them to the game loop
        while (this.queueTail != this.queueHead) {
            final int type = this.eventTypes[this.queueHead];
            int flag;
            // Types 3 and 4 already carry a flag and are not mapped; only types 1 (press) and 2
            // (release) reach the loop.
            if (this.eventTypes[this.queueHead] == 3 || this.eventTypes[this.queueHead] == 4) {
                flag = this.eventKeys[this.queueHead];
            }
            else {
                flag = keyToFlag(this.eventKeys[this.queueHead]);
            }
            final long time = this.eventTimes[this.queueHead];
            ++this.queueHead;
            if (this.queueHead == 16) {
                this.queueHead = 0;
            }
            if (type == 1) {
                this.loop.onKeyDown(flag);
            }
            if (type == 2) {
                this.loop.onKeyUp(flag, time);
            }
        }
    }
    
    // Maps a device key code to the game's key bit flag
    private static int keyToFlag(final int n) {
        if (n == -1024) {
            return 67108864;
        }
        if (n == -1024) {
            return 134217728;
        }
        if (n == -1024) {
            return 268435456;
        }
        if (n == -1024) {
            return 536870912;
        }
        if (n == -1024) {
            return 1073741824;
        }
        if (n == -1024) {
            return Integer.MIN_VALUE;
        }
        // Codes -1 to -6 map to single bits 1 to 32. A code with no match yields 0, which sets no
        // bit.
        if (n == -1) {
            return 1;
        }
        if (n == -2) {
            return 2;
        }
        if (n == -3) {
            return 4;
        }
        if (n == -4) {
            return 8;
        }
        if (n == -5) {
            return 16;
        }
        if (n == -6) {
            return 32;
        }
        if (n == -11) {
            return 8388608;
        }
        if (n == -7) {
            return 64;
        }
        if (n == -13) {
            return 2097152;
        }
        if (n == -14) {
            return 4194304;
        }
        if (n == 4098) {
            return 1048576;
        }
        if (n == -8) {
            return 524288;
        }
        // Digit characters take the bits from 128 upward: '5' (53) gives 128 << 5 = 4096.
        if (n >= 48 && n <= 57) {
            return 128 << n - 48;
        }
        if (n == 42) {
            return 131072;
        }
        if (n == 35) {
            return 262144;
        }
        return 0;
    }
    
    public static boolean isHeld(final int n) {
        return (GameCanvas.heldKeys & n) != 0x0;
    }
    
    public static boolean isPressed(final int n) {
        return (GameCanvas.pressedKeys & n) != 0x0;
    }
    
    /**
     * Clears every mask and the lock count, and empties the queue by moving the tail to the head;
     * a canvas must already be constructed.
     */
    public static void resetInput() {
        GameCanvas.pressedKeys = (GameCanvas.heldKeys = (GameCanvas.pendingPress = (GameCanvas.pendingRepeat = (GameCanvas.pendingRelease = (GameCanvas.inputLockTicks = 0))))); GameCanvas.instance.queueTail = GameCanvas.instance.queueHead;
    }
    
    @Override
    protected final void keyPressed(final int keyCode) {
        if (GameCanvas.inputLockTicks > 0) {
            return;
        }
        // Times are milliseconds since AppInfo's start time.
        this.enqueueEvent(1, keyCode, System.currentTimeMillis() - AppInfo.instance.startTime);
        GameCanvas.pendingPress |= keyToFlag(keyCode);
    }
    
    @Override
    protected final void keyReleased(final int keyCode) {
        if (GameCanvas.inputLockTicks > 0) {
            return;
        }
        final GameCanvas instance = GameCanvas.instance;
        instance.pendingRelease |= keyToFlag(keyCode);
        this.enqueueEvent(2, keyCode, System.currentTimeMillis() - AppInfo.instance.startTime);
    }
    
    @Override
    protected final void keyRepeated(final int keyCode) {
        if (GameCanvas.inputLockTicks > 0) {
            return;
        }
        final GameCanvas instance = GameCanvas.instance;
        instance.pendingRepeat |= keyToFlag(keyCode);
    }
    
    /**
     * When the tail catches up with the head the buffer is full, so the head moves on and the
     * oldest event is lost; this keeps tail == head meaning empty.
     */
    private void enqueueEvent(final int type, final int keyCode, final long time) {
        this.eventTypes[this.queueTail] = type;
        this.eventKeys[this.queueTail] = keyCode;
        this.eventTimes[this.queueTail] = time;
        ++this.queueTail;
        if (this.queueTail == 16) {
            this.queueTail = 0;
        }
        // Buffer full: drop the oldest event
        if (this.queueTail == this.queueHead) {
            ++this.queueHead;
            if (this.queueHead == 16) {
                this.queueHead = 0;
            }
        }
    }
    
    @Override
    protected final void paint(final Graphics graphics) {
        // Nothing is drawn until start has set up loop and painter, or while the app is paused.
        if (this.loop == null || this.painter == null) {
            return;
        }
        if (AppInfo.instance.paused) {
            return;
        }
        this.painter.setGraphics(graphics);
        try {
            StringTable.prepare(this.painter);
            this.loop.render(this.painter);
        }
        catch (Exception ex) {
            // An exception during rendering skips the rest of that frame instead of reaching the
            // platform.
            return;
        }
    }
    
    /**
     * Runs only once per canvas. The loop's update runs before full-screen mode is set and the
     * painter is created.
     */
    final void start() {
        if (this.started) {
            return;
        }
        this.loop = new MathUtil(this);
        this.loop.update();
        this.setFullScreenMode(true);
        this.painter = StringTable.createPainter();
        this.started = true;
    }
    
    @Override
    protected final void hideNotify() {
        AppInfo.instance.onHide();
    }
    
    @Override
    protected final void showNotify() {
        AppInfo.instance.onShow();
    }
}
