package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One session from the first start: language, splash, sound prompt, main menu, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
    static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.startGame();
    }

    @AfterClass
    public static void stop() {
        emu.stop();
    }

    @Test
    public void a_chosenLanguageIsSavedAndOnTheNextStartTheSplashWaitsForTheLicenceScreen() throws Exception {
        assertTrue(emu.waitMenu("language"));
        assertEquals("btn_english", emu.game().display.currentMenu.current.id);
        emu.tap(-2);
        emu.tap(-5);
        assertTrue(emu.waitMenu("frontend"));
        emu.restart();
        emu.passLicence(13000);
        assertTrue(emu.waitMenu("frontend"));
        assertEquals(1, emu.game().settings.language);
        assertEquals("SON", Platform.getString(141, null).toString());
    }

    @Test
    public void b_splashGivesWayToTheSoundPrompt() throws Exception {
        assertTrue(emu.waitMenu("soundprompt"));
        Thread.sleep(1000);
        assertEquals("soundprompt", emu.game().display.currentMenu.name);
    }

    @Test
    public void c_soundOnOpensTheMainMenuWithMusic() throws Exception {
        emu.tap(-6);
        assertTrue(emu.waitMenu("main"));
        assertTrue(emu.game().settings.soundOn);
        assertNotNull(emu.game().music);
        assertEquals(Platform.getString(105, null).toString(), ((Element) emu.element("newgame_btn").items.elementAt(0)).text.toString());
    }

    @Test
    public void d_eachButtonOpensItsScreen() throws Exception {
        String[] screens = {"moregames", "options", "helpabout", "highscores"};
        for (int i = 0; i < screens.length; i++) {
            emu.tap(-2);
            emu.tap(-5);
            assertTrue(screens[i], emu.waitMenu(screens[i]));
            emu.tap(-7);
            assertTrue(emu.waitMenu("main"));
        }
        emu.tap(-1);
        emu.tap(-1);
        emu.tap(-1);
        emu.tap(-1);
        emu.tap(-6);
        assertTrue(emu.waitMenu("story_intro"));
        assertEquals(0, emu.game().progress.storyIndex);
    }

    @Test
    public void e_exitAsksAndYesEndsTheGame() throws Exception {
        emu.game().display.popMenu();
        assertTrue(emu.waitMenu("main"));
        emu.tap(-7);
        assertTrue(emu.element("exitprompt").visible);
        emu.tap(-7);
        assertFalse(emu.element("exitprompt").visible);
        emu.tap(-7);
        emu.tap(-6);
        assertTrue(emu.waitFor(() -> !(emu.midlet() instanceof com.ea.game.T3MIDlet), 5000));
    }
}
