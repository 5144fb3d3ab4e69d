package unnamed;

final class Robot extends Placement implements ProductTables {

	private Animation animation = new Animation();
	private int anchorX;
	private int anchorY;
	private int timer;
	private int hitCount;

	public final void copyFrom(Robot other) {
		super.copyBase(other);
		this.animation = new Animation();
		this.animation.copyFrom(other.animation);
		this.timer = other.timer;
		this.anchorX = other.anchorX;
		this.anchorY = other.anchorY;
	}

	public final void copyBase(Placement other) {
		super.copyBase(other);
	}

	public final void draw(Painter painter, Position camera) {
		int dx = toScreen(position.x - camera.x);
		int dy = toScreen(position.y - camera.y);
		Animation efx;
		if (this.state == 4) {
			return;
		}
		switch (type) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 9:
		case 13:
		case 50:
			animation.frames.draw(painter, 0, animation.getFrame(), dx, dy,
					20, 0);
			if (this.type == 1) {
				drawOverlay(painter, camera);
			}
			break;
		case 10:
			animation.frames.draw(painter, 0, animation.getFrame(), dx, dy,
					20, 5);
			break;
		case 17:
		case 46:
			break;
		case 31:
			if (isDying()) {
				animation.frames.draw(painter, 0, animation.getFrame(), dx
						+ toScreen(boxX + boxWidth / 2), dy + toScreen(boxY + boxHeight / 2),
						3, 0);
				break;
			}
			// while not dying it is drawn like any other actor
		default:
			super.draw(painter, camera);
			break;
		}
		if (effectIndex < 0) {
			return;
		}
		if ((efx = this.game.effects[effectIndex]).playing) {
			efx.frames.draw(painter, 0, efx.getFrame(),
					toScreen(efx.position.x - camera.x),
					toScreen(efx.position.y - camera.y),
					3, 0);
		} else {
			this.effectIndex = -1;
		}
	}

	public final void update(long elapsed) {
		Actor target;
		Position camera;
		int savedX;
		int savedW;
		Placement next;
		if (this.state == 4) {
			return;
		}
		animation.update(elapsed = this.game.screen.frameTime, 0);
		this.timer += this.game.screen.frameTime;
		switch (type) {
		case 1:
		{
			if ((this.animation.sequence == 2) && (this.timer > 3000)) {
				this.timer = 0;
				this.animation.play(3, 1, 1);
				this.hitCount = 0;
			}
			if ((this.animation.sequence == 0) && (this.timer > 3000)) {
				this.timer = 0;
				this.animation.play(2, 2, -1);
			}
			if ((this.animation.sequence == 3)
					&& (this.animation.getFrame() == 13)) {
				// widen the hit box for the attack frame, then restore it
				savedX = position.x;
				savedW = this.boxWidth;
				position.x -= robotAttackReach >> 1;
				this.boxWidth += robotAttackReach;
				camera = this.game.getCamera();
				target = this.game.getPlayer();
				this.facing = ((target.position.x >= position.x) ? 0 : 128);
				GameState.checkAttack(this.game.world, target, camera);
				position.x = savedX;
				this.boxWidth = savedW;
			}
			if ((this.animation.sequence != 3)
					|| (this.animation.playing == true)) {
				return;
			}
			this.hitCount += 1;
			this.timer = 0;
			if ((this.aggressive != true) || (this.hitCount >= 2)) {
				this.animation.play(0, 1, 1);
				return;
			}
			this.animation.play(3, 1, 1);
		}
		break;
		case 3:
		{
			if ((this.state != 3) || (this.animation.playing == true)) {
				return;
			}
			if (subtype == -1) {
				setState(4);
				return;
			}
			this.state = 0;
			this.type = subtype;
			this.subtype = 3;
			this.animation.setSequences(pickupSequences, this.game.pickupSprite);
			this.boxX = this.game.pickupBoxX;
			this.boxY = this.game.pickupBoxY;
			this.boxWidth = this.game.pickupBoxWidth;
			this.boxHeight = this.game.pickupBoxHeight;
			switch (type) {
			case 4:
				this.animation.play(0, 2, -1);
				break;
			case 5:
				this.animation.play(4, 2, -1);
				break;
			case 7:
				this.animation.play(2, 2, -1);
				break;
			}
			position.x += (this.boxX + (this.boxWidth >> 1) - toFixed(this.animation.frames.width >> 1));
			position.y += (this.boxY + (this.boxHeight >> 1) - toFixed(this.animation.frames.height >> 1));
			this.changed = true;
		}
		break;
		case 4:
		case 5:
		case 7:
		{
			if (this.state != 3 || this.animation.playing == true)
				return;
			this.setState(4);
		}
		break;
		case 9:
		case 10:
		{
			if ((this.animation.playing != true) && (this.isDying() != true)) {
				this.animation.play(1, 2, -1);
			}
			if (this.state != 1)
				return;
			this.state = 0;
			return;
		}
		case 13: {
			if (this.state != 3 || this.animation.playing == true)
				return;
			this.state = 4;
			next = this.nextActor;
			while (next != null) {
				next.setState(4);
				next = next.nextActor;
			}
			return;
		}
		default:
			break;
		}
	}

	public final void onCollide(Actor actor) {
		Actor other;
		Robot r;
		Character c;
		int i;
		Position spawnPosition;
		Placement next;
		Placement candidate;

		other = actor;
		r = this;
		if ((r.isDying()) || (other.kind != 0)) {
			other = actor;
			r = this;
			if ((r.isDying()) || (other.kind != 2)
					|| (((WalkerAi) other).variant != 0)) {
				other = actor;
				r = this;
				if (!r.isDying()) {
					if (other.kind != 1) {
					} else {
						switch (r.type) {
						case 9:
						case 10:
						case 31:
						case 33:
							other.onHit(r);
							r.die();
							break;
						default:
							break;
						}
					}
				}
				return;
			}
			switch (r.type) {
			case 10:
			case 9:
			case 31:
				r.onHit(other);
				break;
			default:
				break;
			}
		} else {
			switch (r.type) {
			case 1:
				if ((r.animation.sequence != 2)
						&& (r.animation.sequence != 3)) {
					return;
				}
				other.onHit(r);
				break;
			case 10:
			case 9:
				other.onHit(r);
				r.die();
				break;
			case 4:
			case 5:
			case 7:
			case 31:
			case 33:
				System.out.println("Hit energon!");
				r.die();
				break;
			case 19:
				other.onHit(r);
				break;
			default:
				return;
			case 14:
				r.setState(4);
				for (next = r.previousActor; next != null; next = next.previousActor)
					if (next.type == r.type) {
						next.setState(4);
					}
				for (next = r.nextActor; next != null; next = next.nextActor) {
					if (next.type != r.type) {
						continue;
					}
					next.setState(4);
				}
				c = (Character) other;
				c.controller.play(stateAnimations[0][c.stage], 2, -1);
				c.state = 0;
				c.comboIndex = 0;
				if ((r.nextActor != null) && (r.nextActor.type != r.type)) {
					spawnPosition = new Position(0, 0);
					spawnPosition.setPosition(r.nextActor.position);
					if ((r.nextActor.width > 0) && (r.nextActor.height > 0)) {
						spawnPosition.x += (r.nextActor.width >> 1)
								- (r.game.viewWidth - r.nextActor.width);
						spawnPosition.y += r.nextActor.height >> 1;
					}
					((GameLevel) r.game).spawnPoint = spawnPosition;
				}
				System.out.println("Spawn megatron");
				if (r.game.levelIndex == 8) {
					i = 0;
					while (i < r.game.world.pending.size()) {
						candidate = (Placement) r.game.world.pending
								.elementAt(i);
						if ((candidate.type == 38) && (candidate.subtype == 1)) {
							Integer partKey;
							partKey = new Integer(25);
							if (((GameLevel) r.game).partCache
									.containsKey(partKey)) {
								System.out
								.println("REMOVE DREADBOT PAPERDOLL");
								((GameLevel) r.game).partCache
								.remove(partKey);
							}
							System.out.println("Spawning enemy");
							r.game.spawn(candidate);
							r.game.activeActors.addElement(candidate);
							r.game.world.pending
							.removeElementAt(i);
							System.out
							.println("Spawning enemy done");
							break;
						}
						i += 1;
					}
				}
				((GameLevel) r.game).onBossSpawned();
				break;
			}
			return;
		}
	}

	public final void onHit(Actor attacker) {
		if ((this.isDying()) || (attacker.isDying())) {
			return;
		}
		if (this.type != 1) {
		} else if (this.animation.sequence == 0) {
		} else if (attacker.kind != 2) {
			attacker.onHit(this);
			return;
		}
		switch (attacker.kind) {
		case 0:
		{
			this.health = Math.max(
					0,
					this.health
					- this.game.damageTable[((Character) attacker).stage][1
					                                       + ((Character) attacker).comboIndex
					                                       - 1]);
			this.state = 1;
		}
		break;
		case 2:
			if (((WalkerAi) attacker).variant == 0) {
				if ((this.type == 10) || (this.type == 9) || (this.type == 31)) {
					this.health = Math.max(0, this.health
							- ((WalkerAi) attacker).damage);
					this.state = 1;
					attacker.actionState = 4;
					break;
				}
			}
			if (this.type == 1) {
				this.health = Math.max(0, this.health
						- ((WalkerAi) attacker).damage);
				break;
			}
			return;
		default:
			break;
		}

		if (this.health == 0) {
			if (this.type == 3) {
				this.setState(3);
				return;
			} else {
				this.die();
				attacker.currentTarget = null;
			}
		}
	}

	private void die() {
		switch (type) {
		case 1:
			this.setState(3);
			if (this.nextActor != null) {
				this.nextActor.setState(3);
			}
			break;
		case 3:
		case 31:
		case 33:
		case 9:
		case 10:
			this.setState(3);
			break;
		case 4:
		case 5:
		case 7:
			this.setState(3);
			break;
		default:
			this.state = 4;
			break;
		}
	}

	public final void setState(int newState) {
		int previousState;
		previousState = this.state;
		switch (newState) {
		case 4: {
			short currentType = type;
			break;
		}
		case 3: {
			switch (type) {
			case 1:
				this.animation.play(1, 1, -1);
				break;
			case 33:
			case 3:
			case 13:
				this.animation.play(1, 1, -1);
				break;
			case 31:
				this.animation.play(0, 1, -1);
				break;
			case 4:
				this.animation.play(1, 1, -1);
				game.dropSmallEnergon(position);
				break;
			case 5:
				this.animation.play(5, 1, -1);
				game.dropMediumEnergon(position);
				break;
			case 7:
				this.animation.play(3, 1, -1);
				game.dropLargeEnergon(position);
				break;
			case 9:
			case 10:
				this.animation.play(2, 1, -1);
				break;
			}
			this.game.stats.destroyedCount++;
			break;
		}
		}
		this.state = newState;
	}

	public final void initAnimation() {
		EnemyDefinition frameSet;
		switch (this.type) {
		case 3:
			frameSet = this.game.getSprite(41);
			this.animation = new Animation();
			this.animation.setSequences(crateSequences, frameSet);
			this.animation.play(0, 1, -1);
			break;
		case 31:
		{
			animation = new Animation();
			animation.copyFrom(null);
		}
		break;
		case 4:
			this.animation = new Animation();
			this.animation.setSequences(pickupSequences, this.game.pickupSprite);
			this.animation.play(0, 2, -1);
			break;
		case 5:
			this.animation = new Animation();
			this.animation.setSequences(pickupSequences, this.game.pickupSprite);
			this.animation.play(4, 2, -1);
			break;
		case 7:
			this.animation = new Animation();
			this.animation.setSequences(pickupSequences, this.game.pickupSprite);
			this.animation.play(2, 2, -1);
			break;
		case 50:
			frameSet = this.game.getSprite(47);
			this.animation = new Animation();
			this.animation.setFrameSet(frameSet);
			this.animation.play(0, 2, -1);
			break;
		case 9:
		case 10:
		{
			this.animation = new Animation();
			this.animation.copyFrom(null);
		}
		break;
		}

		this.width = toFixed(this.animation.frames.width);
		this.height = toFixed(this.animation.frames.height);
	}

	public final void drawBars(Painter g, Position camera, int y) {
		int x;
		PartDefinition p;
		short barWidth;
		int h;
		x = toScreen(position.x - camera.x) + (this.animation.frames.width >> 1) - 7;
		p = this.game.healthParts;
		barWidth = p.widths[0];
		h = p.heights[0];
		int fill = barWidth * this.health / this.maxHealth;
		if (this.displayedHealth > fill) {
			this.displayedHealth--;
		}
		if (this.health == 0) {
			this.displayedHealth--;
			if (this.displayedHealth > 0) {
				p.drawPart(g, x, y, 0);
				g.setClip(x - barWidth / 2, y, this.displayedHealth, h);
				p.drawPart(g, x, y, 2);
				g.setClip(x - barWidth / 2, y, fill, h);
				p.drawPart(g, x, y, 1);
				g.setClip(0, 0, this.game.screen.width, this.game.screen.height);
			}
		} else {
			p.drawPart(g, x, y, 0);
			g.setClip(x - barWidth / 2, y, this.displayedHealth, h);
			p.drawPart(g, x, y, 2);
			g.setClip(x - barWidth / 2, y, fill, h);
			p.drawPart(g, x, y, 1);
			g.setClip(0, 0, this.game.screen.width, this.game.screen.height);
		}
	}
}
