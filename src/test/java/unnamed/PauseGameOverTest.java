package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Pausing a level (resume, restart, quit), and losing all life (game over, retry, back to the hub). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseGameOverTest {
    static Frames f;

    @BeforeClass
    public static void start() throws Exception {
        f = Frames.toHub();
        f.start(2);
    }

    @AfterClass
    public static void stop() {
        f.emu.stop();
    }

    static Actor anEnemy() {
        for (int i = 0; i < f.level().actors.size(); i++) {
            Actor a = (Actor) f.level().actors.elementAt(i);
            if (a.kind == 1) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void a_pauseHoldsTheLevelAndResumeGoesOn() throws Exception {
        Actor e = anEnemy();
        f.put((e.position.x >> 8) - 100, e.groundLine() >> 8);
        f.step(40);
        f.tap(-7);
        assertTrue(f.waitMenu("pause"));
        int x = e.position.x;
        int px = f.level().player.position.x;
        f.hold(-4, 30);
        assertEquals(x, e.position.x);
        assertEquals(px, f.level().player.position.x);
        f.tap(-7);
        assertTrue(f.waitMenu("ingame"));
        f.hold(-4, 10);
        assertTrue(f.level().player.position.x > px);
    }

    @Test
    public void b_restartFromPauseStartsTheLevelAgain() throws Exception {
        GameState before = f.level();
        f.tap(-7);
        assertTrue(f.waitMenu("pause"));
        f.tap(-2);
        f.tap(-5);
        f.tap(-6);
        assertTrue(f.waitMenu("ingame"));
        assertNotSame(before, f.level());
        assertEquals(2, f.level().levelId);
        assertEquals(40 << 8, f.level().player.position.x);
    }

    @Test
    public void c_lifeAtZeroShowsGameOverAndRetryRestarts() throws Exception {
        GameState before = f.level();
        Player p = before.player;
        p.health = 5;
        p.onHitBy(anEnemy());
        assertEquals(8, before.phase);
        assertTrue(f.waitMenu("gameover"));
        assertEquals(Platform.getString(48, null).toString(), ((Element) f.menu().elementsByName.get("GAME OVER")).text.toString());
        f.tap(-6);
        assertTrue(f.waitMenu("ingame"));
        assertNotSame(before, f.level());
        assertEquals(f.level().player.maxHealth, f.level().player.health);
    }

    @Test
    public void d_quitFromPauseGoesToTheHub() throws Exception {
        f.tap(-7);
        assertTrue(f.waitMenu("pause"));
        for (int i = 0; i < 5; i++) {
            f.tap(-2);
        }
        f.tap(-5);
        f.tap(-6);
        assertTrue(f.waitMenu("hub"));
        assertNull(f.level());
    }
}
