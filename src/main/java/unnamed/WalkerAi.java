/*
 * Models a damaging attack object spawned from an AttackAbility, with hit-box setup by type,
 * movement bookkeeping, collision and drawing. The type chosen at construction picks the box
 * shape, while actionState drives update and render. State 0 is active, 1 holds a type 5 chain in
 * place while its hit ticks run, 3 plays an ending animation, and 4 is ignored by both update and
 * render. onCollide damages each actor at most once, using the hitters list, and decides whether
 * the object ends, latches or continues. Chain and beam types share drawSegments, which also sets
 * dir for the offsets drawn after it.
 */
package unnamed;

import java.util.Vector;

final class WalkerAi extends Actor implements ProductTables {

    /**
     * Set from the owner's kind when an owner exists, and forced to 1 for type 10; onCollide
     * compares it with 5 and 0.
     */
    byte variant;
    /**
     * Fixed-point x where the chain or beam starts; drawSegments measures the head and segments
     * from it.
     */
    int baseX;
    /**
     * In held state 1, a type 5 object adds each clock delta here and counts a hit tick whenever
     * the total passes 200.
     */
    private int hitTimer;
    private int hitCount;
    /**
     * Holds -1 or 1. drawSegments writes it, and render reuses it for the effect and hit-sprite
     * offsets.
     */
    private int dir;
    private Animation animation = new Animation();
    int spawnSlot;
    AttackAbility attack;
    /**
     * Animations advanced in state 0 and dropped once they stop playing; type 6 draws them along
     * the beam.
     */
    private Vector effects;
    /**
     * Actors already damaged, so each is hit at most once during this object's life.
     */
    private Vector hitters;
    public byte type;

    WalkerAi(GameState state, AttackAbility attackability, byte type) {
        kind = 2;
        super.game = state;
        attack = attackability;
        this.type = type;
        // Damage and variant come from the ability, and variant is set only when the ability has
        // an owner.
        damage = attackability.shotDamage;
        sizeMode = 0;
        if (attackability.owner != null) {
            variant = (byte) ((Actor) (attackability.owner)).kind;
        }
        effects = new Vector();
        hitters = new Vector();
        switch (type) {
        default:
            // The default box is 8 pixels wide and centred on the location. Vertically it starts
            // at minus half the owner's box height, then shifts by half the owner's body height
            // plus the owner's box top and half its box height. Unary minus binds before the
            // shift, so -h >> 1 rounds toward negative infinity; for example, -5 >> 1 is -3.
            boxX = -toFixed(4);
            boxY = -((Actor) attackability.owner).boxHeight >> 1;
            boxWidth = toFixed(8);
            boxHeight = ((Actor) attackability.owner).boxHeight;
            boxY += (((Actor) (attackability.owner)).bodyHeight >> 1) + ((Actor) (attackability.owner)).boxY + (((Actor) (attackability.owner)).boxHeight >> 1);
            if (type == 2) {
                animation.copyFrom(null);
            }
            break;

        case 5:
            // The chain box is half the head image in each axis and is offset up and left by a
            // quarter of that box. It then gets the same owner-based vertical shift.
            boxWidth = toFixed(state.chainHead.getWidth() >> 1);
            boxHeight = toFixed(state.chainHead.getHeight() >> 1);
            boxX = -boxWidth >> 2;
            boxY = -boxHeight >> 2;
            boxY += (((Actor) (attackability.owner)).bodyHeight >> 1) + ((Actor) (attackability.owner)).boxY + (((Actor) (attackability.owner)).boxHeight >> 1);
            break;

        case 6:
            // The beam box spans the full head width to the left of the location and three
            // quarters of the head's height, centred vertically.
            boxWidth = toFixed(state.beamHead.getWidth());
            boxHeight = toFixed((state.beamHead.getHeight() * 3) >> 2);
            boxX = -boxWidth;
            boxY = -boxHeight >> 1;
            boxY += (((Actor) (attackability.owner)).bodyHeight >> 1) + ((Actor) (attackability.owner)).boxY + (((Actor) (attackability.owner)).boxHeight >> 1);
            break;

        case 9:
            // The chain head's width and height are swapped here, and no owner-based vertical
            // shift is added.
            boxWidth = toFixed(state.chainHead.getHeight() >> 1);
            boxHeight = toFixed(state.chainHead.getWidth() >> 1);
            boxX = -boxWidth >> 2;
            boxY = -boxHeight >> 2;
            break;

        case 10:
            // The box is copied from the ability itself rather than derived from an image or the
            // owner.
            boxX = attackability.boxX;
            boxY = attackability.boxY;
            boxWidth = attackability.boxWidth;
            boxHeight = attackability.boxHeight;
            hitTimer = 0;
            variant = 1;
            animation.copyFrom(null);
            break;
        }
        // Every type starts active in state 0 with no hit ticks.
        hitCount = 0;
        setState((byte) 0);
    }

    private void setState(byte state) {
        // A request for state 3 on a type other than 11 or 2 becomes state 4, and the return keeps
        // the trailing assignment from overwriting that with 3. Types 11 and 2 stop moving and
        // start their ending animation.
        switch (state) {
        case 3:
            switch (type) {
            case 11:
                velocity.y = velocity.x = 0;
                animation.play(7, 1, -1);
                actionState = state;
                break;

            case 2:
                velocity.x = 0;
                velocity.y = 0;
                animation.copyFrom(null);
                animation.play(5, 1, -1);
                actionState = state;
                break;

            default:
                setState((byte) 4);
                return;
            }
            break;

        case 1:
            setState((byte) 4);
            break;
        }
        actionState = state;
    }

    public final void update(long now) {
        switch (actionState) {
        case 0:
            // The index is stepped back after a removal, so the element that slides into the freed
            // slot is not skipped.
            for (int i = 0; i < effects.size(); i++) {
                Animation effect = (Animation) effects.elementAt(i);
                effect.update(super.game.clock.delta, 0);
                if (!effect.playing) {
                    effects.removeElementAt(i--);
                }
            }

            // Leaving the camera rectangle (camera position plus screen size, in fixed point) ends
            // the object. A type 6 beam with live effects is the exception: it stops moving
            // instead, so those effects can finish.
            if (((Actor) (this)).location.x < super.game.camera().x || ((Actor) (this)).location.x > super.game.camera().x + toFixed(super.game.width) || ((Actor) (this)).location.y < super.game.camera().y || ((Actor) (this)).location.y > super.game.camera().y + toFixed(super.game.height)) {
                if (type == 6 && effects.size() != 0) {
                    velocity.x = velocity.y = 0;
                } else {
                    setState((byte) 4);
                }
            }
            // Zero horizontal velocity counts as facing 128, the same as moving left.
            if (velocity.x > 0) {
                facing = 0;
            } else {
                facing = 128;
            }
            // The box stretches with movement. When location.targetX is below location.targetY the
            // height follows the vertical speed, when the reverse holds the width follows the
            // horizontal speed, and equal values leave the box alone. Type 9 grows upward instead:
            // boxY -100, height 200 and velocity.y 30 give boxY -130 and height 230, so the bottom
            // edge stays at 100.
            if (sizeMode == 0 && type != 8 && type != 10) {
                if (((Actor) (this)).location.targetX < ((Actor) (this)).location.targetY) {
                    if (type == 9) {
                        boxY -= Math.abs(velocity.y);
                        boxHeight += Math.abs(velocity.y);
                    } else {
                        boxHeight = Math.abs(velocity.y);
                    }
                } else if (((Actor) (this)).location.targetY < ((Actor) (this)).location.targetX) {
                    boxWidth = Math.abs(velocity.x);
                }
            }
            if (type == 7) {
                animation.update(super.game.clock.delta, 0);
                return;
            }
            // Type 8 lives only as long as its ability and that ability's owner both exist; when
            // either is missing it is set to state 4 directly.
            if (type == 8) {
                if (attack == null || attack.owner == null) {
                    actionState = 4;
                    return;
                }
                break;
            }
            // Type 10 starts animation 5 on its first pass. Once a later pass sees the animation
            // playing, it asks for state 3, which setState turns into state 4.
            if (type == 10) {
                if (animation.playing) {
                    setState((byte) 3);
                } else {
                    animation.play(5, 1, -1);
                }
                return;
            }
            // Type 6 lasts only while the player's state is 6.
            if (type == 6) {
                if (super.game.getPlayer().state != 6) {
                    setState((byte) 4);
                }
                return;
            }
            break;

        case 1:
            switch (type) {
            default:
                break;

            case 5:
                // Any overshoot past 200 is discarded when the timer resets. With a delta of 50 on
                // each pass, a tick happens every fifth pass (250 > 200). The third tick, where
                // hitCount becomes 3, ends the object.
                hitTimer += super.game.clock.delta;
                if (hitTimer > 200) {
                    hitCount++;
                    if (hitCount > 2) {
                        setState((byte) 4);
                    }
                    hitTimer = 0;
                }
                break;
            }
            break;

        case 3:
            // The ending animation plays out, and then the object moves to state 4.
            animation.update(super.game.clock.delta, 0);
            if (!animation.playing) {
                setState((byte) 4);
            }
            break;

        default:
            break;
        }
    }

    public final void onCollide(Actor actor) {
        // An owner of kind 5 never damages a MobileUnit of unit type 13.
        if (variant == 5 && actor.kind == 1 && ((MobileUnit) actor).unitType == 13) {
            return;
        }
        if (type == 2 && actor.actionState == 3) {
            return;
        }
        // A type 5 object held in state 1 ignores further contacts.
        if (actionState == 1) {
            return;
        }
        // Actors are matched with equals, so any actor already in hitters is skipped.
        for (int i = 0; i < hitters.size(); i++) {
            if (actor.equals((Actor) hitters.elementAt(i))) {
                return;
            }
        }

        actor.takeHit(this);
        hitters.addElement(actor);
        switch (type) {
        default:
            if (type != 2) {
                // The impact point sits at the leading edge: location.x plus velocity.x plus one
                // box width in the direction of travel, with zero velocity treated as moving left.
                // Type 2 skips this step.
                int j = velocity.x <= 0 ? -1 : 1;
                actor.impact = ((GameLevel) super.game).impactAt(((Actor) (this)).location.x + velocity.x + j * boxWidth, ((Actor) (this)).location.y);
            }
            // A placement of kind 4 ends the object only when variant is 0 and typeId is 9, 10 or
            // 31; otherwise the object keeps going. Any other actor sends it to state 3.
            if (actor.kind == 4) {
                Placement placement = (Placement) actor;
                if (variant == 0 && (placement.typeId == 9 || placement.typeId == 10 || placement.typeId == 31)) {
                    setState((byte) 3);
                }
                return;
            }
            setState((byte) 3);
            break;

        // The beam deals damage but never stops on contact.
        case 6:
            return;

        case 5:
            // The first contact latches a type 5 object: it stops, enters state 1 directly and
            // restarts its hit timer.
            if (actionState != 1) {
                hitTimer = 0;
                actionState = 1;
                velocity.x = velocity.y = 0;
                return;
            }
            break;
        }
    }

    public final void render(Painter painter, Position position) {
        switch (actionState) {
        case 0:
            switch (type) {
            case 0:
                // Screen coordinates here and below are the fixed-point location minus the view
                // position, converted to pixels.
                painter.drawRegion(super.game.projectileImage, 0, 0, super.game.projectileImage.getWidth(), super.game.projectileImage.getHeight(), 5, toPixels(((Actor) (this)).location.x - position.x), toPixels(((Actor) (this)).location.y - position.y), 3);
                return;

            case 2:
                int k = velocity.x <= 0 ? 6 : 5;
                painter.drawRegion(null, 0, 0, ((Bitmap) null).getWidth(), ((Bitmap) null).getHeight(), k, toPixels(((Actor) (this)).location.x - position.x), toPixels(((Actor) (this)).location.y - position.y), 3);
                return;

            case 5:
                drawSegments(painter, super.game.chainHead, super.game.chainSegment, position);
                return;

            case 6:
                // drawSegments must run first because it sets dir. Each effect is then offset half
                // a segment width along the beam and 15 pixels up.
                drawSegments(painter, super.game.beamHead, super.game.beamSegment, position);
                for (int j = 0; j < effects.size(); j++) {
                    Animation effect = (Animation) effects.elementAt(j);
                    int effectX = MathUtil.fromFixed(effect.position.x - position.x);
                    int effectY = MathUtil.fromFixed(effect.position.y - position.y);
                    effect.draw(painter, effectX + (super.game.beamSegment.getWidth() >> 1) * dir, effectY - 15);
                }
                return;

            case 12:
                painter.drawRegion(super.game.altProjectileImage, 0, 0, super.game.altProjectileImage.getWidth(), super.game.altProjectileImage.getHeight(), 5, toPixels(((Actor) (this)).location.x - position.x), toPixels(((Actor) (this)).location.y - position.y), 3);
                return;

            case 7:
                // The frame is drawn 11 pixels above the location.
                animation.frames.drawFrame(painter, 0, animation.getFrame(), toPixels(((Actor) (this)).location.x - position.x), toPixels(((Actor) (this)).location.y - position.y) - 11, 17, 0);
                return;

            case 9: {
                // stack segment images from just below the owner down to this actor
                Bitmap segment = super.game.chainSegment;
                int x = MathUtil.fixedToInt(((Actor) (this)).location.x);
                // Segments start 54 pixels below the owner's y and are spaced half a segment width
                // apart. With the owner at y 100, this object at y 254 and a 20-pixel-wide
                // segment, top is 154 and count is 100 / 10 = 10. When the object is at or above
                // top, count is 0 or negative and nothing is drawn.
                int top = MathUtil.fixedToInt(attack.owner.location.y) + 54;
                int count = (MathUtil.fixedToInt(((Actor) (this)).location.y) - top) / (segment.getWidth() >> 1);
                for (int n = 0; n < count; n++) {
                    painter.drawRegion(segment, 0, 0, segment.getWidth(), segment.getHeight(), 5, x - MathUtil.fixedToInt(position.x), top - MathUtil.fixedToInt(position.y) + (segment.getWidth() >> 1) * n, 17);
                }
                return;
            }

            case 11:
                animation.draw(painter, toPixels(((Actor) (this)).location.x - position.x), toPixels(((Actor) (this)).location.y - position.y));
                return;
            }
            return;

        case 1:
            switch (type) {
            case 5:
                drawSegments(painter, super.game.chainHead, super.game.chainSegment, position);
                int sx = toPixels(((Actor) (this)).location.x - position.x);
                int sy = toPixels(((Actor) (this)).location.y - position.y);
                // The hit sprite cell is hitCount - 1, drawn one segment width beyond the location
                // in the direction drawSegments just set. Because reaching 3 ends the object, only
                // cells 0 and 1 appear here.
                if (hitCount > 0) {
                    super.game.hitSprite.drawCell(painter, sx + dir * super.game.chainSegment.getWidth(), sy, hitCount - 1, 3);
                }
                return;
            }
            return;

        case 3:
            switch (type) {
            case 2:
                // State 3 draws the ending animations for types 2, 10 and 11.
                animation.frames.drawFrame(painter, 0, animation.getFrame(), MathUtil.fixedToInt(((Actor) (this)).location.x) - MathUtil.fixedToInt(position.x), MathUtil.fixedToInt(((Actor) (this)).location.y) - MathUtil.fixedToInt(position.y), 3, 0);
                return;

            case 10:
                animation.frames.drawFrame(painter, 0, animation.getFrame(), toPixels(((Actor) (this)).location.x - position.x), toPixels(((Actor) (this)).location.y - position.y), 3, 0);
                return;

            case 11:
                animation.draw(painter, MathUtil.fixedToInt(((Actor) (this)).location.x) - MathUtil.fixedToInt(position.x), MathUtil.fixedToInt(((Actor) (this)).location.y) - MathUtil.fixedToInt(position.y));
                break;
            }
            break;
        }
    }

    // draws the head image, then repeats the segment image along the reach
    private void drawSegments(Painter painter, Bitmap head, Bitmap segment, Position position) {
        int baseScreenX = toPixels(baseX - position.x);
        // dir follows the sign of velocity.targetX, with zero treated as -1; the tip is the far
        // end of the hit box in that direction.
        dir = velocity.targetX <= 0 ? -1 : 1;
        int tipX = toPixels(((Actor) (this)).location.x - position.x + boxX + dir * (boxWidth >> 1));
        int screenY = toPixels(((Actor) (this)).location.y - position.y);
        int startX = baseScreenX + dir * (head.getWidth() >> 1);
        byte transform = 0;
        // For type 5, the segments start at the base under the head, and the head uses transform 2
        // when moving right. Type 6 uses transform 2 when moving left.
        if (type == 5) {
            startX -= dir * (head.getWidth() >> 1);
            transform = (byte) (dir != -1 ? 2 : 0);
        } else if (type == 6) {
            // Type 6 clips horizontally between the base side of the head and the point location +
            // boxX + dir * 2 * boxWidth, over the full game height, so no segment shows beyond
            // that point.
            int clipX = MathUtil.fromFixed(((Actor) (this)).location.x - position.x + boxX + dir * (boxWidth << 1));
            if (dir > 0) {
                painter.setClip(baseScreenX - (head.getWidth() >> 1), 0, clipX - (baseScreenX - (head.getWidth() >> 1)), super.game.height);
            } else {
                painter.setClip(clipX + head.getWidth(), 0, baseScreenX - clipX, super.game.height);
            }
            transform = (byte) (dir != 1 ? 2 : 0);
        }
        painter.drawRegion(head, 0, 0, head.getWidth(), head.getHeight(), transform, baseScreenX, screenY, 3);
        // Segments step by half their width, so neighbours overlap by half. With start 100, tip
        // 160 and a 20-pixel segment, offsets 0 to 50 draw six segments. The anchor value differs
        // between the two directions.
        int length = Math.abs(tipX - startX);
        for (int offset = 0; offset < length; offset += segment.getWidth() >> 1) {
            int segmentX = startX + dir * offset;
            if (dir > 0) {
                painter.drawRegion(segment, 0, 0, segment.getWidth(), segment.getHeight(), transform, segmentX, screenY, 6);
            } else {
                painter.drawRegion(segment, 0, 0, segment.getWidth(), segment.getHeight(), transform, segmentX, screenY, 10);
            }
        }

        // The clip is reset to the full game area, not to whatever the caller had set before.
        painter.setClip(0, 0, super.game.width, super.game.height);
    }

    int y;
    int lifetime;
}
