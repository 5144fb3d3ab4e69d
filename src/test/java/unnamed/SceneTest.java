package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Dialogue scenes, Megatron on the last mission, and the ending after its results. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {
    static Frames f;

    @BeforeClass
    public static void start() throws Exception {
        f = Frames.toHub();
    }

    @AfterClass
    public static void stop() {
        f.emu.stop();
    }

    static Element box(String name) {
        return (Element) f.menu().elementsByName.get(name);
    }

    static String line(String box) {
        return ((Element) ((Element) box(box).childrenByName.get("text")).childrenByName.get("fnt_sml")).text.toString();
    }

    /** Walks the player into the level's scene trigger (placement 14). */
    static void toScene() {
        Placement t = f.placement(14);
        f.put((t.position.x >> 8) - 20, 170);
        f.hold(-4, 10);
    }

    @Test
    public void a_aSceneShowsItsLinesAndTheLeftSoftKeyAdvancesThem() throws Exception {
        f.start(3);
        toScene();
        assertTrue(f.waitMenu("dialog"));
        assertEquals(8, f.level().attackMode);
        assertEquals(3, f.level().state);
        assertTrue(box("bottom_box").visible);
        assertEquals(Platform.getString(100, null).toString(), line("bottom_box"));
        f.until(() -> !f.level().camera.moving, 200);
        f.tap(-6);
        assertTrue(box("top_box").visible);
        assertEquals(Platform.getString(64, null).toString(), line("top_box"));
        for (int i = 0; i < 4; i++) {
            f.tap(-6);
        }
        assertEquals(Platform.getString(83, null).toString(), line("bottom_box"));
        f.tap(-6);
        assertTrue(f.waitMenu("ingame"));
        assertEquals(2, f.level().state);
        assertTrue(f.until(() -> !f.level().player.paused, 200));
    }

    @Test
    public void b_megatronComesInFightsAndFalls() throws Exception {
        f.start(8);
        toScene();
        assertTrue(f.waitMenu("dialog"));
        MobileUnit boss = f.level().currentEnemy;
        assertTrue(boss instanceof Boss);
        assertEquals(12, boss.unitType);
        assertEquals(25, f.level().attackMode);
        f.tap(-7);
        assertTrue(f.waitMenu("ingame"));
        assertTrue(f.level().bossActive);
        f.step(5);
        assertTrue(box("boss_bar").visible);
        int hp = f.level().player.health;
        assertTrue(f.until(() -> f.level().player.health < hp, 400));
        f.level().player.health = f.level().player.maxHealth;
        f.beat(boss);
        assertTrue(boss.isDying());
        assertFalse(f.level().bossActive);
        assertTrue(f.waitMenu("level_outro"));
        assertTrue(f.waitMenu("levelend"));
        assertTrue(box("Boss PTS").visible);
        assertEquals(Platform.getString(18, null).toString(), box("[Boss] Bonus").text.toString());
    }

    @Test
    public void c_afterTheLastResultsTheEndingPlays() throws Exception {
        f.tap(-6);
        f.step(5);
        f.tap(-6);
        assertTrue(f.waitMenu("dialog"));
        assertEquals(9, f.level().levelId);
        assertEquals(28, f.level().attackMode);
        assertEquals(Platform.getString(94, null).toString(), line("bottom_box"));
        f.tap(-6);
        f.until(() -> !f.level().camera.moving, 300);
        f.tap(-6);
        assertEquals(Platform.getString(145, null).toString(), line("narrator_box"));
        f.tap(-6);
        assertTrue(f.waitMenu("hub"));
    }

    @Test
    public void d_aPlayerWhoEntersASceneMidComboPlaysOnAfterIt() throws Exception {
        f.start(3);
        Placement t = f.placement(14);
        f.put((t.position.x >> 8) - 40, 170);
        f.tap(-5);
        f.tap(-5);
        assertTrue(f.until(() -> f.level().player.comboIndex == 2, 50));
        f.put(t.position.x >> 8, 170);
        assertTrue(f.waitMenu("dialog"));
        f.tap(-7);
        assertTrue(f.waitMenu("ingame"));
        assertTrue(f.until(() -> !f.level().player.paused, 200));
        f.tap(-5);
        f.step(30);
        int x = f.level().player.position.x;
        f.hold(-4, 10);
        assertTrue(f.level().player.position.x > x);
    }
}
