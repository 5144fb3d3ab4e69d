package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class LicenceTest {
    @Test
    public void refusedLicenceShowsDemoThenContinueOpensTheGame() throws Exception {
        LicenceServer server = new LicenceServer(Emulator.PORT);
        Emulator emu = Emulator.start(Emulator.defaultProps());
        try {
            assertTrue(emu.waitFor(() -> emu.current() instanceof PurchaseCanvas && message().equals("Validating License"), 5000));
            server.serve();
            assertTrue(emu.waitFor(() -> message().startsWith("In demo mode"), 5000));
            emu.tap(-7);
            assertTrue(emu.waitFor(() -> emu.current() == AppInfo.instance.canvas, 5000));
            assertTrue(emu.waitFor(() -> {
                Widget menu = ((MathUtil) AppInfo.instance.canvas.loop).display.currentMenu;
                return menu instanceof LanguageMenu && "language".equals(menu.name);
            }, 10000));
        } finally {
            emu.stop();
            server.stop();
        }
    }

    private static String message() {
        try {
            Field f = PurchaseCanvas.class.getDeclaredField("message");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
