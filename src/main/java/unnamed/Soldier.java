/*
 * Runs an enemy soldier as a numbered state machine. setState resets stateTimer, plays the
 * sequence for the new state and unit type, sets or zeroes velocity, and stores the state last.
 * update then advances the timer, animation and attack ability, and runs the branch for the
 * current state, which moves the unit and calls setState when a timer, distance or animation
 * condition is met. takeHit and onEncounter push states from outside: 5 on a hit, 6 on death, and
 * 9 or 2 on contact. update reads target.position before its switch, so target must be set before
 * the first tick.
 */
package unnamed;

import java.util.Random;

// Soldier - enemy unit driven by a state machine
public final class Soldier extends MobileUnit implements ProductTables {

	/**
	 * The super constructor fills the defaults first; this one then replaces speed, acceleration
	 * and position with values for the given type and coordinates.
	 */
	public Soldier(GameState level, Placement placement, int x, int y, int type) {
		super(level, placement);

		this.kind = 1;
		this.world = level;
		this.unitType = type;
		this.position = new Position(x, y);
		this.maxSpeed = this.world.speedTable[type][1];
		this.acceleration = this.world.speedTable[type][2];
		this.verticalVelocity = 0;
		this.velocity = new Position(0, 0);
		this.overlayIndex = -1;

		// A placement only supplies health and damage when its health is positive; otherwise the
		// soldier gets 40 health and 10 damage.
		if (placement != null && placement.health > 0) {
			this.health = this.maxHealth = placement.health;
			this.damage = placement.attackDamage;
		} else {
			this.health = this.maxHealth = 40;
			this.damage = 10;
		}

		this.state = 0;
		this.hitWidth = enemyHitWidth;
		this.hitHeight = enemyHitHeight;
		this.hitOffsetX = enemyHitOffsetX - (this.hitHeight >> 1);
		this.hitOffsetY = enemyHitOffsetY - (this.hitWidth >> 1);
		this.width = enemyWidth;
		this.height = enemyHeight;

		if (this.unitType == 11)
			this.sightRange = enemyLongSightRange;
		else
			this.sightRange = enemySightRange;

		this.stepSize = enemyStepSize;
		this.spawnY = this.hitOffsetY;
		this.velocity = new Position(0, 0);
		this.facing = 128;
		this.spawner = placement;
		// The given y is moved up by hitOffsetY plus height, so the body sits above the point
		// passed in.
		this.position.y -= this.hitOffsetY + this.height;
		this.minRange = FixedMath.cos(enemyHitWidth >> 1);
		// minRange and maxRange bound the horizontal gap kept by moveIntoRange, which types 2 and
		// 10 use in state 3.
		this.maxRange = this.world.screenWidth >> 1;
		// This ability is ticked every update; state 4 of type 2 sets its status to 2 to fire it.
		this.attackAbility = new AttackAbility(this.world, this, 12, 0);

		selectAnimation();
	}

	/**
	 * Current AI state, 0 to 11; the case comments in update give what each one does.
	 */
	private int state;
	/**
	 * Accumulates clock.elapsedTime since the last setState, and each state's thresholds compare
	 * against it; a few paths preset it to 500 so a threshold is reached sooner.
	 */
	private int stateTimer;
	/**
	 * Makes sure an attack window deals only one hit; it is cleared on entering state 4 and when
	 * the frame moves off the hit frame.
	 */
	private boolean fireLatch;
	private static Random random = new Random();
	/**
	 * Heading from 0 to 255 that state 9 turns into velocity through headingCos and sin.
	 */
	private int targetHeading;
	private int attackFrame;

	private Position moveTarget;
	/**
	 * While true, state 11 moves only vertically toward moveTarget; once cleared it moves only
	 * horizontally.
	 */
	private boolean waypointActive;
	private AttackAbility attackAbility;

	// Overrides MobileUnit.draw - Draws the unit, then its overlay
	public final void draw(Painter g, Position camera) {
		super.draw(g, camera);
		drawOverlay(g, camera);
	}

	// Sets up the animation sequences for the unit type
	public final void selectAnimation() {
		// All types share enemy definition 25 and differ only in sequence table, animSet and
		// attackFrame; any other type keeps a fresh Animation with no sequences set.
		EnemyDefinition enemyDef = this.world.getEnemyDefinition(25);
		this.animation = new Animation();

		switch (this.unitType) {
			case 1:
				this.animation.setSequences(enemySequences, enemyDef);
				this.animation.play(0, 2, -1);
				this.attackFrame = 12;
				break;
			case 2:
				this.animation.setSequences(GameTables.alphaSequences, enemyDef);
				this.animation.play(0, 2, -1);
				this.animSet = 2;
				break;
			case 10:
				this.animation.setSequences(GameTables.shadowSequences, enemyDef);
				this.animation.play(0, 2, -1);
				this.animSet = 1;
				break;
			case 11:
				this.animation.setSequences(GameTables.electricitySequences, enemyDef);
				this.animation.play(0, 2, -1);
				this.animSet = 3;
				this.attackFrame = 26;
				break;
		}

		this.hitWidth = enemyHitWidth;
		this.hitHeight = enemyHitHeight;
	}

	/**
	 * State machine - switches the AI state and sets up its animation and movement.
	 */
	private void setState(int newState) {
		// The timer is reset before the switch so that a case can still preset it, as type 1 does
		// in state 8.
		this.stateTimer = 0;

		switch (newState) {
			case 1:
				switch (this.unitType) {
					case 1:
					case 11: this.animation.play(1, 2, -1); break;
					case 10: this.animation.play(1, 2, -1); break;
					case 2: this.animation.play(1, 2, -1); break;
				} break;

			case 2:
				this.velocity.y = this.velocity.x = 0;
				switch (this.unitType) {
					case 1:
					case 10:
					case 11: this.animation.play(0, 2, -1); break;
					case 2: this.animation.play(0, 2, -1); break;
				} break;

			case 3:
				switch (this.unitType) {
					case 1:
					case 3:
					case 11: {
						// Chasing is handed to others: if any living unit of the same kind is
						// closer to its own target than this unit is to its target, this one
						// wanders in state 9 instead. For example, at distances 300 here and 200
						// for another unit, this unit wanders. The loop also meets this unit, but
						// its distance is never less than itself.
						boolean otherChasing = false;
						int myDistToTarget = GameState.distance(this.position, this.target.position);

						for (int i = 0; i < this.world.actors.size(); i++) {
							Actor actor = (Actor)this.world.actors.elementAt(i);
							if (actor.kind == this.kind) {
								MobileUnit unit = (MobileUnit)actor;
								if (unit.target != null) {
									int otherDistToTarget = GameState.distance(unit.position, unit.target.position);
									if (unit.health > 0 && otherDistToTarget < myDistToTarget)
										otherChasing = true;
								}
							}
						}

						if (otherChasing) {
							newState = 9;
							// Masking with 0xFF gives a heading from 0 to 255 even when nextInt is
							// negative.
							int randomAngle = random.nextInt() & 0xFF;
							this.velocity.x = FixedMath.multiply(this.maxSpeed, FixedMath.headingCos(randomAngle));
							this.velocity.y = FixedMath.multiply(this.maxSpeed, FixedMath.sin(randomAngle));
							this.facing = (this.velocity.x > 0) ? 0 : 128;
						}
						switch (this.unitType) {
							case 1: case 11: this.animation.play(1, 2, -1); break;
						} break;
					}
					case 2: this.animation.play(1, 2, -1); break;
					case 10: this.animation.play(1, 2, -1); break;
				} break;

			case 4:
				this.velocity.y = this.velocity.x = 0;
				this.fireLatch = false;
				switch (this.unitType) {
					case 1: this.animation.play(5, 1, -1); break;
					case 10: this.animation.play(5, 1, -1); break;
					case 11: this.animation.play(4, 1, -1); break;
					case 2: this.animation.play(4, 1, -1); this.facing = (this.position.x > this.target.position.x) ? 128 : 0; break;
				} break;

			case 5:
				this.velocity.y = this.velocity.x = 0;
				switch (this.unitType) {
					case 1:
					case 11: this.animation.play(2, 1, -1); break;
					case 10: this.animation.play(3, 1, -1); break;
					case 2: this.animation.play(2, 1, -1); break;
				} break;

			case 6:
				switch (this.unitType) {
					case 1: this.animation.play(3, 1, -1); break;
					case 2: this.animation.play(3, 1, -1); break;
				} break;

			case 7:
				this.animation.play(0, 2, -1);
				break;

			case 8:
				this.velocity.y = this.velocity.x = 0;
				switch (this.unitType) {
					case 1: this.animation.play(4, 1, -1); this.stateTimer = 500; break;
					case 10: this.animation.play(4, 1, -1); this.facing = (this.target.position.x > this.position.x) ? 0 : 128; break;
					case 11: this.animation.play(3, 1, -1); break;
				} break;

			// Velocity comes from whatever targetHeading holds at the moment of the call, so
			// callers that want a new heading must set it first.
			case 9: {
				// Move along the stored heading
				this.velocity.x = FixedMath.multiply(this.maxSpeed, FixedMath.headingCos(this.targetHeading));
				this.velocity.y = FixedMath.multiply(this.maxSpeed, FixedMath.sin(this.targetHeading));
				this.facing = (this.velocity.x > 0) ? 0 : 128;
				this.animation.play(1, 2, -1);
				break;
			}

			case 10:
				this.animation.play(2, 1, -1);
				this.facing = (this.target.position.x > this.position.x) ? 0 : 128;
				this.velocity.y = this.velocity.x = 0;
				break;

			// Picks a waypoint three quarters of attackRange away on the side opposite the target,
			// and spread/8 above or below at random. For example, attackRange 400 gives an x
			// offset of 300. nextInt()%2 made absolute gives only 0 or 1.
			case 11: {
				switch (this.unitType) {
					case 2: this.animation.play(1, 2, -1); break;
					case 10: this.animation.play(1, 2, -1); break;
				}
				int vertical_dir = Math.abs(random.nextInt() % 2);
				int desired_x = (this.position.x > this.target.position.x)
					? this.position.x + 3 * this.world.attackRange / 4
					: this.position.x - 3 * this.world.attackRange / 4;
				int desired_y = (vertical_dir > 0)
					? this.position.y + this.world.spread / 8
					: this.position.y - this.world.spread / 8;
				this.moveTarget = new Position(0, 0);
				this.moveTarget.x = desired_x;
				this.moveTarget.y = desired_y;
				this.waypointActive = true;
				this.targetHeading = GameState.angleBetween(this.position, this.moveTarget);
				this.facing = (this.position.x > this.target.position.x) ? 128 : 0;
				break;
			}
		}

		// Assigned last because case 3 may have replaced newState with 9.
		this.state = newState;
	}

	// Main AI update loop handling movement, combat, and state transitions
	public final void update(long timestamp) {
		accelerateTurn();
		this.stateTimer = (int)(this.stateTimer + this.world.clock.elapsedTime);
		this.animation.update(this.world.clock.elapsedTime, this.animSet);
		this.attackAbility.updateAttack(timestamp);

		if (this.overlayIndex >= 0 && !this.world.overlays[this.overlayIndex].playing)
			this.overlayIndex = -1;

		// Computed once per tick; state 3 passes it to pursueTarget or moveIntoRange.
		int distance_to_target = GameState.distance(this.position, this.target.position);
		Character target_char = (Character)this.target;
		int playerX = this.world.getPlayer().position.x;
		// Positive when the soldier is right of the player. States 1, 2 and 9 hold it inside the
		// band from 0 to attackRange.
		int distToPlayer = this.position.x - playerX;

		// Type 10 drops into the hold state whenever its target's state is 1, except while idle,
		// hit or already holding.
		if (this.unitType == 10 && target_char.state == 1 && this.health > 0 && this.state != 10 && this.state != 0 && this.state != 5)
			setState(10);

		switch (this.state) {
			// State 0: Idle until in range
			case 0: {
				Position playerPos = this.world.getPlayer().position;
				if (this.isInRange(playerPos))
					setState(2);
				break;
			}
			// State 1: Moving - Walking toward target
			case 1:
				this.velocity.x = (this.position.x < this.target.position.x) ? this.maxSpeed : -this.maxSpeed;
				this.facing = (this.target.position.x > this.position.x) ? 0 : 128;
				if (distToPlayer > 0 && distToPlayer < this.world.attackRange)
					setState(2);
				break;

			// State 2: Waiting before chasing or attacking
			case 2:
				// Leaving the band sends the unit back to walking, and the type switch below still
				// runs in the same tick.
				if (distToPlayer < 0 || distToPlayer > this.world.attackRange)
					setState(1);

				switch (this.unitType) {
					case 1:
					case 3:
					case 11:
						// After 1000 time units, types 1, 3 and 11 go straight to state 8 if
						// findTarget returns their current target, and otherwise chase.
						if (this.stateTimer > 1000) {
							Actor chosen = this.world.findTarget(this);
							if (this.target == chosen)
								setState(8);
							else
								setState(3);
						}
						break;
					case 10:
					case 2:
						if (this.stateTimer > 1500)
							setState(3);
				}
				break;

			// State 3: Chasing - Pursuing target
			case 3:
				if (this.target != null) {
					switch (this.unitType) {

						case 1:
						case 3:
						case 11: {
							// pursueTarget returns true only once the gap is closed and the target
							// is in range.
							if (this.pursueTarget(distance_to_target))
								setState(8);
							break;
						}

						case 10:
						case 2:
							this.facing = (this.velocity.x > 0) ? 0 : 128;
							// Types 2 and 10 keep closing in for up to 2000 time units. If the
							// next step would take them out of the band in front of the player,
							// they reposition via state 11. Once aligned or out of time, type 2
							// attacks at once and type 10 prepares first.
							if (!this.moveIntoRange(distance_to_target) && this.stateTimer < 2000) {
								int nextDistToPlayer = this.position.x + this.velocity.x - this.world.getPlayer().position.x;
								if (nextDistToPlayer < 0 || nextDistToPlayer > this.world.attackRange) {
									setState(11);
									this.velocity.x = this.velocity.y = 0;
								}
							} else {
								if (this.unitType != 2)
									setState(8);
								else
									setState(4);
							}
					}
				}
				break;

			// State 4: Attacking
			case 4: {
				boolean playerHit = false;
				switch (this.unitType) {

					case 1:
					case 3:
					case 11:
						// A hit needs the exact attack frame, the target in range and a clear
						// latch. The impact overlay is placed one body width ahead, on the side
						// the unit faces.
						if (this.animation.getFrame() == this.attackFrame && this.isInRange(this.target) && !this.fireLatch) {
							this.fireLatch = true;
							playerHit = true;
							int offset = (this.facing == 0) ? 1 : -1;
							this.target.overlayIndex = ((GameLevel)this.world).addOverlay(this.position.x + offset * this.width, this.position.y);
							this.target.takeHit(this);
						}
						// Frees the latch once the frame moves on, so the same sequence can hit
						// again later.
						if (!playerHit && this.fireLatch && this.animation.getFrame() != this.attackFrame)
							this.fireLatch = false;
						if (!this.animation.playing)
							setState(2);
						break;

					case 2: {
						if (this.animation.getFrame() == 34 && !this.fireLatch) {
							this.attackAbility.status = 2;
							this.fireLatch = true;
						}
						// When sequence 4 ends, sequence 5 is started from its last frame with
						// step -1, so it plays backwards; the end of that sequence returns the
						// unit to waiting.
						if (this.animation.sequence == 4 && !this.animation.playing) {
							this.animation.play(5, 1, 1);
							this.animation.frame = this.animation.maxFrame;
							this.animation.step = -1;
						}
						if (this.animation.sequence == 5 && !this.animation.playing)
							setState(2);
						break;
					}

					case 10: {
						// Frames 26 to 29 are a dash at twice maxSpeed in the facing direction,
						// with one hit per state-4 entry.
						if (this.animation.getFrame() >= 26 && this.animation.getFrame() <= 29) {
							int dash_dir = (this.facing == 0) ? 1 : -1;
							this.velocity.x = 2 * this.maxSpeed * dash_dir;
							if (this.isInRange(this.target) && !this.fireLatch) {
								this.fireLatch = true;
								this.target.overlayIndex = ((GameLevel)this.world).addOverlay(this.position.x + dash_dir * this.width, this.position.y);
								this.target.takeHit(this);
							}
						} else
							this.velocity.x = 0;
						if (!this.animation.playing)
							setState(2);
						break;
					}
				} break;
			}

			// State 5: Hit reaction
			case 5:
				if (!this.animation.playing) {
					switch (this.unitType) {
						case 1:
						case 3:
							this.facing = (this.position.x > this.target.position.x) ? 128 : 0;
							setState(8);
							break;

						// Falls back to the basic unit type
						case 11:
						case 10:
							this.unitType = 1;
							this.animation.setSequences(enemySequences, this.animation.frames);
							setState(2);
							this.animSet = 0;
							this.damage = 10;
							this.sightRange = enemySightRange;
							this.attackFrame = 12;
							break;

						case 2:
							setState(11);
							break;
					}
				}
				break;

			// State 6: Death - Dying animation
			case 6:
				// retire sets pendingState to 3 and counts the unit; the 4 set afterwards replaces
				// it once the death animation has finished.
				if (!this.animation.playing) {
					retire();
					this.velocity.x = this.velocity.y = 0;
					this.pendingState = 4;
				}
				break;

			// State 7: Waiting
			case 7:
				if (this.stateTimer > 1500)
					setState(2);
				break;

			// State 8: Preparing to attack
			case 8:
				if (!this.animation.playing && this.stateTimer > 1000)
					setState(4);
				break;

			// State 9: Wandering along the stored heading, turned back at the edges
			case 9: {
				if (distToPlayer < 0) {
					// nextInt()%128 made absolute is 0 to 127. Adding 192 and masking gives a
					// heading in 192 to 255 or 0 to 63; the other branch gives 64 to 191. Each
					// call to setState(9) also restarts the 2000 timer.
					this.targetHeading = (Math.abs(random.nextInt() % 128) + 192) & 0xFF;
					setState(9);
				} else if (distToPlayer > this.world.attackRange) {
					this.targetHeading = (Math.abs(random.nextInt() % 128) + 64) & 0xFF;
					this.stateTimer = 0;
					setState(9);
				}
				if (this.stateTimer > 2000)
					setState(3);
				break;
			}

			// State 10: Holding still
			case 10:
				if (this.stateTimer > 3500)
					setState(2);
				break;

			// State 11: Repositioning around moveTarget, vertically first
			case 11:
				// When within maxSpeed of the goal, velocity equals the remaining gap, so the next
				// move lands exactly on it. For example, a y gap of 5 with maxSpeed 8 gives a
				// velocity.y of 5 toward the target. An exact y match then ends the vertical leg.
				if (this.waypointActive) {
					if (this.position.y == this.moveTarget.y)
						this.waypointActive = false;
					else if (Math.abs(this.position.y - this.moveTarget.y) <= this.maxSpeed)
						this.velocity.y = -(this.position.y - this.moveTarget.y);
					else
						this.velocity.y = (this.position.y - this.moveTarget.y > 0) ? -this.maxSpeed : this.maxSpeed;
					this.velocity.x = 0;
				} else {
					if (Math.abs(this.position.x - this.moveTarget.x) <= this.maxSpeed)
						this.velocity.x = -(this.position.x - this.moveTarget.x);
					else
						this.velocity.x = (this.position.x - this.moveTarget.x > 0) ? -this.maxSpeed : this.maxSpeed;
					this.velocity.y = 0;
				}

				// After 3000 time units the unit chases again, whether or not it has reached
				// moveTarget.
				if (this.stateTimer > 3000)
					setState(3);
				break;
		}

		// Turn scaling is applied after the state logic, so it acts on this tick's turn speed.
		this.applyTurn();
	}

	// Overrides MobileUnit.takeHit - Handle incoming damage from projectile or melee
	public final void takeHit(Actor attacker) {
		// Hits are ignored while dying. Type 10 takes melee damage from damageTable by stage and
		// combo index, but from shots only when the attack type is 5 or 11. On death it reverts to
		// type 1 sequences before state 6, so the type 1 death animation plays.
		if (this.state != 6) {
			switch (this.unitType) {
				case 10:
					if (attacker.kind == 0) {
						if (this.state != 5)
							this.setState(5);
						Character c = (Character)attacker;
						this.health = Math.max(0, this.health - this.world.damageTable[c.stage][c.comboIndex + 1 - 1]);
						if (this.health <= 0 && this.state != 6) {
							this.unitType = 1;
							this.animSet = 0;
							this.animation.setSequences(enemySequences, this.animation.frames);
							this.setState(6);
							this.pendingState = 3;
							this.world.onUnitDied();
						}
					}

					else if (attacker.kind == 2) {
						WalkerAi shot = (WalkerAi)attacker;

						if (shot.attack.attackType == 5 || shot.attack.attackType == 11) {
							this.setState(5);
							this.health = Math.max(0, this.health - shot.damage);
							if (this.health <= 0 && this.state != 6) {
								this.unitType = 1;
								this.animSet = 0;
								this.animation.setSequences(enemySequences, this.animation.frames);
								this.setState(6);
								this.pendingState = 3;
								this.world.onUnitDied();
							}
						}
					}
					break;

				case 11:
					// Melee contact on type 11 hurts the attacker instead of the soldier, so only
					// shots lower its health.
					if (attacker.kind == 0) {
						// Contact hurts the attacker instead
						attacker.takeHit(this);
					}

					else if (attacker.kind == 2) {
						if (this.state != 5)
							this.setState(5);
						WalkerAi shot = (WalkerAi)attacker;
						this.health = Math.max(0, this.health - shot.damage);
					}

					if (this.health <= 0 && this.state != 6) {
						this.unitType = 1;
						this.animSet = 0;
						this.animation.setSequences(enemySequences, this.animation.frames);
						this.setState(6);
						this.pendingState = 3;
						this.world.onUnitDied();
					}
					break;

				default:
					// Other types always enter the hit reaction, even when the attacker is neither
					// kind 0 nor kind 2.
					this.setState(5);
					if (attacker.kind == 2)
						this.health = Math.max(0, this.health - ((WalkerAi)attacker).damage);

					if (attacker.kind == 0) {
						Character hitter = (Character)attacker;
						this.health = Math.max(0, this.health - this.world.damageTable[hitter.stage][hitter.comboIndex + 1 - 1]);
					}

					if (this.health <= 0 && this.state != 6) {
						this.setState(6);
						this.pendingState = 3;
						this.world.onUnitDied();
					}
					break;
			}
		}
	}

	// Reacts to contact with another actor
	public final void onEncounter(Actor other) {
		// Placements of spawn type 26 are ignored. Type 11 hurts a kind 0 contact unless it is
		// attacking.
		if (other.kind != 4 || ((Placement)other).spawnType != 26) {
			if (this.unitType == 11 && other.kind == 0 && this.state != 4)
				other.takeHit(this);

			if (this.state == 9) {
				this.setState(2);
				// Setting the timer to 500 after setState makes the waiting thresholds of state 2
				// come 500 sooner.
				this.stateTimer = 500;
			}

			else if (this.state == 3 && other.kind == 1) {
				// Here setState(9) runs with the old heading, and the new heading away from the
				// other unit only takes effect at the next state 9 entry.
				this.setState(9);
				int randomness = Math.abs(random.nextInt() % 64);
				this.targetHeading = GameState.angleBetween(other.position, this.position);
			}

			else if ((this.state == 3 || this.state == 11) && other.kind == 4) {
				// The velocity is recomputed after setState so the unit moves straight away from
				// the placement.
				this.setState(9);
				this.targetHeading = GameState.angleBetween(other.position, this.position);
				this.velocity.x = FixedMath.multiply(this.maxSpeed, FixedMath.headingCos(this.targetHeading));
				this.velocity.y = FixedMath.multiply(this.maxSpeed, FixedMath.sin(this.targetHeading));
				this.facing = (this.velocity.x > 0) ? 0 : 128;
			}

			else if (this.state == 11)
				this.waypointActive = false;
		}
	}

	public final void stop() {
		// An external stop sends the soldier back to walking toward its target.
		this.setState(1);
	}
}
