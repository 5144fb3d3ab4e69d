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

/** The first level played from the hub's roll-out to its results: moving, fighting, waves, crates and energon. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelPlayTest {
    static Frames f;

    @BeforeClass
    public static void start() throws Exception {
        f = Frames.toHub();
        f.skipTutorial = false;
    }

    @AfterClass
    public static void stop() {
        f.emu.stop();
    }

    static Soldier enemy(Placement trigger) {
        for (int i = 0; i < f.level().actors.size(); i++) {
            Object a = f.level().actors.elementAt(i);
            if (a instanceof Soldier && ((Soldier) a).spawner.owner == trigger) {
                return (Soldier) a;
            }
        }
        return null;
    }

    @Test
    public void a_rollingOutLoadsTheLevelBannerThenTheHud() throws Exception {
        f.tap(-6);
        assertTrue(f.until(() -> f.level() != null && f.level().state == 1, 20));
        assertEquals(0, f.level().levelId);
        assertTrue(f.waitMenu("level_intro"));
        assertEquals(Platform.getString(50, null).toString(), ((Element) f.menu().elementsByName.get("GET READY!")).text.toString());
        assertTrue(f.waitMenu("ingame"));
        assertEquals(2, f.level().state);
        assertEquals(40 << 8, f.level().player.position.x);
        assertNotNull(f.placement(3));
        assertNotNull(enemy(f.placement(17)));
        assertEquals(f.level().player.maxHealth, f.level().player.health);
    }

    @Test
    public void b_theTutorialWaitsThenTheArrowsMoveThePlayer() throws Exception {
        assertTrue(f.until(() -> f.menu().current != null && "tutorial_box".equals(f.menu().current.id), 20));
        assertEquals(Platform.getString(106, null).toString(), ((Element) f.menu().elementsByName.get("tutorial_text")).text.toString());
        int x = f.level().player.position.x;
        f.hold(-4, 10);
        assertEquals(x, f.level().player.position.x);
        f.tap(-6);
        f.skipTutorial = true;
        f.hold(-4, 10);
        assertTrue(f.level().player.position.x > x + (20 << 8));
        int y = f.level().player.position.y;
        f.hold(-1, 5);
        assertTrue(f.level().player.position.y < y);
    }

    static int sparks() {
        int n = 0;
        for (int i = 0; i < f.level().effects.length; i++) {
            n += f.level().effects[i].playing ? 1 : 0;
        }
        return n;
    }

    @Test
    public void c_anEnemyAttackLandsOneHitAndAMeleeComboKillsIt() throws Exception {
        Soldier s = enemy(f.placement(17));
        f.put((s.position.x >> 8) - 40, s.groundLine() >> 8);
        assertTrue(f.until(() -> f.level().player.health < f.level().player.maxHealth, 200));
        f.step(6);
        assertEquals(1, sparks());
        for (int i = 0; i < 60 && !s.isDying(); i++) {
            f.tap(-5);
            f.level().player.health = f.level().player.maxHealth;
        }
        assertTrue(s.isDying());
        assertEquals(1, f.level().stats.enemies);
        assertTrue(f.level().player.energy > 0);
        assertTrue(f.until(() -> !f.level().actors.contains(s), 100));
    }

    @Test
    public void d_aFightEndsAfterItsLastWave() throws Exception {
        Placement trigger = f.placement(17);
        Placement dasher = null;
        for (int i = 0; dasher == null; i++) {
            Placement a = (Placement) f.level().unitLists.pending.elementAt(i);
            dasher = a.owner == trigger && a.spawnWave == 2 ? a : null;
        }
        dasher.type = 30;
        f.put((trigger.position.x >> 8) + 4, 170);
        assertTrue(f.until(() -> f.level().inCombat, 30));
        for (int wave = 0; wave < 3 && f.level().inCombat; wave++) {
            for (int i = f.level().activeEnemies.size() - 1; i >= 0; i--) {
                Soldier s = (Soldier) f.level().activeEnemies.elementAt(i);
                assertEquals(s.spawner == dasher ? 10 : 1, s.unitType);
                if (s.unitType == 10) {
                    f.put((s.position.x >> 8) - 40, s.groundLine() >> 8);
                    assertTrue(f.until(() -> s.animation.getFrame() == 27, 500));
                    assertEquals(1, sparks());
                }
                f.beat(s);
            }
            f.step(10);
        }
        assertFalse(f.level().inCombat);
        assertTrue(f.level().waveEnded);
        assertEquals(3, f.level().stats.enemies);
        assertTrue(f.level().unitLists.active.indexOf(trigger) < 0);
    }

    @Test
    public void e_aCrateBreaksIntoEnergonThatTheHudCounts() throws Exception {
        f.until(() -> !f.level().player.paused, 100);
        Placement crate = f.placement(3);
        while (crate.subtype != 5) {
            crate = (Placement) f.level().unitLists.active.elementAt(f.level().unitLists.active.indexOf(crate) + 1);
        }
        Placement c = crate;
        f.put((c.position.x >> 8) - 40, (c.position.y >> 8) + 24);
        for (int i = 0; i < 30 && c.type == 3; i++) {
            f.tap(-5);
        }
        assertEquals(5, c.type);
        int count = f.game().scores.count;
        f.put((c.position.x >> 8) + 8, (c.position.y >> 8) + 24);
        assertTrue(f.until(() -> f.game().scores.count == count + 5, 20));
        f.step(2);
        assertEquals((count + 5) % 10 == 0 ? 10 : (count + 5) % 10, ((Element) f.menu().elementsByName.get("eng_ones")).frame);
    }

    @Test
    public void f_theExitEndsTheLevelWithCompleteThenResults() throws Exception {
        f.put(960, 170);
        f.hold(-4, 5);
        assertEquals(5, f.level().player.state);
        assertTrue(f.waitMenu("level_outro"));
        assertEquals(7, f.level().phase);
        assertEquals(Platform.getString(38, null).toString(), ((Element) f.menu().elementsByName.get("COMPLETE!")).text.toString());
        assertTrue(f.waitMenu("levelend"));
        assertTrue(f.game().scores.scores[0][0] > 0);
        assertEquals(1, f.game().scores.lastLevel);
    }

    @Test
    public void g_theResultsLeadBackToTheHub() throws Exception {
        f.tap(-6);
        f.step(5);
        f.tap(-6);
        f.tap(-7);
        assertTrue(f.waitMenu("hub"));
        assertEquals(null, f.level());
    }
}
