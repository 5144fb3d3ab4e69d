package unnamed;

import java.util.Hashtable;

/** A placement read from the level map (crates, pickups, triggers, spawn points); the live ones are Robots. */
public class Placement extends Actor {
    public int state;
    public short type;
    public short subtype;
    public int typeId;
    public int spawnType;
    public int spawnWave;
    public boolean active;
    public boolean aggressive;
    public boolean changed;
    public int spriteWidth;
    public int spriteHeight;
    public int attackDamage;
    public int effectIndex = -1;
    public int displayedHealth;
    public Placement owner;
    public Placement nextActor;
    public Placement previousActor;
    Hashtable stats = new Hashtable();

    public Placement() {
        kind = 4;
    }

    public void init() {
        maxHealth = health;
        effectIndex = -1;
        int w = width;
        int h = height;
        initAnimation();
        boxX = boxY = 0;
        boxWidth = width > 0 ? width : w;
        boxHeight = height > 0 ? height : h;
    }

    public void initAnimation() {
    }

    public void copyBase(Placement other) {
        game = other.game;
        type = other.type;
        subtype = other.subtype;
        typeId = other.typeId;
        spawnType = other.spawnType;
        spawnWave = other.spawnWave;
        position = new Position();
        position.setPosition(other.position);
        width = other.width;
        height = other.height;
        health = other.health;
        maxHealth = other.maxHealth;
        damage = other.damage;
        state = other.state;
        owner = other.owner;
        stats = other.stats;
    }

    public void setState(int s) {
        state = s;
    }

    public int getStat(String name) {
        Integer v = (Integer) stats.get(name);
        return v == null ? 0 : v.intValue();
    }

    public void retire() {
        setState(4);
    }

    public boolean isDying() {
        return state == 3 || state == 4;
    }
}
