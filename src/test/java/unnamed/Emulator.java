package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/** MicroEmulator run headless in the test JVM, as org.microemu.app.Headless does, with record stores in memory. */
final class Emulator {
    static final String MIDLET = "com.ea.game.T3MIDlet";
    /** A free port for this JVM's licence stand-in, so that runs side by side do not meet. */
    static final int PORT = freePort();
    private final Common common;

    private Emulator(Common common) {
        this.common = common;
    }

    static Map<String, String> defaultProps() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("MIDlet-1", "T3,," + MIDLET);
        p.put("MIDlet-Name", "T3");
        p.put("MIDlet-Vendor", "EA");
        p.put("MIDlet-Version", "1.0.0");
        p.put("PurchaseAct_Enable", "1");
        p.put("PurchaseAct_CheckURL", "http://127.0.0.1:" + PORT + "/prodmgr2/subscription");
        p.put("PurchaseAct_BuyURL", p.get("PurchaseAct_CheckURL"));
        return p;
    }

    /** Props become the JAD (--propertiesjad); the MIDlet class is loaded by the test's class loader, so tests see its statics. */
    static Emulator start(Map<String, String> props) throws Exception {
        File jad = File.createTempFile("t3-", ".jad");
        jad.deleteOnExit();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8")) {
            for (Map.Entry<String, String> e : props.entrySet()) {
                w.write(e.getKey() + ": " + e.getValue() + "\n");
            }
        }
        Headless headless = new Headless();
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        Common common = (Common) f.get(headless);
        common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--usesystemclassloader",
                "--propertiesjad", jad.getPath(), MIDLET)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        return new Emulator(common);
    }

    private static int freePort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the game behind the licence check: the stand-in refuses and Continue plays the demo. */
    static Emulator startGame() throws Exception {
        Emulator emu = start(defaultProps());
        emu.passLicence();
        return emu;
    }

    void passLicence() throws Exception {
        passLicence(0);
    }

    /** Presses Continue once the demo-mode answer has been up for waitMs. */
    void passLicence(long waitMs) throws Exception {
        LicenceServer server = new LicenceServer(PORT).serve();
        try {
            Field state = PurchaseCanvas.class.getDeclaredField("state");
            state.setAccessible(true);
            waitFor(() -> { try { return state.getByte(null) == 6; } catch (IllegalAccessException e) { return false; } }, 10000);
            Thread.sleep(waitMs);
            tap(-7);
            waitFor(() -> AppInfo.instance.canvas != null && current() == AppInfo.instance.canvas, 5000);
        } finally {
            server.stop();
        }
    }

    MathUtil game() {
        return (MathUtil) AppInfo.instance.canvas.loop;
    }

    Element element(String id) {
        return (Element) game().display.currentMenu.elementsByName.get(id);
    }

    /** Chooses English and sound on at the start, up to the main menu. */
    void toMainMenu() throws Exception {
        waitMenu("language");
        tap(-5);
        waitMenu("soundprompt");
        tap(-6);
        waitMenu("main");
    }

    /** Waits until the menu named name is the current one and ready for keys. */
    boolean waitMenu(String name) throws InterruptedException {
        return waitFor(() -> {
            Widget m = game().display.currentMenu;
            return m != null && name.equals(m.name) && m.state == 1 && game().display.pendingMenu == null;
        }, 15000);
    }

    /** The running MIDlet; MicroEmulator's launcher once the MIDlet has ended. */
    MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    Displayable current() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        DisplayAccess da = ma == null ? null : ma.getDisplayAccess();
        return da == null ? null : da.getCurrent();
    }

    /** As a click on the skin's key: J2SEInputMethod maps soft keys to commands, else queues keyPressed on the event thread. */
    void press(int keyCode) {
        input().buttonPressed(button(keyCode), '\0');
    }

    /** The device delivers keyReleased 50 ms later (it has repeat events). */
    void release(int keyCode) {
        input().buttonReleased(button(keyCode), '\0');
    }

    void tap(int keyCode) throws InterruptedException {
        press(keyCode);
        Thread.sleep(100);
        release(keyCode);
        Thread.sleep(250);
    }

    boolean waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** A copy of the device screen as last painted, or null before the first paint. */
    BufferedImage screenshot() {
        J2SEMutableImage screen = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (screen == null) {
            return null;
        }
        BufferedImage copy = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(screen.getImage(), 0, 0, null);
        return copy;
    }

    /** As the launcher's Launch command: destroyApp(true) on the running MIDlet, then a new instance; the same classes and record stores. */
    void restart() {
        common.initMIDlet(true);
    }

    void stop() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        Common.dispose();
        if (ma != null && ma.getDisplayAccess() != null) {
            ma.getDisplayAccess().clean();
        }
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int keyCode) {
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getKeyCode() == keyCode) {
                return (J2SEButton) b;
            }
        }
        throw new IllegalArgumentException("no device key " + keyCode);
    }
}
