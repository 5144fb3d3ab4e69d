package unnamed;

/**
 * A boss (placement type 38): Megatron (subtype 1, unitType 12) on the last mission; elsewhere the subtype is its unitType
 * (13 locks the camera, 14 makes the player invulnerable for a while after each of its hits).
 * It stands frozen until the level starts the fight; then it closes in, strikes, and flinches every third hit.
 */
final class Boss extends MobileUnit implements ProductTables {
    private int mode;
    private int timer;
    private int hits;
    private boolean struck;

    Boss(GameState world, Placement placement, int x, int y) {
        super(world, placement);
        unitType = placement.subtype == 1 ? 12 : placement.subtype;
        position = new Position(x, y);
        health = maxHealth = placement.health > 0 ? placement.health : 200;
        damage = placement.attackDamage > 0 ? placement.attackDamage : 15;
        width = enemyWidth;
        height = enemyHeight;
        hitOffsetY = enemyHitOffsetY - (enemyHitWidth >> 1);
        sightRange = FixedMath.toFixed(50);
        maxSpeed = world.speedTable[unitType][1];
        position.y -= hitOffsetY + height;
        facing = 128;
        frozen = true;
        animation.setSequences(bossSequences, world.getEnemyDefinition(34));
        animation.play(0, 2, -1);
    }

    /** 1 approach, 2 strike, 3 rest, 4 flinch, 5 fall. */
    public final void setState(int newMode) {
        mode = newMode;
        timer = 0;
        struck = false;
        velocity.x = velocity.y = 0;
        switch (newMode) {
        case 1:
            animation.play(2, 2, -1);
            break;
        case 2:
            animation.play(5, 1, -1);
            break;
        case 3:
            animation.play(0, 2, -1);
            break;
        case 4:
            animation.play(3, 1, -1);
            break;
        case 5:
            animation.play(9, 1, -1);
            break;
        }
    }

    public final void update(long now) {
        animation.update(world.clock.elapsedTime, 0);
        timer += world.clock.elapsedTime;
        if (frozen || target == null) {
            return;
        }
        switch (mode) {
        case 0:
            setState(1);
            break;
        case 1:
            int dx = target.position.x - position.x;
            int dy = target.groundLine() - groundLine();
            facing = dx > 0 ? 0 : 128;
            if (isInRange(target)) {
                setState(2);
                break;
            }
            velocity.x = Math.abs(dx) > sightRange - FixedMath.toFixed(10) ? (dx > 0 ? maxSpeed : -maxSpeed) : 0;
            velocity.y = Math.max(-maxSpeed, Math.min(maxSpeed, dy));
            break;
        case 2:
            if (!struck && timer > 300) {
                struck = true;
                if (isInRange(target)) {
                    target.takeHit(this);
                }
            }
            if (!animation.playing) {
                setState(3);
            }
            break;
        case 3:
            if (timer > 1200) {
                setState(1);
            }
            break;
        case 4:
            if (!animation.playing) {
                setState(1);
            }
            break;
        case 5:
            if (!animation.playing) {
                pendingState = 4;
            }
            break;
        }
    }

    public final void takeHit(Actor other) {
        if (mode == 5 || frozen) {
            return;
        }
        int amount = other.kind == 2 ? other.damage : 0;
        if (other.kind == 0) {
            Character c = (Character) other;
            amount = world.damageTable[c.stage][c.comboIndex];
        }
        health = Math.max(0, health - amount);
        if (health == 0) {
            setState(5);
            retire();
            world.onUnitDied();
        } else if (mode != 2 && ++hits % 3 == 0) {
            setState(4);
        }
    }
}
