package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game: the story crawl, its pause, the mission hub and rolling out. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryHubTest {
    static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.startGame();
        emu.toMainMenu();
        emu.tap(-5);
        assertTrue(emu.waitMenu("story_intro"));
    }

    @AfterClass
    public static void stop() {
        emu.stop();
    }

    /** How far the crawl moves in half a second while key is held (0: none). */
    static long crawl(int key) throws Exception {
        if (key != 0) {
            emu.press(key);
        }
        Thread.sleep(200);
        long from = emu.element("textbox").scrollX;
        Thread.sleep(500);
        long moved = from - emu.element("textbox").scrollX;
        if (key != 0) {
            emu.release(key);
            Thread.sleep(200);
        }
        return moved;
    }

    @Test
    public void a_storyScrollsUpFasterWithUpSlowerWithDown() throws Exception {
        long normal = crawl(0);
        assertTrue(normal > 0);
        assertTrue(crawl(-1) > normal);
        assertTrue(crawl(-2) < normal);
    }

    @Test
    public void b_pauseHoldsTheStoryAndResumeGoesOn() throws Exception {
        emu.tap(-7);
        assertTrue(emu.waitMenu("pause"));
        Widget story = (Widget) emu.game().display.menuStack.peek();
        long held = ((Element) story.elementsByName.get("textbox")).scrollX;
        Thread.sleep(500);
        assertEquals(held, ((Element) story.elementsByName.get("textbox")).scrollX);
        emu.tap(-7);
        assertTrue(emu.waitMenu("story_intro"));
        assertTrue(crawl(0) > 0);
    }

    @Test
    public void c_fireStartsTheGameAtTheHubWithLevelOneOnly() throws Exception {
        emu.tap(-5);
        assertTrue(emu.waitMenu("hub"));
        emu.tap(-4);
        emu.tap(-2);
        emu.tap(-4);
        assertEquals(Platform.getString(26, null).toString(), emu.element("AREA VARIABLE").text.toString());
        assertEquals(Platform.getString(35, null).toString(), emu.element("Mission Name variable").text.toString());
        assertTrue(((Element) emu.element("map").children.elementAt(0)).visible);
    }

    @Test
    public void d_unlockedLevelsCanBeChosenAndRolledOut() throws Exception {
        emu.game().progress.unlock(4);
        emu.tap(-7);
        assertTrue(emu.waitMenu("main"));
        emu.tap(-5);
        assertTrue(emu.waitMenu("hub"));
        emu.tap(-4);
        emu.tap(-4);
        emu.tap(-4);
        assertEquals(Platform.getString(152, null).toString(), emu.element("AREA VARIABLE").text.toString());
        emu.tap(-2);
        emu.tap(-3);
        assertEquals(Platform.getString(154, null).toString(), emu.element("Mission Name variable").text.toString());
        emu.tap(-6);
        assertTrue(emu.waitFor(() -> emu.game().getGameState() != null, 3000));
        assertEquals(3, emu.game().mode());
        assertEquals(4, emu.game().getGameState().levelId);
    }

    @Test
    public void e_progressSurvivesARestart() throws Exception {
        emu.restart();
        emu.passLicence();
        assertTrue(emu.waitMenu("frontend"));
        assertEquals(0, emu.game().progress.storyIndex);
        assertEquals(4, emu.game().progress.lastLevel);
    }
}
