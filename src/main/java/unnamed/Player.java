/*
 * Runs the player character for each frame. update advances the invulnerability and idle timers,
 * turns held keys into a velocity and new actions through handleInput, then runs the branch for
 * the current state. The states are free movement, charging, combo attacks, hit stun, dying,
 * scripted movement and a special attack. Hits landed raise energy, and a full bar of 40000 pays
 * for the special. onHitBy and onCollide react to other actors, and init must run before update or
 * draw because it creates the animator and controller.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class Player extends Character {
  /**
   * Time after which the stage-0 idle loop may play its one-shot variation, 3000 to 4999 after it
   * was set.
   */
  private long nextIdleTime;
  
  private Random random;
  
  /**
   * Horizontal velocity forced on the player during the first 500 of hit stun, in fixed point from
   * toFixed.
   */
  private int knockback;
  
  private int hitTimer;
  
  private int idleTimer;
  
  /**
   * Both timers count level steps while invulnerable: flashTimer toggles visibility past 200,
   * invulnerableTimer ends the state past 2500.
   */
  private int invulnerableTimer;
  
  private int flashTimer;
  
  private boolean flashOn;
  
  /**
   * Counts special-attack firings within one special state; stage 1 plays its finishing sequence
   * once this reaches 8.
   */
  private int attackCount;
  
  private int attackTimer;
  
  private int cooldown;
  
  public Player(GameState state, int level) {
    this.kind = 0;
    this.stage = 0;
    this.gameState = state;
    // The spawn point is the game state's x and y divided by four through the right shifts.
    this.position = new Position(state.x >> 2, state.y >> 2);
    this.speed = ((GameState) this.gameState).table[this.stage][6];
    this.weight = 0;
    this.frameWidth = LevelTable.playerWidth;
    this.frameHeight = LevelTable.playerHeight;
    this.offsetX = LevelTable.playerOffsetX - (this.frameHeight >> 1);
    this.offsetY = LevelTable.playerOffsetY - (this.frameWidth >> 1);
    this.stepX = LevelTable.playerStepX;
    this.stepY = LevelTable.playerStepY;
    this.attackRange = LevelTable.playerAttackRange;
    this.jumpVel = LevelTable.playerJumpVel;
    this.groundY = this.offsetY;
    this.velocity = new Position(0, 0);
    this.facing = 0;
    this.powered = false;
    // The level argument is replaced by the count of set flags in the second save-flag group, and
    // that count is passed to all three abilities.
    level = this.gameState.gameLevel.profile.saveFlags.countGroupTwo();
    this.weapons = new Vector();
    // Weapon order matters: index 0 fires during charging, index 1 is the stage-0 special and
    // index 2 the stage-1 special.
    this.weapons.addElement(new AttackAbility(this.gameState, this, 17, level));
    this.weapons.addElement(new AttackAbility(this.gameState, this, 5, level));
    this.weapons.addElement(new AttackAbility(this.gameState, this, 11, level));
    this.attackIndex = -1;
    // Selects the row of GameTables.comboSequences, so save progress changes which combo steps are
    // available.
    this.variant = this.gameState.gameLevel.profile.saveFlags.countGroupThree();
    this.direction = 0;
    this.flashOn = false;
    this.random = new Random();
  }
  
  /**
   * Maps an abstract state slot such as 0 for idle or 4 for the first combo step to this stage's
   * animation sequence.
   */
  public final int lookupState(int index) {
    return LevelTable.stateAnimations[index][this.stage];
  }
  
  public final void draw(Painter painter, Position camera) {
    // While invulnerable, skipping the whole draw on flash-on frames makes the player blink,
    // abilities and hit effect included.
    if (this.invulnerable && this.flashOn)
      return; 
    int i = this.distanceX(this.position.x - camera.x);
    int j = this.distanceX(this.position.y - camera.y);
    int k;
    for (k = 0; k < this.weapons.size(); k++)
      ((AttackAbility)this.weapons.elementAt(k)).draw(painter, camera); 
    // Facing 0 draws unflipped and any other facing passes 2 as the draw transform.
    k = (this.facing == 0) ? 0 : 2;
    this.animator.draw(painter, 0, this.controller.getFrame(), i, j, 3, k);
    Animation effect;
    // attackIndex points at a hit-effect sprite in gameState.sprites, and -1 means none.
    if (this.attackIndex >= 0) {
      effect = this.gameState.sprites[this.attackIndex];
      effect.frames.draw(painter, 0, effect.getFrame(), this.distanceX(effect.position.x - camera.x), this.distanceX(effect.position.y - camera.y), 3, 0);
    } 
  }
  
  public final void update(long now) {
    // Powered exactly when the energy bar is full at 40000, the cost of one special.
    this.powered = (this.energy >= 40000);
    if (this.invulnerable) {
      this.invulnerableTimer = (int)(this.invulnerableTimer + this.gameState.gameLevel.step);
      this.flashTimer = (int)(this.flashTimer + this.gameState.gameLevel.step);
      if (this.flashTimer > 200) {
        this.flashOn = !this.flashOn;
        this.flashTimer = 0;
      } 
      if (this.invulnerableTimer > 2500) {
        this.invulnerable = false;
        this.flashOn = false;
      } 
    } 
    // Only free movement picks animations here: idle when still, otherwise the walk slot 1. Stage
    // 0 has its own idle that alternates sequence 0 and a one-shot sequence 1.
    if (this.state == 0)
      if (this.velocity.x == 0 && this.velocity.y == 0) {
        if (this.stage == 0) {
          if (this.controller.sequence == 1 && !this.controller.playing) {
            this.controller.play(0, 2, -1);
            // Math.abs of nextInt modulo 2000 lies between 0 and 1999, so the next idle variation
            // comes 3000 to 4999 after now.
            this.nextIdleTime = now + 3000L + Math.abs(this.random.nextInt() % 2000);
          } 
          // The variation starts only at the last frame of the idle loop, so it never cuts the
          // loop off midway.
          if (this.controller.sequence == 0 && this.controller.frame == this.controller.maxFrame && now > this.nextIdleTime)
            this.controller.play(1, 1, -1); 
          if (this.controller.sequence != 0 && this.controller.sequence != 1) {
            this.nextIdleTime = now + 3000L + Math.abs(this.random.nextInt() % 2000);
            this.controller.play(0, 2, -1);
          } 
        } else if (this.controller.sequence != lookupState(0)) {
          this.controller.play(lookupState(0), 2, -1);
        } 
      } else if (this.controller.sequence != lookupState(1)) {
        this.controller.play(lookupState(1), 2, -1);
      }  
    this.idleTimer = (int)(this.idleTimer + this.gameState.gameLevel.step);
    this.cooldown = (int)(this.cooldown + this.gameState.gameLevel.step);
    // While the game is not locked the idle timer wraps back to 0 after 5000.
    if (!this.gameState.locked && this.idleTimer > 5000)
      this.idleTimer = 0; 
    int i;
    for (i = 0; i < this.weapons.size(); i++)
      ((AttackAbility)this.weapons.elementAt(i)).updateAttack(now); 
    // Input is ignored while paused or in the scripted states 5 and 7. States 0 and 4 may steer,
    // and the other states only take action keys.
    if (!this.paused && 
      this.state != 5 && this.state != 7)
      if (this.state == 0 || this.state == 4) {
        int angle = 0;
        // key bits: 1 and 2 horizontal, 4 and 8 vertical
        i = 0;
        // Switching from one horizontal direction to the other zeroes velocity.x first, and facing
        // is set to match the key.
        if (MathUtil.isPressed(18692)) {
          this.idleTimer = 0;
          i = 1;
          if (this.direction == 8)
            this.velocity.x = 0; 
          this.facing = 128;
          this.direction = 4;
        } else if (MathUtil.isPressed(74760)) {
          this.idleTimer = 0;
          i = 2;
          if (this.direction == 4)
            this.velocity.x = 0; 
          this.facing = 0;
          this.direction = 8;
        } else {
          this.velocity.x = 0;
        } 
        if (MathUtil.isPressed(1793)) {
          i |= 0x4;
          // A fresh vertical press restarts the cooldown counter, and a held press does not.
          if (MathUtil.wasPressed(1793))
            this.cooldown = 0; 
          if (this.direction == 2)
            this.velocity.y = 0; 
          this.direction = 1;
          this.idleTimer = 0;
        } else if (MathUtil.isPressed(114690)) {
          i |= 0x8;
          if (MathUtil.wasPressed(114690))
            this.cooldown = 0; 
          if (this.direction == 1)
            this.velocity.y = 0; 
          this.direction = 2;
          this.idleTimer = 0;
        } else {
          this.velocity.y = 0;
        } 
        if (i != 0) {
          // angle in 256 steps per full turn
          if (i == 5) {
            // Example: bits 1 and 4 give 160, halfway between 128 for bit 1 alone and 192 for bit
            // 4 alone. 10 gives 32, between 0 and 64.
            angle = 160;
          } else if (i == 9) {
            angle = 96;
          } else if (i == 6) {
            angle = 224;
          } else if (i == 10) {
            angle = 32;
          } else if ((i & 0x1) != 0) {
            angle = 128;
          } else if ((i & 0x2) != 0) {
            angle = 0;
          } else if ((i & 0x4) != 0) {
            angle = 192;
          } else if ((i & 0x8) != 0) {
            angle = 64;
          } 
          // Both velocity components scale speed by the cosine and sine of one angle, so diagonals
          // are no faster than straight moves.
          this.velocity.x = this.multiply(this.speed, this.cosine(angle));
          this.velocity.y = this.multiply(this.speed, this.sine(angle));
        } else {
          this.velocity.x = this.velocity.y = 0;
        } 
        handleInput();
      } else {
        this.velocity.x = this.velocity.y = 0;
        handleInput();
        // Pressing any of these keys during a finished charge animation plays slot 11 once, which
        // the state-1 branch then waits on to return to idle.
        if (this.state == 1 && !this.controller.playing && 
          this.controller.sequence != lookupState(11) && (
          MathUtil.isPressed(85252) || MathUtil.isPressed(8200) || MathUtil.isPressed(513) || MathUtil.isPressed(32770) || MathUtil.wasPressed(4112)))
          this.controller.play(lookupState(11), 1, 1); 
      }  
    // Clears the hit-effect index once its sprite has stopped playing, so draw stops rendering it.
    if (this.attackIndex >= 0 && !this.gameState.sprites[this.attackIndex].playing)
      this.attackIndex = -1; 
    short comboStep;
    int k;
    Actor actor;
    AttackAbility weapon;
    switch (this.state) {
      // Scripted movement: the position steps itself, and when it stops the game moves to phase 7
      // and the rest of update is skipped.
      case 5:
        this.position.step();
        if (!this.position.moving) {
          this.gameState.setPhase(7);
          return;
        } 
        break;
      // When the animation ends the player returns to idle. Vertical velocity survives only
      // between this stage's move start and end frames, and is zeroed in every other case.
      case 7:
        if (!this.controller.playing) {
          this.state = 0;
        } else if (this.controller.getFrame() >= GameTables.moveStartFrame[this.stage] && this.controller.getFrame() <= GameTables.moveEndFrame[this.stage]) {
          break;
        } 
        this.velocity.y = 0;
        break;
      case 6:
        // The busy flag makes the ability fire once per 100 of attackTimer. Each firing sets that
        // weapon's status to 2 and counts toward attackCount.
        if (this.controller.getFrame() >= LevelTable.specialFireFrame[this.stage] && !this.busy) {
          this.attackTimer = 0;
          this.attackCount++;
          switch (this.stage) {
            case 0:
              weapon = (AttackAbility)this.weapons.elementAt(1);
              weapon.status = 2;
              break;
            case 1:
              weapon = (AttackAbility)this.weapons.elementAt(2);
              weapon.status = 2;
              break;
          } 
          this.busy = true;
        } 
        if (this.busy) {
          this.attackTimer = (int)(this.attackTimer + this.gameState.gameLevel.step);
          if (this.attackTimer >= 100)
            this.busy = false; 
        } 
        // When the animation ends, stage 1 chains into sequence 14 once at least 8 firings
        // happened and stays in state 6 until 14 ends. Every other case returns to idle.
        if (!this.controller.playing)
          if (this.stage == 1 && this.controller.sequence != 14) {
            if (this.attackCount >= 8)
              this.controller.play(14, 1, 1); 
            break;
          } else {
            this.state = 0;
            break;
          }  
        break;
      // Hit stun returns to idle when the hurt animation ends. For the first 500 the knockback
      // velocity is applied and the rest of update is skipped.
      case 3:
        this.hitTimer = (int)(this.hitTimer + this.gameState.gameLevel.step);
        if (!this.controller.playing) {
          this.state = 0;
          return;
        } 
        if (this.hitTimer < 500) {
          this.velocity.x = this.knockback;
          return;
        } 
        break;
      case 2:
        // comboIndex was already advanced when this step started, so index comboIndex - 1 is the
        // step now playing.
        comboStep = GameTables.comboSequences[this.stage][this.variant][this.comboIndex - 1];
        if (this.target != null && this
          .target.health <= 0)
          this.target = null; 
        if (this.stage == 0) {
          // Stage 0 lunges forward at speed during frames 60–66 and pushes the target at 1280
          // during frames 76–80. Frame 81 stops the target again.
          if (this.controller.getFrame() >= 60 && this.controller.getFrame() <= 66 && !this.paused) {
            i = (this.facing == 0) ? 1 : -1;
            this.velocity.x = this.speed * i;
          } 
          if (this.controller.getFrame() >= 76 && this.controller.getFrame() <= 80 && this.target != null) {
            i = (this.facing == 0) ? 1 : -1;
            if (!this.gameState.locked)
              this.target.velocity.x = i * 1280; 
          } 
          if (this.controller.getFrame() == 81 && this.target != null)
            this.target.velocity.x = 0; 
        } 
        // Offset of the current sequence from the first combo slot, used as the column into
        // comboHitFrame and comboChainFrame.
        i = this.controller.sequence - lookupState(4);
        if (this.controller.getFrame() >= LevelTable.comboHitFrame[this.stage][i] && !this.busy) {
          k = (this.facing == 0) ? 1 : -1;
          // Stage 1's step 5 hits every kind-1 actor within areaAttackRange. Each hit adds 2000
          // energy, capped at 40000, so five hits add 10000.
          if (this.stage == 1 && comboStep == 5) {
            for (int j = 0; j < this.gameState.actors.size(); j++) {
              actor = (Actor)this.gameState.actors.elementAt(j);
              if (actor.kind == 1 && 
                GameState.distance(this.position, actor.position) <= LevelTable.areaAttackRange) {
                actor.onHitBy(this);
                this.energy = Math.min(40000, this.energy + 2000);
              } 
            } 
            this.busy = true;
          } else {
            // Other steps hit up to two actors found by the game state. Both get a hit effect
            // spawned one stepX ahead of the player, but only the first target adds energy.
            this.target = this.gameState.findTarget(this);
            this.secondary = this.gameState.findSecondary(this);
            if (this.target != null) {
              this.target.attackIndex = ((GameLevel) this.gameState).spawnEffect(this.position.x + k * this.stepX, this.position.y);
              this.target.onHitBy(this);
              this.busy = true;
              this.energy = Math.min(40000, this.energy + 2000);
            } 
            if (this.secondary != null && this.secondary.status != 3) {
              this.secondary.attackIndex = ((GameLevel) this.gameState).spawnEffect(this.position.x + k * this.stepX, this.position.y);
              this.secondary.onHitBy(this);
              this.busy = true;
            } 
          } 
        } 
        // The step advances when its animation ends, or early on the frame after the chain frame
        // if another press was queued.
        if (!this.controller.playing || (this.inputQueued && this.controller.getFrame() == LevelTable.comboChainFrame[this.stage][i] + 1)) {
          if (this.inputQueued && this.comboIndex < 3) {
            // A 0 entry in the combo row ends the chain, as does reaching the third step.
            if ((comboStep = GameTables.comboSequences[this.stage][this.variant][this.comboIndex]) != 0) {
              this.busy = false;
              playAnimation(comboStep);
              this.comboIndex++;
            } else {
              this.comboIndex = 0;
              this.state = 0;
            } 
          } else {
            this.comboIndex = 0;
            this.state = 0;
          } 
          this.inputQueued = false;
        } 
        break;
      // Charging fires weapon 0 once at the charge-fire frame. After 3000 with the animation
      // stopped, slot 11 plays, and when it ends the player returns to idle.
      case 1:
        this.timer = (int)(this.timer + this.gameState.gameLevel.step);
        if (this.controller.getFrame() == LevelTable.chargeFireFrame[this.stage] && !this.busy) {
          weapon = (AttackAbility)this.weapons.elementAt(0);
          weapon.status = 2;
          this.busy = true;
        } 
        if (!this.controller.playing && this.controller.sequence == lookupState(11)) {
          this.timer = 0;
          this.state = 0;
        } else if (this.timer > 3000 && !this.controller.playing) {
          this.controller.play(lookupState(11), 1, 1);
        } 
        break;
    } 
  }
  
  /**
   * Maps combo step values 1 to 5 onto animation slots 4 to 8. Any other value plays nothing.
   */
  private void playAnimation(int step) {
    switch (step) {
      case 1:
        this.controller.play(lookupState(4), 1, -1);
        break;
      case 2:
        this.controller.play(lookupState(5), 1, -1);
        break;
      case 3:
        this.controller.play(lookupState(6), 1, -1);
        break;
      case 4:
        this.controller.play(lookupState(7), 1, -1);
        break;
      case 5:
        this.controller.play(lookupState(8), 1, -1);
        break;
    } 
  }
  
  private void handleInput() {
    // The special key cancels any queued combo. It spends a full bar on the special when powered,
    // otherwise it starts or restarts a charge.
    if (MathUtil.isPressed(131104)) {
      this.idleTimer = 0;
      this.comboIndex = 0;
      this.inputQueued = false;
      if (this.state == 6)
        return; 
      // Stage 0 uses the slot-8 sequence for its special, and stage 1 uses sequence 12 directly.
      if (this.powered) {
        this.energy -= 40000;
        this.busy = false;
        this.state = 6;
        this.attackCount = 0;
        if (this.stage == 0) {
          this.controller.play(lookupState(8), 1, -1);
        } else if (this.stage == 1) {
          this.controller.play(12, 1, -1);
        } 
      } else if (this.state != 1) {
        // Starts the charge-in sequence and sets its start frame for a later replay.
        this.busy = false;
        this.controller.play(lookupState(9), 1, -1);
        Animation animation = this.controller;
        short[] range = animation.sequences[lookupState(10)];
        // Example: if the current sequence spans frames 20–35 and the follow-up begins at 28,
        // startFrame becomes 8. A follow-up outside that span gives 0.
        int i = range[0];
        // start offset of the follow-up sequence inside the current one, 0 if outside
        if (i < animation.sequences[animation.sequence][0] || i > animation.sequences[animation.sequence][1]) {
          i = 0; 
        } else {
          i -= animation.sequences[animation.sequence][0];
        } 
        animation.startFrame = (short)i;
        this.state = 1;
      } else if (!this.controller.playing) {
        // A repeated press after the charge animation has stopped plays the charge loop again from
        // the controller's current step and restarts the 3000 timer.
        this.busy = false;
        this.timer = 0;
        this.controller.play(lookupState(10), 1, -1);
        this.controller.startFrame = this.controller.step;
      } 
    } else if (MathUtil.wasPressed(4112)) {
      if (this.state == 6)
        return; 
      this.idleTimer = 0;
      // The first press starts the combo with the row's first step. Later presses only queue the
      // next step when one exists and none is queued.
      if (this.state != 2) {
        this.busy = false;
        this.inputQueued = false;
        playAnimation(GameTables.comboSequences[this.stage][this.variant][this.comboIndex]);
        this.state = 2;
        this.comboIndex++;
      } else if (!this.inputQueued && this.comboIndex < 3 && 
        GameTables.comboSequences[this.stage][this.variant][this.comboIndex] != 0) {
        this.busy = false;
        this.inputQueued = true;
      } 
    } 
  }
  
  public final void onCollide(Actor other) {
    if (isDying())
      return; 
    switch (other.kind) {
      case 4:
        switch (((Placement)other).type) {
          case 39:
            other.retire();
            break;
          case 40:
            // Removes every ability actor with shotCount 13 from the shared actor list. i is
            // stepped back after each removal so the element that slides into slot i is still
            // checked.
            for (int i = 0; i < this.gameState.actors.size(); i++) {
              Actor actor = (Actor)this.gameState.actors.elementAt(i);
              if (actor.kind == 3 && ((AttackAbility)actor).shotCount == 13) {
                this.gameState.actors.removeElementAt(i);
                i--;
              } 
            } 
            other.retire();
            break;
        } 
        break;
    } 
  }
  
  public final void onHitBy(Actor other) {
    // Hits are ignored during hit stun, dying and the special, which makes those states immune to
    // further damage.
    if (this.state == 3 || this.state == 4 || this.state == 6)
      return; 
    this.state = 3;
    this.health = Math.max(0, this.health - other.damage);
    // Placements push the player opposite to its own facing, and other attackers push along the
    // attacker's facing. For example, an attacker facing 0 gives toFixed(2).
    if (other.kind == 4) {
      this.knockback = (this.facing == 0) ? toFixed(-2) : toFixed(2);
    } else {
      this.knockback = (other.facing == 0) ? toFixed(2) : toFixed(-2);
    } 
    // Only a kind-1 unit of type 14 grants the invulnerability window after the hit.
    if (other.kind == 1 && ((MobileUnit)other).unitType == 14) {
      this.invulnerableTimer = 0;
      this.invulnerable = true;
    } 
    this.hitTimer = 0;
    this.comboIndex = 0;
    this.inputQueued = false;
    if (other.damage > 0)
      this.gameState.gameLevel.vibrate(); 
    // At zero health the death sequence starts at its last frame as startFrame, and the game moves
    // to phase 8 instead of playing the hurt animation.
    if (this.health <= 0) {
      this.state = 4;
      this.controller.play(lookupState(3), 1, -1);
      this.controller.startFrame = this.controller.maxFrame;
      this.gameState.setPhase(8);
      return;
    } 
    this.controller.play(lookupState(2), 1, -1);
  }
  
  public final void setPaused(boolean paused) {
    this.paused = paused;
  }
  
  public final void init() {
    switch (this.stage) {
      case 0:
        this.animator = this.gameState.loadSprite(18);
        this.controller = new Animation();
        this.controller.setSequences(LevelTable.playerFrames, this.animator);
        break;
    } 
    // Schedules the first idle variation 3000 to 4999 after the current game time.
    this.nextIdleTime = (this.gameState.game.gameTime + 3000L + Math.abs(this.random.nextInt() % 2000));
    this.controller.play(lookupState(0), 2, -1);
  }
  
  public final void respawn(Position spawn, int health, int energy) {
    this.state = 0;
    this.controller.play(lookupState(0), 2, -1);
    this.invulnerable = false;
    this.flashOn = false;
    this.position.setPosition(spawn);
    this.facing = 0;
    // Health is restored to maxHealth, and energy is taken from the argument.
    this.health = this.maxHealth;
    this.energy = energy;
    ((GameLevel) this.gameState).clampCameraToPlayer();
    this.idleTimer = 0;
    this.attackIndex = -1;
  }
}
