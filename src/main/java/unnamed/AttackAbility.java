/*
 * Turns an owner actor's attack requests into projectiles. The constructor fixes shotDamage from
 * attackType, using GameState tables, fixed table cells or the owner's spawner, and converts the
 * owner's position with MathUtil.toFixed. Each updateAttack call first snaps this actor onto its
 * owner, except for shockwave types 15 and 16. It then acts only when status is 2: it clears the
 * request and checks the nextFireTime cooldown. For most types it then adds one or more WalkerAi
 * projectiles to state.projectiles, bumping shotCount per projectile, with pixel offsets flipped
 * by the owner's facing.
 */
package unnamed;

public final class AttackAbility extends Actor {
  /**
   * Earliest ms timestamp at which updateAttack may act again; only types 0, 1, 2, 4, 5 and 10
   * advance it, so the other types can fire on every request.
   */
  private long nextFireTime;
  /**
   * Damage fixed once in the constructor from attackType; a type outside 0 to 17 leaves it at 0.
   */
  int shotDamage; 
  /**
   * Selects both the damage source in the constructor and the spawn pattern in updateAttack.
   */
  int attackType;
  /**
   * Counts projectiles spawned, not requests: types 8 and 9 add 2 per request and type 16 adds 3;
   * type 11 reads its parity.
   */
  int shotCount;
  /**
   * Actor whose position, facing, velocity and moveType are read; updateAttack dereferences it
   * unconditionally, so it must be non-null by then.
   */
  Actor owner;

  /**
   * index picks the column of the damage table row for types 0, 1, 2, 5 and 17; the other types
   * ignore it.
   */
  public AttackAbility(GameState state, Actor owner, int type, int index) {
    moveMode = 3;
    super.state = state;
    this.owner  = owner;
    attackType = type;
    speed = 0 ;
    // Without an owner the position stays unassigned here.
    if (this.owner !=null){
      Position ownerPos = this.owner.position; 
      this.position = new Position(MathUtil.toFixed(ownerPos.x), MathUtil.toFixed(ownerPos.y));
    }
    switch (type) {
    case 0:
      this.shotDamage = super.state.shotDamageTable[0][index];
      break;
    case 1:
      this.shotDamage = super.state.shotDamageTable[1][index];
      break;
    case 2:
      this.shotDamage = super.state.shotDamageTable[2][index];
      break;
    case 3:
    case 4:
    case 6:
    case 7:
    case 8:
    case 9:
    case 12:
    case 14:
      // The cast requires the owner to be a MobileUnit for these types; a spawner damage of 0 is
      // replaced by 25.
      this.shotDamage = ((MobileUnit)this.owner).spawner.damage;
      if (this.shotDamage == 0) {
        this.shotDamage = 25;
      }

      break;
    case 5:
      this.shotDamage = super.state.shotDamageTable[5][index];
      break;
    // Types 10 and 11 read single fixed cells, so index has no effect.
    case 10:
      this.shotDamage = super.state.valueTable[5][6];
      break;
    case 11:
      this.shotDamage = super.state.rangeTable[1][3];
      break;
    case 13:
      this.shotDamage = 0;
      break;
    case 15:
    case 16:
      // Both shockwave types take damage from the spawner's named stat, with no fallback for 0.
      this.shotDamage = ((MobileUnit)this.owner).spawner.getStat("shockwave_ranged_damage");
      break;
    case 17:
      // Type 17 uses table row 6, not a row matching its type number.
      this.shotDamage = super.state.shotDamageTable[6][index];
    }

  }

  /**
   * Draws nothing; the ability has no image of its own.
   */
  public final void render(Painter g, Position camera) {
  }

  /**
   * ms is compared against nextFireTime; calling it every tick keeps the position on the owner
   * even when no shot is requested.
   */
  public final void updateAttack(long ms) {
    // Shockwave types are not snapped to the owner here, so their waves start from this actor's
    // own position.
    if ((attackType != 15) && (attackType != 16)) {
      this.position.x = this.owner.position.x;
      this.position.y = this.owner.position.y;
    }

    switch(status) {
    case 2:
      // The request is cleared before the cooldown check, so a request arriving during cooldown is
      // dropped rather than queued.
      status = 0;
      if (nextFireTime > ms) {
        return;
      }

      GameState gameState = super.state;
      int	facingDir;
      // Owner facing 0 gives +1, any other value -1; with x 200 a 70 px offset spawns at 270 or
      // 130.
      facingDir = (this.owner.facing == 0 ? 1 : -1);

      switch (attackType) {
      // Types 0 to 2 only restart the cooldown (300, 350, 175 ms); no projectile is spawned here.
      case 0:
        this.nextFireTime = ms + 300L;
        return;
      case 1:
        this.nextFireTime = ms + 350L;
        return;
      case 2:
        this.nextFireTime = ms + 175L;
        return;
      // Spawned 70 px ahead and 5 px down with horizontal velocity facingDir * 25; verticalOffset
      // drops by half the owner's moveType plus scaleSize(5), and baseX records the start x.
      case 4:
        WalkerAi chain;
        (chain = new WalkerAi(this.state, this, (byte)5)).position = new Position(toPixelUnits(this.position.x) + facingDir * 70, toPixelUnits(this.position.y) + 5);
        chain.verticalOffset -= (this.owner.moveType >> 1) + scaleSize(5);
        chain.velocity = new Position(facingDir * 25, 0);
        chain.baseX = chain.position.x;

        this.state.projectiles.addElement(chain);
        ++this.shotCount;
        // Types 4 and 5 share a 5000 ms cooldown: a shot at 1000 blocks until 6000.
        this.nextFireTime = ms + 5000L;
        return;
      case 5:
        WalkerAi beam;
        (beam = new WalkerAi(this.state, this, (byte)6)).position = new Position(toPixelUnits(this.position.x) + facingDir * 70, toPixelUnits(this.position.y));
        Position beamPos = beam.position;
        beam.position.offsetY = 0;
        beamPos.offsetX = 0;
        beam.verticalOffset -= this.owner.moveType >> 1;
        beam.velocity = new Position(facingDir * 25, 0);
        // Facing left, offsetA grows by the effect image width converted with MathUtil.fixed.
        if (facingDir == -1) {
          beam.offsetA += MathUtil.fixed(super.state.effectImage.getWidth());
        }
        beam.baseX = beam.position.x;
        this.state.projectiles.addElement(beam);
        ++this.shotCount;
        this.nextFireTime = ms + 5000L;
        return;
      // Types 6 and 7 spawn 32 px below with no cooldown; type 6 moves at the owner's vertical
      // speed plus 5, type 7 has zero velocity.
      case 6:
        Actor drop;
        (drop = new WalkerAi(this.state, this, (byte)1)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y) + 32);
        drop.velocity = new Position(0, toPixelUnits(this.owner.velocity.y) + 5);
        this.state.projectiles.addElement(drop);
        ++this.shotCount;
        return;
      case 7:
        Actor mine;
        (mine = new WalkerAi(this.state, this, (byte)7)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y) + 32);
        mine.velocity = new Position(0, 0);
        this.state.projectiles.addElement(mine);
        ++this.shotCount;
        return;
      // Two zero-velocity projectiles 5 px beyond either end of the span from owner offsetA to
      // offsetA + offsetB, at the owner's own y.
      case 8:
        Actor leftSide;
        (leftSide = new WalkerAi(this.state, this, (byte)8)).position = new Position(toPixelUnits(this.position.x) + toPixelUnits(this.owner.offsetA) - 5, toPixelUnits(this.owner.position.y));
        leftSide.velocity = new Position(0, 0);
        this.state.projectiles.addElement(leftSide);
        ++ this.shotCount;
        Actor rightSide;
        (rightSide = new WalkerAi(this.state, this, (byte)8)).position = new Position(toPixelUnits(this.position.x) + toPixelUnits(this.owner.offsetA) + toPixelUnits(this.owner.offsetB) + 5, toPixelUnits(this.owner.position.y));
        rightSide.velocity = new Position(0, 0);
        this.state.projectiles.addElement(rightSide);
        ++ this.shotCount;
        return;
      // Paired projectiles 15 px either side and 54 px down, both with velocity (0, 25) regardless
      // of facing.
      case 9:
        Actor rightChain;
        (rightChain = new WalkerAi(this.state, this, (byte)9)).position = new Position(toPixelUnits(this.position.x) + 15, toPixelUnits(this.position.y) + 54);
        rightChain.velocity = new Position(0, 25);
        this.state.projectiles.addElement(rightChain);
        ++ this.shotCount;
        Actor leftChain;
        (leftChain = new WalkerAi(this.state, this, (byte)9)).position = new Position(toPixelUnits(this.position.x) - 15, toPixelUnits(this.position.y) + 54);
        leftChain.velocity = new Position(0, 25);
        this.state.projectiles.addElement(leftChain);
        ++ this.shotCount;
        return;
      // 70 px ahead and 30 px up with a 300 ms cooldown; horizontal speed 15, vertical speed
      // carried over from the owner.
      case 10:
        Actor highBullet;
        (highBullet = new WalkerAi(this.state, this, (byte)0)).position = new Position(toPixelUnits(this.position.x) + facingDir * 70, toPixelUnits(this.position.y) - 30);
        highBullet.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        highBullet.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(30);
        this.state.projectiles.addElement(highBullet);
        ++ this.shotCount;
        this.nextFireTime = ms + 300L;
        return;
      case 11:
        Actor shell = new WalkerAi(this.state, this, (byte)2);
        // alternate the launch height between consecutive shots
        int yOffset = (this.shotCount & 1) != 0 ? 15 : 20;
        shell.position = new Position(toPixelUnits(this.position.x) + facingDir * 15, toPixelUnits(this.position.y) - yOffset);
        shell.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        shell.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(yOffset);
        this.state.projectiles.addElement(shell);
        ++ this.shotCount;
        return;
      // Types 12 and 14 differ only in launch height (15 vs 3 px up), both 45 px ahead; neither
      // sets a cooldown.
      case 12:
        Actor midBullet;
        (midBullet = new WalkerAi(this.state, this, (byte)0)).position = new Position(toPixelUnits(this.position.x) + facingDir * 45, toPixelUnits(this.position.y) - 15);
        midBullet.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        midBullet.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(15);
        this.state.projectiles.addElement(midBullet);
        ++ this.shotCount;
        return;
      case 14:
        Actor lowBullet;
        (lowBullet = new WalkerAi(this.state, this, (byte)0)).position = new Position(toPixelUnits(this.position.x) + facingDir * 45, toPixelUnits(this.position.y) - 3);
        lowBullet.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        lowBullet.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(3);
        this.state.projectiles.addElement(lowBullet);
        ++ this.shotCount;
        return;
      // Spawned at this actor's position with this actor's velocity, lifetime 5 and y cleared.
      case 15:
        WalkerAi shockwave;
        (shockwave = new WalkerAi(this.state, this, (byte)11)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y));
        this.state.reset();
        shockwave.velocity = new Position(toPixelUnits(this.velocity.x), toPixelUnits(this.velocity.y));
        shockwave.lifetime = 5;
        shockwave.verticalOffset += this.owner.moveType >> 1;
        shockwave.y = 0;
        this.state.projectiles.addElement(shockwave);
        ++ this.shotCount;
        return;
      // Three waves at once: one built like type 15 and two whose direction comes from fixed
      // angles 8 and 248, independent of facing and of this actor's velocity.
      case 16:
        WalkerAi centerWave;
        (centerWave = new WalkerAi(this.state, this, (byte)11)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y));
        this.state.reset();
        centerWave.velocity = new Position(toPixelUnits(this.velocity.x), toPixelUnits(this.velocity.y));
        centerWave.lifetime = 5;
        centerWave.verticalOffset += this.owner.moveType >> 1;
        centerWave.y = 0;
        this.state.projectiles.addElement(centerWave);
        ++this.shotCount;
        WalkerAi upperWave;
        (upperWave = new WalkerAi(this.state, this, (byte)11)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y));
        this.state.reset();
        // Side-wave speed is scaleSize(15) split by cosine and sine, then converted with
        // toPixelUnits like the other velocities.
        int upperVelX = multiply(cosine(8), scaleSize(15));
        int upperVelY = multiply(sine(8), scaleSize(15));
        upperWave.velocity = new Position(toPixelUnits(upperVelX), toPixelUnits(upperVelY));
        upperWave.lifetime = 5;
        upperWave.verticalOffset += this.owner.moveType >> 1;
        upperWave.position.offsetY = 0;
        upperWave.y = 0;
        this.state.projectiles.addElement(upperWave);
        ++ this.shotCount;
        WalkerAi lowerWave;
        (lowerWave = new WalkerAi(this.state, this, (byte)11)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y));
        this.state.reset();
        int lowerVelX = multiply(cosine(248), scaleSize(15));
        int lowerVelY = multiply(sine(248), scaleSize(15));
        lowerWave.velocity = new Position(toPixelUnits(lowerVelX), toPixelUnits(lowerVelY));
        lowerWave.lifetime = 5;
        lowerWave.verticalOffset += this.owner.moveType >> 1;
        lowerWave.y = 0;
        this.state.projectiles.addElement(lowerWave);
        ++ this.shotCount;
        return;

      case 17:
        Actor chargeShot = new WalkerAi(this.state, this, (byte)12);
        // Position is set only for an owner in moveMode 0 (cast to Character): stage 0 is 45 px
        // ahead and 6 up, stage 1 is 35 px ahead and 9 up via MathUtil.toFixed.
        if(this.owner.moveMode == 0 ){
          switch((((Character) this.owner).stage)){
            case 0:
              chargeShot.position = new Position(toPixelUnits(this.position.x) + facingDir * 45, toPixelUnits(this.position.y) - 6);
              chargeShot.verticalOffset -= (this.owner.moveType >> 1) - MathUtil.fixed(6);
              break;
            case 1:
              chargeShot.position = new Position(MathUtil.toFixed(this.position.x) + facingDir * 35, MathUtil.toFixed(this.position.y) - 9);
              chargeShot.verticalOffset -= (this.owner.moveType >> 1) - MathUtil.fixed(9);
              break;
          }
          chargeShot.position.offsetY = 0;
        }
        chargeShot.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        this.state.projectiles.addElement(chargeShot);
        ++ this.shotCount;
        return;
      // Types 3 and 13, and values outside 0 to 17, spawn nothing and leave the cooldown alone.
      default:
        return;
      }
    }

  }
}
