package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Options, language, help/about and high scores, from the main menu, and what survives a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
    static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.startGame();
        emu.toMainMenu();
    }

    @AfterClass
    public static void stop() {
        emu.stop();
    }

    static String text(String id) {
        return emu.element(id).text.toString();
    }

    static void open(int downs, String menu) throws Exception {
        for (int i = 0; i < downs; i++) {
            emu.tap(-2);
        }
        emu.tap(-5);
        assertTrue(emu.waitMenu(menu));
    }

    @Test
    public void a_optionsToggleSoundAndVibration() throws Exception {
        open(2, "options");
        emu.tap(-5);
        assertFalse(emu.game().settings.soundOn);
        assertNull(emu.game().music);
        assertEquals(Platform.getString(142, null).toString(), text("SOUND"));
        emu.tap(-5);
        assertTrue(emu.waitFor(() -> emu.game().music != null, 3000));
        emu.tap(-2);
        emu.tap(-5);
        assertFalse(emu.game().settings.vibrationOn);
        assertEquals(Platform.getString(150, null).toString(), text("VIBRATION"));
    }

    @Test
    public void b_languageSwitchesEveryLabelAndBackKeepsIt() throws Exception {
        open(1, "language");
        emu.tap(-7);
        assertTrue(emu.waitMenu("options"));
        assertEquals(0, emu.game().settings.language);
        open(0, "language");
        emu.tap(-1);
        emu.tap(-1);
        emu.tap(-5);
        assertTrue(emu.waitMenu("options"));
        assertEquals(3, emu.game().settings.language);
        assertEquals("OPTIONEN", text("OPTIONS"));
    }

    @Test
    public void c_resetGameAsksThenResetsAndSaves() throws Exception {
        emu.game().progress.storyIndex = 0;
        emu.game().progress.unlock(4);
        emu.tap(-2);
        emu.tap(-5);
        assertTrue(emu.element("resetprompt").visible);
        emu.tap(-6);
        assertFalse(emu.element("resetprompt").visible);
        assertEquals(-1, emu.game().progress.storyIndex);
        assertEquals(-1, emu.game().progress.lastLevel);
        assertEquals(-1, emu.game().settings.language);
        emu.tap(-7);
        assertTrue(emu.waitMenu("main"));
    }

    @Test
    public void d_helpScrollsAndAboutShowsTheVersion() throws Exception {
        open(1, "helpabout");
        Element box = emu.element("textbox");
        emu.press(-2);
        Thread.sleep(600);
        emu.release(-2);
        assertTrue(box.scrollX < 0);
        emu.tap(-4);
        assertTrue(text("fnt_sml").endsWith("1.0.0"));
        assertEquals(0, box.scrollX);
        emu.tap(-4);
        assertEquals(Platform.getString(6, null).toString(), text("fnt_sml"));
        emu.tap(-7);
        assertTrue(emu.waitMenu("main"));
    }

    @Test
    public void e_highScoresBrowseLevelsAndResetAfterAsking() throws Exception {
        emu.game().progress.addScore(1, 900);
        open(1, "highscores");
        Element right = (Element) emu.element("arrow_r").childMap.get("head");
        Element left = (Element) emu.element("arrow_l").childMap.get("head");
        assertFalse(left.visible);
        emu.tap(-4);
        emu.tap(-4);
        assertTrue(right.visible);
        for (int i = 0; i < 9; i++) {
            emu.tap(-4);
        }
        assertFalse(right.visible);
        emu.tap(-3);
        emu.tap(-3);
        emu.tap(-3);
        emu.tap(-3);
        emu.tap(-3);
        emu.tap(-3);
        emu.tap(-3);
        assertTrue(left.visible);
        assertTrue(((Element) ((Element) emu.element("Scores group 2").childMap.get("scores")).children.elementAt(0)).text.toString().endsWith("900"));
        emu.tap(-6);
        assertTrue(emu.element("reset_scores_prompt").visible);
        emu.tap(-6);
        assertEquals(0, emu.game().progress.scores[1][0]);
    }

    @Test
    public void f_settingsLanguageAndScoresSurviveARestart() throws Exception {
        emu.game().progress.addScore(2, 700);
        emu.game().settings.language = 4;
        emu.game().settings.toggleVibration();
        emu.restart();
        emu.passLicence();
        assertTrue(emu.waitMenu("frontend"));
        assertEquals(4, emu.game().settings.language);
        assertFalse(emu.game().settings.vibrationOn);
        assertEquals(700, emu.game().progress.scores[2][0]);
    }
}
