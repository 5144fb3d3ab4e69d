/*
 * Base state for player-like actors: stage, combo, state and energy fields, an animation pair, and
 * weapon abilities. Every behaviour hook has an empty body for subclasses to override; only
 * respawn acts, moving the actor and resetting health and energy.
 */
package unnamed;

import java.util.Vector;

public abstract class Character extends Actor {
  public int stage;
  
  public int comboIndex;
  
  public int variant;
  
  public int state;
  
  public EnemyDefinition animator;
  
  public Animation controller;
  
  public boolean inputQueued;
  
  public boolean busy;
  
  public Vector weapons;
  
  public boolean powered;
  
  public int energy;
  
  public int direction;
  
  public boolean paused;
  
  public Robot secondary;
  
  public int timer;
  
  public void draw(Painter painter, Position camera) {}
  
  public void update(long now) {}
  
  void setPaused(boolean paused) {}
  
  public void onCollide(Actor other) {}
  
  public void onHitBy(Actor other) {}
  
  public void init() {}
  
  public void respawn(Position spawn, int health, int energy) {
    this.position.setPosition(spawn);
    this.health = health;
    this.energy = energy;
  }
}
