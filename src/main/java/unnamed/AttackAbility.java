package unnamed;

public final class AttackAbility extends Actor {
  private long nextFireTime;
  int cooldown; 
  int attackType;
  int shotCount;
  Actor owner;

  public AttackAbility(GameState state, Actor owner, int type, int index) {
    moveMode = 3;
    super.state = state;
    this.owner  = owner;
    attackType = type;
    speed = 0 ;
    if (this.owner !=null){
      Position ownerPos = this.owner.position; 
      this.position = new Position(MathUtil.toFixed(ownerPos.x), MathUtil.toFixed(ownerPos.y));
    }
    switch (type) {
    case 0:
      this.cooldown = super.state.cooldownTable[0][index];
      break;
    case 1:
      this.cooldown = super.state.cooldownTable[1][index];
      break;
    case 2:
      this.cooldown = super.state.cooldownTable[2][index];
      break;
    case 3:
    case 4:
    case 6:
    case 7:
    case 8:
    case 9:
    case 12:
    case 14:
      this.cooldown = ((MobileUnit)this.owner).spawner.damage;
      if (this.cooldown == 0) {
        this.cooldown = 25;
      }

      break;
    case 5:
      this.cooldown = super.state.cooldownTable[5][index];
      break;
    case 10:
      this.cooldown = super.state.valueTable[5][6];
      break;
    case 11:
      this.cooldown = super.state.rangeTable[1][3];
      break;
    case 13:
      this.cooldown = 0;
      break;
    case 15:
    case 16:
      this.cooldown = ((MobileUnit)this.owner).spawner.getStat("shockwave_ranged_damage");
      break;
    case 17:
      this.cooldown = super.state.cooldownTable[6][index];
    }

  }

  public final void render(Painter g2, Position p) {
  }

  public final void updateAttack(long ms) {
    if ((attackType != 15) && (attackType != 16)) {
      this.position.x = this.owner.position.x;
      this.position.y = this.owner.position.y;
    }

    switch(status) {
    case 2:
      status = 0;
      if (nextFireTime > ms) {
        return;
      }

      GameState gameState = super.state;
      int	facingDir;
      facingDir = (this.owner.facing == 0 ? 1 : -1);

      switch (attackType) {
      case 0:
        this.nextFireTime = ms + 300L;
        return;
      case 1:
        this.nextFireTime = ms + 350L;
        return;
      case 2:
        this.nextFireTime = ms + 175L;
        return;
      case 4:
        WalkerAi missile1;
        (missile1 = new WalkerAi(this.state, this, (byte)5)).position = new Position(toPixelUnits(this.position.x) + facingDir * 70, toPixelUnits(this.position.y) + 5);
        missile1.verticalOffset -= (this.owner.moveType >> 1) + scaleSize(5);
        missile1.velocity = new Position(facingDir * 25, 0);
        missile1.baseX = missile1.position.x;

        this.state.projectiles.addElement(missile1);
        ++this.shotCount;
        this.nextFireTime = ms + 5000L;
        return;
      case 5:
        WalkerAi missile5;
        (missile5 = new WalkerAi(this.state, this, (byte)6)).position = new Position(toPixelUnits(this.position.x) + facingDir * 70, toPixelUnits(this.position.y));
        Position missile5Pos = missile5.position;
        missile5.position.offsetY = 0;
        missile5Pos.offsetX = 0;
        missile5.verticalOffset -= this.owner.moveType >> 1;
        missile5.velocity = new Position(facingDir * 25, 0);
        if (facingDir == -1) {
          missile5.offsetA += MathUtil.fixed(super.state.effectImage.getWidth());
        }
        missile5.baseX = missile5.position.x;
        this.state.projectiles.addElement(missile5);
        ++this.shotCount;
        this.nextFireTime = ms + 5000L;
        return;
      case 6:
        Actor missile3;
        (missile3 = new WalkerAi(this.state, this, (byte)1)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y) + 32);
        missile3.velocity = new Position(0, toPixelUnits(this.owner.velocity.y) + 5);
        this.state.projectiles.addElement(missile3);
        ++this.shotCount;
        return;
      case 7:
        Actor missile7;
        (missile7 = new WalkerAi(this.state, this, (byte)7)).position = new Position(toPixelUnits(this.position.x), toPixelUnits(this.position.y) + 32);
        missile7.velocity = new Position(0, 0);
        this.state.projectiles.addElement(missile7);
        ++this.shotCount;
        return;
      case 8:
        Actor missile8;
        (missile8 = new WalkerAi(this.state, this, (byte)8)).position = new Position(toPixelUnits(this.position.x) + toPixelUnits(this.owner.offsetA) - 5, toPixelUnits(this.owner.position.y));
        missile8.velocity = new Position(0, 0);
        this.state.projectiles.addElement(missile8);
        ++ this.shotCount;
        Actor missile8b;
        (missile8b = new WalkerAi(this.state, this, (byte)8)).position = new Position(toPixelUnits(this.position.x) + toPixelUnits(this.owner.offsetA) + toPixelUnits(this.owner.offsetB) + 5, toPixelUnits(this.owner.position.y));
        missile8b.velocity = new Position(0, 0);
        this.state.projectiles.addElement(missile8b);
        ++ this.shotCount;
        return;
      case 9:
        Actor missile9;
        (missile9 = new WalkerAi(this.state, this, (byte)9)).position = new Position(toPixelUnits(this.position.x) + 15, toPixelUnits(this.position.y) + 54);
        missile9.velocity = new Position(0, 25);
        this.state.projectiles.addElement(missile9);
        ++ this.shotCount;
        Actor missile9b;
        (missile9b = new WalkerAi(this.state, this, (byte)9)).position = new Position(toPixelUnits(this.position.x) - 15, toPixelUnits(this.position.y) + 54);
        missile9b.velocity = new Position(0, 25);
        this.state.projectiles.addElement(missile9b);
        ++ this.shotCount;
        return;
      case 10:
        Actor missile10;
        (missile10 = new WalkerAi(this.state, this, (byte)0)).position = new Position(toPixelUnits(this.position.x) + facingDir * 70, toPixelUnits(this.position.y) - 30);
        missile10.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        missile10.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(30);
        this.state.projectiles.addElement(missile10);
        ++ this.shotCount;
        this.nextFireTime = ms + 300L;
        return;
      case 11:
        Actor missile11 = new WalkerAi(this.state, this, (byte)2);
        // alternate the launch height between consecutive shots
        int yOffset = (this.shotCount & 1) != 0 ? 15 : 20;
        missile11.position = new Position(toPixelUnits(this.position.x) + facingDir * 15, toPixelUnits(this.position.y) - yOffset);
        missile11.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        missile11.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(yOffset);
        this.state.projectiles.addElement(missile11);
        ++ this.shotCount;
        return;
      case 12:
        Actor missile12;
        (missile12 = new WalkerAi(this.state, this, (byte)0)).position = new Position(toPixelUnits(this.position.x) + facingDir * 45, toPixelUnits(this.position.y) - 15);
        missile12.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        missile12.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(15);
        this.state.projectiles.addElement(missile12);
        ++ this.shotCount;
        return;
      case 14:
        Actor missile14;
        (missile14 = new WalkerAi(this.state, this, (byte)0)).position = new Position(toPixelUnits(this.position.x) + facingDir * 45, toPixelUnits(this.position.y) - 3);
        missile14.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        missile14.verticalOffset -= (this.owner.moveType >> 1) - scaleSize(3);
        this.state.projectiles.addElement(missile14);
        ++ this.shotCount;
        return;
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
        Actor missile17 = new WalkerAi(this.state, this, (byte)12);
        if(this.owner.moveMode == 0 ){
          switch((((Character) this.owner).stage)){
            case 0:
              missile17.position = new Position(toPixelUnits(this.position.x) + facingDir * 45, toPixelUnits(this.position.y) - 6);
              missile17.verticalOffset -= (this.owner.moveType >> 1) - MathUtil.fixed(6);
              break;
            case 1:
              missile17.position = new Position(MathUtil.toFixed(this.position.x) + facingDir * 35, MathUtil.toFixed(this.position.y) - 9);
              missile17.verticalOffset -= (this.owner.moveType >> 1) - MathUtil.fixed(9);
              break;
          }
          missile17.position.offsetY = 0;
        }
        missile17.velocity = new Position(facingDir * 15, toPixelUnits(this.owner.velocity.y));
        this.state.projectiles.addElement(missile17);
        ++ this.shotCount;
        return;
      default:
        return;
      }
    }

  }
}
