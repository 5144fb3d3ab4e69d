package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application MIDlet: creates the game canvas, shows it and drives it at a steady frame rate.
 */
public class AppInfo extends MIDlet implements Runnable {
    public static AppInfo instance;
    public long startTime;
    public boolean paused;
    GameCanvas canvas;
    private Thread thread;

    public static String get(String key) {
        return instance.getAppProperty(key);
    }

    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    protected void startApp() {
        instance = this;
        paused = false;
        if (canvas == null) {
            startTime = System.currentTimeMillis();
            canvas = new GameCanvas();
            canvas.start();
        }
        if (!(Display.getDisplay(this).getCurrent() instanceof PurchaseCanvas)) {
            showCanvas();
        } else {
            paused = true;
        }
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void showCanvas() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        paused = true;
    }

    protected void destroyApp(boolean unconditional) {
        thread = null;
        if (canvas != null) {
            canvas.loop.dispose();
        }
    }

    public final void onHide() {
        paused = true;
    }

    public final void onShow() {
        paused = false;
        canvas.loop.resume();
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (thread == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            if (!paused) {
                canvas.tick();
                canvas.loop.tick(now - last);
                canvas.repaint();
                canvas.serviceRepaints();
            }
            last = now;
            try {
                Thread.sleep(Math.max(5, MathUtil.framePeriod - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
