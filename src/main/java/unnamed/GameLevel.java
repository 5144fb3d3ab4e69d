/*
 * Runs a side-scrolling level: it loads resources over a series of numbered load steps, then each
 * frame moves the camera, runs combat waves and scripted camera or enemy moves, and draws a
 * scrolling background with arrows pointing at off-screen enemies. Each loadState call runs the
 * step that game.getLoadState() reports, and steps 3 to 8 build on one another: images, then
 * player and stage, then first-wave units, then map size and camera, then the start of play.
 * During play, update picks a camera rule from state and phase, advances any scripted camera move,
 * clamps the camera to the map and shifts the parallax layer offsets. startCombat, runWaveSpawn
 * and update share inCombat, waveIndex and activeEnemies to spawn waves until one comes up empty.
 * Positions are fixed point and are converted with MathUtil.toFixed and toPixels.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class GameLevel extends GameState {
  /**
   * Horizontal camera bounds used in update's combat and attack branch. startCombat and
   * startAttack set them to a third of playerWidth either side of a centre x.
   */
  private int  rightLimit;
  private int  leftLimit;
  /**
   * Maps an Integer id to the EnemyDefinition built by getPartGroup, so each group is built only
   * once.
   */
  public Hashtable partCache;
  /**
   * Lowest x the camera may take while the player roams freely. Inside update it only ever
   * increases, so the camera cannot scroll back left. clampCameraToPlayer and runWaveSpawn reset
   * it.
   */
  private int cameraLeft;
  /**
   * Centre of the type 8 placement, recorded in load step 6. saveCheckpoint copies it into
   * checkpoint.
   */
  private Position playerStart;
  /**
   * Pixel point computed in load step 8 on level 9. moveCameraTo aims the camera at it.
   */
  public Position spawnPoint;

  /**
   * Placement passed to startCombat. runWaveSpawn only gathers units tied to this object.
   */
  private Placement combatTrigger;
  private Bitmap background;
  /**
   * Copy of a type 7 unit, made in load step 6.
   */
  private Robot bonusWeapon;
  
  public GameLevel(MathUtil g, int id){
    super(g, id);
  }
  
  /**
   * Creates empty collections and a zeroed camera and checkpoint. It must run before loadState,
   * because the later load steps add to actors and read camera.
   */
  public final void initialize() {
    super.initialize();
    partCache = new Hashtable(20);
    actors = new Vector();
    activeEnemies = new Vector();
    camera = new Position(0, 0);
    checkpoint = new Position(0, 0);
  }
  
  public final void loadState() {    
    // Collects garbage before each load step so the free-memory figures printed below reflect the
    // step's own allocations.
    System.gc();
    super.loadState();
    // Step numbers without a case return here, having only run super.loadState.
    switch(game.getLoadState()) {
    
    default:
      return;

    case 3:
      System.out.println("Starting load state 3. Free memory: " + Runtime.getRuntime().freeMemory());
      spriteSheet = spriteSheet = ResourceLoader.load(10);
      Bitmap terrainImage;
      // The level-select index picks the terrain: 1 gives background 0, 2 gives background 2, 3
      // gives background 1, and any other index gives resource 10.
      switch(game.levelSelect.selection.index()) {
        default:
          terrainImage = ResourceLoader.load(10);
          break;

        case 1:
          terrainImage = MathUtil.getBackground(0);
          break;

        case 2:
          terrainImage = MathUtil.getBackground(2);
          break;

        case 3:
          terrainImage = MathUtil.getBackground(1);
          break;
      }
      terrain = terrainImage;
      healthBar = ResourceLoader.load(16);
      energyBar = ResourceLoader.load(17);
      return;

    case 4:
      System.out.println("Starting load state 4. Free memory: " + Runtime.getRuntime().freeMemory());
      // Both resources are loaded here, but the results are not stored in this class.
      ResourceLoader.load(55);
      ResourceLoader.load(56);
      return;

    case 5:
      System.out.println("Starting load state 5. Free memory: " + Runtime.getRuntime().freeMemory());
      int lvl = levelId;
      player = new Player(this, 0);
      System.out.println("Starting load state 5.1 Free memory: " + Runtime.getRuntime().freeMemory());
      // The player's current and previous layer both start on the level's start layer.
      player.layer = (player.prevLayer = startLayer());
      player.init();
      System.gc();
      System.out.println("Starting load state 5.5 Free memory: " + Runtime.getRuntime().freeMemory());

      // Each level id from 0 to 9 maps to one stage resource. Any other id loads no stage.
      switch(levelId) {
	  case 0:
		  loadStage(63);
		  return;
		  
	  case 1:
		  loadStage(64);
		  return;
		  
	  case 2:
		  loadStage(76);
		  return;
		  
	  case 3:
		  loadStage(77);
		  return;
		  
	  case 4:
		  loadStage(82);
		  return;
		  
	  case 5:
		  loadStage(83);
		  return;
		  
	  case 6:
		  loadStage(89);
		  return;
		  
	  case 7:
		  loadStage(91);
		  return;
		  
	  case 8:
		  loadStage(92);
		  return;
		  
	  case 9:
		  loadStage(78);
		  break;

	  default:
		  break;
      }
            
      return;
      
    case 6:
      System.out.println("Starting load state 6. Free memory: " + Runtime.getRuntime().freeMemory());
      // Spawned units are removed while iterating, so i-- keeps the index on the element that
      // slides into the removed slot.
      for(int i = 0; i < unitLists.active.size(); i++) {
        Placement unit;
        // Type 42 units of wave 1 are spawned at once and moved from the active list to spawned.
        switch((unit = (Placement)unitLists.active.elementAt(i)).type) {
          case 42: 
            if (unit.spawnWave == 1)
            {
              spawnUnit(unit);
              spawned.addElement(unit);
              unitLists.active.removeElementAt(i--);
            }
            break;
        }
        if (unit.active) {
          unit.init();
          switch (unit.type)
          {
            // Only the first unit of type 4, 5 or 7 is kept as the left turret, right turret or
            // centre robot. Each type 7 unit replaces bonusWeapon with a fresh copy, so the last
            // one wins.
            case 4: 
              if (leftTurret == null) {
                leftTurret = (Robot)unit;
              }
              break;
            case 5: 
              if (rightTurret == null) {
                rightTurret = (Robot)unit;
              }
              break;
            case 7: 
              if (centerRobot == null) {
                centerRobot = (Robot)unit;
              }
              bonusWeapon = new Robot();
              Robot robot = (Robot)unit;
              bonusWeapon.copyFrom(robot);
              break;
          }
        }
      }
      System.out.println("Starting load state 6.5 Free memory: " + Runtime.getRuntime().freeMemory());
      for(int i = 0; i < unitLists.pending.size(); i++) {
        Placement unit;
        switch((unit = (Placement)unitLists.pending.elementAt(i)).type) {
          // The type 8 placement marks the player start at its centre: for example, position.x 100
          // with width 40 gives 100 + (40 >> 1) = 120. It is removed so no later pass sees it.
          case 8:
            player.position = new Position(0, 0);
            playerStart = new Position(0, 0);
            playerStart.x = (player.position.x = unit.position.x + (unit.width >> 1));
            playerStart.y = (player.position.y = unit.position.y + (unit.height >> 1));
            unitLists.pending.removeElementAt(i--);
            break;

          // Enemy types with spawnWave 1 are spawned now. Placements for later waves stay pending
          // until runWaveSpawn reaches their wave.
          case 6:
          case 12:
          case 25:
          case 30:
          case 35:
          case 36:
          case 37:
          case 42: 
            if(unit.spawnWave == 1) {
                System.out.println("Spawning enemy");
                spawnUnit(unit);
                spawned.addElement(unit);
                unitLists.pending.removeElementAt(i--);
                System.out.println("Spawning enemy done");
            }
            break;
        }
        if (unit.active) {
          unit.init();
        }
         // Keeps the largest unit y minus one screen height in fixed point, measured across all
         // pending units.
         maxCameraY = Math.max(maxCameraY, unit.position.y - MathUtil.toFixed(screenHeight));
      }
      return;

    case 7:
      System.out.println("Starting load state 7. Free memory: " + Runtime.getRuntime().freeMemory());
      // Level ids map to one of four background images. Any id outside 0 to 9 leaves background
      // unset, which the size calculations below depend on.
      switch(levelId) {
      case 0:
      case 1:
        background = ResourceLoader.load(9);
        break;
	  case 2:
	  case 3:
	  case 9:
	  	background = ResourceLoader.load(7);
	  	break;
	  case 4:
	  case 5:
	    background = ResourceLoader.load(6);
		break;
	  case 6:
	  case 7:
	  case 8:
	    background = ResourceLoader.load(8);
	    break;
      default:
    	break;
      }
      // With a 48-pixel tile, mapCols is 20000 / 48 = 416 after integer division, and maxCameraX
      // is toFixed(416 * 48), which is toFixed(19968).
      tileSize = 48;
      mapCols = 20000 / tileSize;
      maxCameraX = MathUtil.toFixed(mapCols * tileSize);
      // Rows and vertical camera range come from the background height. maxCameraY leaves one
      // screen height of room at the bottom.
      mapRows = (background.getHeight() / tileSize - 1);
      maxCameraY = MathUtil.toFixed(background.getHeight()) - MathUtil.toFixed(screenHeight);
      nearestDistance = 0x7fffffff;
      visibleRows = screenHeight / tileSize;
      int cols = mapCols;
      int colWidth = tileSize;
      int rows = mapRows;
      int rowHeight = tileSize;
      // On every level except 9, the player joins actors and the camera is centred on the player,
      // clamped to the range 0 to max on each axis.
      if(levelId != 9) {
        actors.addElement(player);
        camera.x = Math.min(maxCameraX, Math.max(0, player.position.x - MathUtil.toFixed(screenWidth >> 1)));
        camera.y = Math.min(maxCameraY, Math.max(0, player.position.y - MathUtil.toFixed(screenHeight >> 1)));
      }
      // Three parallax layer offsets start at the camera position. update then moves each one by
      // that layer's scroll rate.
      partOffsets = new Position[3];
	  for(int p = 0; p < partOffsets.length; p++){
        partOffsets[p] = new Position(0, 0);
		partOffsets[p].x = camera.x;
		partOffsets[p].y = camera.y;
	  }
      return;

    case 8:
      System.out.println("Starting load state 8. Free memory: " + Runtime.getRuntime().freeMemory());
      // Normal levels centre on the player and enter state 1. Level 9 instead places the camera
      // from the type 14 dead units. The loop does not stop at the first match, so the last such
      // unit sets the camera and spawnPoint.
      if(levelId != 9) {
        centerOn(player.position);
        setState(1);
      } else {
        for(int index = 0; index < unitLists.deadUnits.size(); index++) {
          Placement unit;
          if((unit = (Placement)unitLists.deadUnits.elementAt(index)).type != 14) continue;
          Position position = new Position(MathUtil.toPixels(unit.position.x + (unit.spriteWidth >> 1)), MathUtil.toPixels(unit.position.y + (unit.spriteHeight >> 1)));
          camera.x = Math.min(maxCameraX, Math.max(0, position.x - MathUtil.toFixed(screenWidth >> 1)));
          camera.y = Math.min(maxCameraY, Math.max(0, position.y - MathUtil.toFixed(screenHeight >> 1)));
          // spawnPoint x is the owner's x plus the level's layer-2 scroll rate, minus half the
          // player width and minus that half width scaled by the same rate. Its y is the owner's y
          // plus half the sprite height. Both are converted to pixels.
          spawnPoint = new Position(MathUtil.toPixels(MathUtil.add(unit.owner.position.x, GameTables.layerScrollRates[levelId][2]) - (playerWidth >> 1) - MathUtil.scaleBy(GameTables.layerScrollRates[levelId][2], playerWidth >> 1)), MathUtil.toPixels(unit.owner.position.y + (unit.spriteHeight >> 1)));
        }

        // Entering state 2 and then state 3 means setState(3) sees an old state other than 3, so
        // no camera return starts. The pending menu is cleared before state 3 opens the dialog.
        attackMode = 28;
        setState(2);
        game.display.pendingMenu = null;
        setState(3);
      }
      System.gc();
      
      long freeMemory = Runtime.getRuntime().freeMemory();
      // Memory used is the previous baseline minus current free memory. The baseline is then
      // reset, so the next load measures from this point.
      long usedMemory = memoryBaseline - freeMemory;
      System.out.println("End Load. Free memory: " + freeMemory);
      System.out.println("GameEngine used " + usedMemory + " bytes to load.");
      this.memoryBaseline = freeMemory;
      game.finish();

      return;
    }
  }
  
  /**
   * Does nothing when the state is unchanged. Otherwise it runs the exit action for the old state,
   * then the entry action for the new one, then the base class change, and finally clears
   * pauseTimer.
   */
  public final void setState(int newState) {
    if(newState == state) {
      return;
    }	
    switch(state) {
    case 3:
      // Leaving state 3 starts the camera's return to the player through setPhase(3), except in
      // attack modes 20, 4 and 8.
      if(attackMode == 20 || attackMode == 4 || attackMode == 8) {
        break;
      }
      setPhase(3);
      break;

    default:
      break;
    }
    
    switch(newState) {
    // Entering state 3 pauses the player, freezes the current enemy if there is one, and switches
    // the display to the dialog.
    case 3:
      cutsceneActive = false;
      waveEnded = false;
      player.setPaused(true);
      if(currentEnemy != null) {
    	  ((Actor)currentEnemy).frozen = true;
      }
      game.display.setName("dialog");
      break;

    default:
      break;
    }

    super.setState(newState);
    pauseTimer = 0;
  }
  
  public final void update(long dt) {
    int lastCamX = 0;
    int lastCamY = 0;

    // The player's animation controller keeps running in every state except 11, 6, 7 and 9.
    if(state != 11 && state != 6 && state != 7 && state != 9) {
      Animation controller = this.player.controller;
      long dTime = this.game.frameTime;
      Character player = this.player;
      controller.update(dTime, 0);
    }
    
    // Until the display is ready, only refresh runs. The camera, effects and parallax do not
    // advance.
    if(!game.display.isReady()) {
      refresh();
      return;
    }
    
    // The camera position from before this frame's moves is kept to compute the parallax delta and
    // to detect a move that has stalled.
    lastCamX = this.camera.x;
    lastCamY = this.camera.y;
    // Advances the first five effects, so effects must hold at least five entries.
    for (int j = 0; j < 5; j++) {
        this.effects[j].update(this.game.frameTime, 0);
      }
    switch(state) {
    case 2:
      // Phase 3 in state 2 waits for the camera's return glide to finish, then goes back to phase
      // 0.
      if(phase == 3) {
        if(camera.moving == false) {
          setPhase(0);
        }
      }else	if(!inCombat && !attacking) {
          if(player.state != 5) {
            // After a wave ends the player stays paused until the camera glide stops. Only then is
            // control given back.
            if(player.paused) {
              if(camera.moving == false) {
                player.setPaused(false);
              }
            }else {
              // The camera follows the player but never goes left of cameraLeft. cameraLeft then
              // catches up once the camera is more than half a player width past it: for example,
              // cameraLeft 0, playerWidth 20 and camera.x 15 give 15 > 10, so cameraLeft becomes
              // 5.
              camera.x = Math.max(player.position.x - (playerWidth >> 1 ), cameraLeft);
              camera.y = (player.position.y - (playerHeight >> 1 ));

              if(camera.x > cameraLeft + (playerWidth >> 1)){
                cameraLeft = camera.x - (playerWidth >> 1);
              }
              // Keeps the player inside the screen rectangle that starts at the camera, in fixed
              // point.
              player.position.x = Math.max(Math.min(player.position.x, camera.x + MathUtil.toFixed(screenWidth)), camera.x);
              player.position.y = Math.max(Math.min(player.position.y, camera.y + MathUtil.toFixed(screenHeight)), camera.y);
            }
          }	
        }else{
          if(inCombat) {
            // An empty enemy list triggers the next wave. Otherwise enemies with category 3 or 4
            // are dropped, and j-- keeps the following enemy from being skipped.
            if(activeEnemies.size() == 0) {
              runWaveSpawn();
            }else {
              for(int j = 0; j < activeEnemies.size(); j++) {
                Actor enemy;
                if(((enemy = (Actor)activeEnemies.elementAt(j)).category == 3) || (enemy.category == 4) ) {
                  activeEnemies.removeElementAt(j--);
                }
              }
            }
          }
          if(player.state != 5) {
            // During an attack on an enemy with unitType 13 the camera holds still. In every other
            // case it follows the player within leftLimit to rightLimit. This reads currentEnemy
            // whenever attacking is set.
            if(!attacking || currentEnemy.unitType != 13){
              camera.x = Math.min(Math.max(player.position.x - (playerWidth >> 1), leftLimit), rightLimit);
              camera.y = player.position.y - (playerHeight >> 1);
            }
            player.position.x = Math.max(Math.min(player.position.x, camera.x + MathUtil.toFixed(screenWidth)), camera.x);
            player.position.y = Math.max(Math.min(player.position.y, camera.y + MathUtil.toFixed(screenHeight)), camera.y);
          }
        }
        break;

        case 3:
          switch(phase){
          case 1:
            if(camera.moving == false){
              setPhase(0);
            }
            break;
            
          // camera follows the moving enemy, then returns to the player
          case 2: 
            // The moving flag is read before step() so the single frame on which the enemy's walk
            // ends can be detected.
            boolean enemyWasMoving = currentEnemy.position.moving;
            currentEnemy.position.step();
            long dTime = this.game.frameTime;
            currentEnemy.animation.update(dTime, 0);
            
            if(currentEnemy.position.moving) {
              this.camera.x = currentEnemy.position.x - MathUtil.toFixed(screenWidth >> 1);
              this.camera.y = currentEnemy.position.y - MathUtil.toFixed(screenHeight >> 1);
            }else{
              // When the walk ends, the enemy's animation switches and the camera starts gliding
              // back to centre on the player.
              if(currentEnemy.position.moving == false && enemyWasMoving == true) {
                currentEnemy.animation.play(0, 2, -1);
                this.camera.moveTo(MathUtil.toPixels(this.player.position.x - MathUtil.toFixed(screenWidth >> 1)), MathUtil.toPixels(this.player.position.y - MathUtil.toFixed(screenHeight >> 1)));
              }
            }
            break;
          }
          break;
    }
    
    if(camera.moving == true) {
      Position cam = camera;
      long now = game.gameTime;
      int stepX;
      int stepY;
      Position p;

      switch(cam.moveType) {
        default:
          break;

        // fixed number of steps towards the target
        case 0:
          // For move type 0, facing counts the remaining steps, and each step covers the remaining
          // distance divided by that count, giving an even glide. For example, x 0 and target 150
          // with facing 15: facing drops to 14, so x moves 150 / 14 = 10. When the count reaches 0
          // the camera snaps to the target.
          if(cam.facing > 0) {
            if(--(p = cam).facing > 0) {
              (p = cam).x += (p.targetX - p.x) / p.facing;
              p.y += (p.targetY - p.y) / p.facing;
            }else {
              (p = cam).moving = false;
              p.x = p.targetX;
              p.y = p.targetY;  
            }
          }
          break;

        case 1:
          cam.step();
          break;

        // time-based movement
        case 2: {
          // For move type 2, the camera waits until endTime and then jumps to the target.
          int elapsed = (int)(now - cam.startTime);
          if (now < cam.endTime) {
        	  cam.x += 0;
        	  cam.y += 0;
          }else {
            cam.x = (cam.targetX);
            cam.y = (cam.targetY);
            cam.moving = false;
          }
          cam.startTime = now;
          break;
        }

        // speed is halved once within a pixel of the target
        case 3:
          // For move type 3, each step is the remaining distance divided by speed: 64 fixed units
          // at speed 30 give a step of 2. A zero step on both axes snaps the camera to the target.
          if(cam.speed > 0) {
            stepX = (cam.targetX - cam.x) / cam.speed;
            stepY = (cam.targetY - cam.y) / cam.speed;
            if(stepX == 0 && stepY == 0){
              (p = cam).x = (p.targetX);
              p.y = (p.targetY);
              (p = cam).speed = 0;
              (p = cam).moving = false;
            }else {
              cam.x += stepX;
              cam.y += stepY;
            }
            // Only the halving depends on being within one pixel of the target. The speed <= 1
            // check below runs every frame and then snaps and stops.
            if(Math.abs(MathUtil.toPixels(cam.targetX) - MathUtil.toPixels(cam.x)) <= 1 && Math.abs(MathUtil.toPixels(cam.targetY) - MathUtil.toPixels(cam.y)) <= 1)
             (p = cam).speed >>= 1;
             if (cam.speed <= 1) {
            p = cam;
            p.x = p.targetX;
            p.y = (p.targetY);
            (p = cam).speed = 0;
            (p = cam).moving = false;
            }
          }else {
            (p = cam).moving = false;
          }
          break;

        case 4: {
          // For move type 4, the first frame sets startTime and endTime to now, so now >= endTime
          // holds and the camera lands on the target. moving is cleared by the stall check after
          // the switch.
          if(cam.startTime == 0L) {
            cam.startTime = now;
            cam.endTime = now;
          }
          int elapsed = (int)(now - cam.startTime);
          int angle = MathUtil.toPixels(0);
          if(now >= cam.endTime) {
            cam.x = (cam.targetX);
            cam.y = (cam.targetY);
            break;
          }
          cam.x = 0 + MathUtil.toFixed(MathUtil.cosine(angle) * MathUtil.toPixels(cam.targetX) >> 6);
          cam.y = 0 + MathUtil.toFixed(MathUtil.cosine(angle) * MathUtil.toPixels(cam.targetY) >> 6);
          break;
        }
      }
    }
    
    // Whatever moved the camera, it is clamped to the map. A move that is still marked as moving
    // but did not change the position this frame is ended, for example when it is pressed against
    // a map edge.
    camera.x = Math.min(maxCameraX, Math.max(0, camera.x));
    camera.y = Math.min(maxCameraY, Math.max(0, camera.y));
    if(camera.moving && camera.x == lastCamX && camera.y == lastCamY){
      camera.moving = false;
    }
    // Each parallax layer moves horizontally by the camera's x change scaled by that layer's rate
    // from GameTables. Vertically every layer tracks the camera exactly.
    int deltaX = camera.x - lastCamX;
    for(int v = 0; v < (partOffsets).length; v++){
      int offset = GameTables.layerScrollRates[levelId][v];
      partOffsets[v].x += MathUtil.scaleBy(deltaX, offset);
	  partOffsets[v].y = camera.y;
    }
    
    super.update(dt);
    refresh();
  }
  
  public final void render(Painter painter) {
	  int x = MathUtil.toWhole(camera.x);
	  int y = MathUtil.toWhole(camera.y);
    	  // The background scrolls at half the camera's horizontal speed and wraps every image
    	  // width. Copies are drawn one image width apart until they pass the screen's right edge.
    	  int xOff = (x/2) % background.getWidth();
      for(int i  = -xOff; i - xOff < game.screenWidth; i = i + background.getWidth()){
          painter.drawImage(background, i - xOff, -y, 20);
      }
      drawHud(painter);
      
    // off-screen enemies get an arrow at the screen edge
    for(int i = 0; i < activeEnemies.size(); i++) {
      Actor enemy = (Actor)activeEnemies.elementAt(i);
      // An enemy outside the view gets an arrow at its position, clamped into the screen in
      // pixels.
      if(!enemy.isVisibleAt(camera)) {
          int arrowX = Math.max(0, Math.min(MathUtil.toPixels(enemy.position.x - camera.x), this.screenWidth));
          int arrowY = Math.max(0, Math.min(MathUtil.toPixels(enemy.position.y - camera.y), this.screenHeight));
    	  
          int side = 10;
          int arrowHeight = 5;
          painter.setColor(0xFF0000);
          
          // At the left edge the triangle's tip is at arrowX and it extends right. Otherwise it
          // extends left from arrowX. A black triangle is drawn first, then a red one inset by one
          // pixel, so a black outline remains.
          if(arrowX == 0){
        	  painter.setColor(0);
        	  painter.fillTriangle(arrowX, arrowY, arrowX + side, arrowY - arrowHeight, arrowX + side, arrowY + arrowHeight);
        	  painter.setColor(0xFF0000);
        	  painter.fillTriangle(arrowX + 1, arrowY , arrowX + side - 1, arrowY - arrowHeight + 1, arrowX + side - 1, arrowY + arrowHeight - 1);

          }else{
        	  painter.setColor(0);
        	  painter.fillTriangle(arrowX, arrowY, arrowX - side, arrowY - arrowHeight, arrowX - side, arrowY + arrowHeight);
        	  painter.setColor(0xFF0000);
        	  painter.fillTriangle(arrowX - 1, arrowY, arrowX - side + 1, arrowY - arrowHeight + 1, arrowX - side + 1, arrowY + arrowHeight - 1);

          }
      }
    }
    super.render(painter);
  }

	public final void pause() {
		super.pause();
	}

	public final void stop() {
		super.stop();
	}

	public final void tick(int deltaTime, long currentTime) {
		super.tick(deltaTime, currentTime);
	}
  
  /**
   * Returns the first pending placement of the given type, or null if there is none. Its callers
   * in moveCameraTo and setPhase use the result directly.
   */
  private Placement findUnitByType(int type)
  {
    for (int i = 0; i < unitLists.pending.size(); i++)
    {
      Placement unit;
      if ((unit = (Placement)unitLists.pending.elementAt(i)).type == type) {
        return unit;
      }
    }
    return null;
  }
  
  public final MobileUnit spawnUnit(Placement placement)
  {
    if(placement == null){
    	System.out.println("Placement null!");
    }
    // The unit spawns at the placement's centre, in pixels.
    int x = MathUtil.toPixels(placement.position.x) + (placement.spriteWidth >> 1);
    int y = MathUtil.toPixels(placement.position.y) + (placement.spriteHeight >> 1);
    MobileUnit enemy;
    // Type 38 becomes a Boss and the current enemy. Types 25, 30, 35 and 36 become Soldiers with
    // variants 1, 10, 2 and 11. Any other type falls back to a variant-1 Soldier.
    switch (placement.type)
    {
    case 38:
      enemy = new Boss(this, placement, x, y);
      System.out.println("Megatron placement read");
      currentEnemy = enemy;
      break;
    case 25:
      enemy = new Soldier(this, placement, x, y, 1);
      break;
    case 30:
      enemy = new Soldier(this, placement, x, y, 10);
      break;
    case 35:
      enemy = new Soldier(this, placement, x, y, 2);
      break;
    case 36:
      enemy = new Soldier(this, placement, x, y, 11);
      break;
    
    default: 
      System.out.println("Unknown enemy spawn: " + Integer.toString(placement.type));
      enemy = new Soldier(this, placement, x, y, 1);
    }
    // The unit takes the placement's layer, is initialised, joins actors and gets a link to the
    // player before it is returned.
    enemy.layer = (enemy.prevLayer = placement.layer);
    enemy.init();
    this.actors.addElement(enemy);
    enemy.player = this.player;
    return enemy;
  }
  
//Builds the part group for the given id; groups are cached by id.
  public final EnemyDefinition getPartGroup(int id) {
	    Integer key = new Integer(id);
	    // A cached group is returned unchanged. An id without a case returns null and caches
	    // nothing.
	    if(partCache.containsKey(key)){
	      return (EnemyDefinition)partCache.get(key);
	    }
	    
	    EnemyDefinition group = null;
	    switch(id) {
	    	case 0x12:
    		group = new EnemyDefinition(0x12);
    		// Each part is built from a pair of resource ids and is registered under the name its
    		// EnemyDefinition uses to look it up.
    		PartDefinition partMaster = new PartDefinition(0x13, 0x14);
    		PartDefinition partAlpha = new PartDefinition(0x15, 0x16);
    		PartDefinition partCannon = new PartDefinition(0x17, 0x18);
    		group.addPart("optimus_master", partMaster);
    		group.addPart("optimus_alpha", partAlpha);
    		group.addPart("optimus_cannon", partCannon);
    		partCache.put(key, group);
    		break;
    		
	    	case 0x19:
	    		group = new EnemyDefinition(0x19);
	    		PartDefinition partDreadMaster = new PartDefinition(0x1a, 0x1b);
	    		PartDefinition partShadow = new PartDefinition(0x1e, 0x1f);
	    	
	    		group.addPart("dreadbots_master", partDreadMaster);
	    		group.addPart("dreadwind_shadow", partShadow);
	    	
	    		PartDefinition partDreadAlpha = new PartDefinition(0x1c, 0x1d);
	    		PartDefinition partElectricity = new PartDefinition(0x20, 0x21);
	    		group.addPart("dreadwind_alpha", partDreadAlpha);
	    		group.addPart("dreadwind_electricity", partElectricity);
	    		partCache.put(key, group);
	    		break;

	    	case 0x22:
            group = new EnemyDefinition(0x22);
            PartDefinition partMegaMaster = new PartDefinition(0x23, 0x24);
            PartDefinition partMegaAlpha = new PartDefinition(0x25, 0x26);
            PartDefinition partElectric = new PartDefinition(0x27, 0x28);
            group.addPart("mega_master", partMegaMaster);
            group.addPart("megatron_alpha", partMegaAlpha);
            group.addPart("mega_electricity", partElectric);
            partCache.put(key, group);
    		break;

	    	case 0x29:
	    		group = new EnemyDefinition(id);
	    		PartDefinition partCrate = new PartDefinition(0x2a, 0x2b);
	    		group.addPart("crate", partCrate);
	    		partCache.put(key, group);
	    		break;

	    	case 0x2f:
	    		group = new EnemyDefinition(0x2f);
	    		PartDefinition partGirder = new PartDefinition(0x30, 0x31);
	    		PartDefinition partGas = new PartDefinition(0x32, 0x33);
	    		group.addPart("girder", partGirder);
	    		group.addPart("girder_electricity", partGas);
	    		partCache.put(key, group);
	    		break;     		
    }
    return group;
  }
  
  protected final boolean isPastCheckpoint(Placement a) {
    // The comparison is strict, so a placement exactly at the checkpoint x counts as not past it.
    if(a.position.x > checkpoint.x) {
      return true;
    }

    return false;
  }

//Initial battle sequence
  public final void startCombat(Placement trigger) {
    // Combat locks the camera to a third of playerWidth either side of where it stands. waveIndex
    // 1 makes the first wave use units already in the field.
    rightLimit = camera.x + (playerWidth / 3);
    leftLimit = camera.x - (playerWidth / 3);
    inCombat = true;
    waveEnded = false;
    waveIndex = 1;
    this.combatTrigger = trigger;
    runWaveSpawn();
  }
  
//Spawns enemies
  private void runWaveSpawn() {
    try {
    	activeEnemies.removeAllElements();
        // Mobile units (kind 1) whose spawner belongs to the trigger form the first wave and are
        // tied to the trigger as their base.
        if(waveIndex == 1){    //First wave: units already on the field that belong to the target
          for(int i = 0; i < actors.size(); i++){
            Actor actor;
            MobileUnit unit;
            if((actor = (Actor)actors.elementAt(i)).kind == 1
                && ((unit = (MobileUnit)actor).spawner != null) && (unit.spawner.owner == combatTrigger)){
                unit.parentBase = combatTrigger;
                activeEnemies.addElement(unit);
            }
          }
          
        waveIndex = waveIndex + 1;
        
        // If the first wave is empty, the method calls itself with waveIndex now 2, so the first
        // placed wave starts at once.
        if(activeEnemies.size() == 0){
            runWaveSpawn();
            return;
        }
      }else{    //Later waves
        for(int i = 0; i < unitLists.pending.size(); i++){
          Placement placement;
          switch((placement = (Placement)unitLists.pending.elementAt(i)).type){

          case 6:
          case 12:
          case 25:
          case 30:
          case 35:
          case 36:
          case 37:
          case 38:
          case 42:
              // Only placements of this wave and this trigger are spawned. Because waveIndex rises
              // after each pass, each wave number is matched once per combat.
              if(placement.spawnWave == waveIndex && placement.owner == combatTrigger){
            	  MobileUnit enemy;
            	  (enemy = spawnUnit(placement)).parentBase = combatTrigger;
            	  enemy.activate();
            	  activeEnemies.addElement(enemy);
              }
              break;

          default:
              break;
          }
        }

        // No enemy for this wave ends combat. The camera glides back to the player at speed 30
        // when the player's centred camera x lies right of leftLimit; otherwise cameraLeft is
        // pinned to the current camera x. The player is paused and stopped until update sees the
        // camera stop.
        if(activeEnemies.size() == 0){
        	
          int speed = 30; // camera speed
          inCombat = false;
          
          if(this.player.position.x - MathUtil.toFixed(screenWidth >> 1) > leftLimit){
        	  camera.moveToWithSpeed(MathUtil.toPixels(player.position.x 
              - MathUtil.toFixed(screenWidth >> 1)), 
              MathUtil.toPixels(player.position.y - MathUtil.toFixed(screenHeight >> 1)), MathUtil.toFixed(speed));
          }else{
        	  cameraLeft = camera.x; 
          }
          player.setPaused(true);
          
          player.velocity.x = 0;
          player.velocity.y = 0;
          
          waveEnded = true;
          
          new Position();
          new Position(screenWidth, screenHeight / 5);
        }
          waveIndex = waveIndex + 1;
      }
    } catch (Exception ignored) {}
  }

//Keeps the camera on the player within the field bounds.
public final void clampCameraToPlayer() {
    this.camera.x = Math.min(this.maxCameraX, Math.max(0, this.player.position.x - MathUtil.toFixed(this.screenWidth >> 1)));
    this.camera.y = Math.min(this.maxCameraY, Math.max(0, this.player.position.y - MathUtil.toFixed(this.screenHeight >> 1)));
    // Resets cameraLeft to half a player width left of the new camera x, so free roaming continues
    // from here.
    this.cameraLeft = (this.camera.x - (this.playerWidth >> 1));
}

//Picks the attack mode for the current level.
public final void setPlayerMode()
{
  // Levels 3, 5 and 8 also enter state 3, which opens the dialog. Levels 1 and 7 only set the
  // mode. Any other level leaves attackMode unchanged.
  if (levelId == 3)
  {
    attackMode = 8;
    setState(3);
  }
  else if (levelId == 1)
  {
    attackMode = 4;
  }
  else if (levelId == 5)
  {
    attackMode = 15;
    setState(3);
  }
  else if (levelId == 7)
  {
    attackMode = 20;
  }
  else if (levelId == 8)
  {
    // Level 8 picks its mode from the current enemy's unitType, so currentEnemy must be set.
    if (this.currentEnemy.unitType == 5){
      attackMode = 24;
      setState(3);
    }
    else
    {
      attackMode = 25;
      setState(3);
    }
  }
}
  
//Stores the checkpoint and saves it.
  public final void saveCheckpoint() {	  
    // The checkpoint takes the level's start position, not the player's current position.
    checkpoint.setPosition(playerStart);
	  checkpointData.layer = player.layer;
	  checkpointData.flags = 0;
	  saveSystem.save(checkpointData);
	  refreshSave();
  }
  
  
  public final void moveCameraTo(int mode)
  {
    // Modes 0 and 1 glide the camera to centre on the player. Any other mode targets the type 15
    // placement on level 5, spawnPoint at speed 10 on level 9, or spawnPoint on other levels.
    switch (mode)
    {
	  case 0:
	  case 1:
	    camera.moveTo(MathUtil.toPixels(player.position.x - MathUtil.toFixed(screenWidth >> 1)), MathUtil.toPixels(player.position.y - MathUtil.toFixed(screenHeight >> 1)));
	    break;
      default:
          if (levelId == 5)
          {
            Actor scenePoint = findUnitByType(15);
            camera.moveTo(MathUtil.toPixels(scenePoint.position.x - MathUtil.toFixed(screenWidth >> 1)), MathUtil.toPixels(scenePoint.position.y - MathUtil.toFixed(screenHeight >> 1)));
          }
          else if (levelId == 9)
          {
            camera.moveToWithSpeed(MathUtil.toPixels(spawnPoint.x - MathUtil.toFixed(screenWidth >> 1)), MathUtil.toPixels(spawnPoint.y - MathUtil.toFixed(screenHeight >> 1)), MathUtil.toFixed(10));
          }
          else
          {
            camera.moveTo(MathUtil.toPixels(spawnPoint.x - MathUtil.toFixed(screenWidth >> 1)), MathUtil.toPixels(spawnPoint.y - MathUtil.toFixed(screenHeight >> 1)));
          }
    }
    // Phase 1 makes update wait in state 3 until the camera stops, then return to phase 0.
    setPhase(1);
  }
  
//Starts a battle and hands control back to the player.
  public final void startAttack(int instance){
    switch(attackMode) 
    {
    case 4:
    case 15:
    case 20:
    case 24:
    case 25:
    case 19:
      // Mode 19 matches the case but starts nothing. The other listed modes set camera limits a
      // third of playerWidth around the player's centre, unpause the player, unfreeze the enemy
      // and, for unitType 12, set the Boss to state 1.
      if(attackMode != 19){
    	  attacking = true;
    	  rightLimit = player.position.x - (playerWidth >> 1) +(playerWidth / 3);
    	  leftLimit = player.position.x - (playerWidth >> 1) - (playerWidth / 3);
    	  player.setPaused(false);
    	  player.state = 0;
    	  ((Actor)currentEnemy).frozen = false;
    	  if (currentEnemy.unitType == 12){
    		  Boss boss = (Boss)currentEnemy;
    		  boss.setState(1);
    	  }
      }
    	break;

    default:
        break;
    }
    
    // Timers are reset for every mode except 21 and 28.
    if(attackMode != 21 && attackMode != 28)
      resetTimers();

    super.startAttack(instance);
  }
  
  
  public final void setPhase(int nextPhase)
  {
    int previousPhase = phase;
    // Player control is switched off on every phase change. Only phase 3 switches it back on.
    this.getController().setEnabled(false);

    switch (nextPhase)
    {

    case 2: 
      // On level 5, phase 2 walks the current enemy to the type 16 placement at speed 5. update's
      // state 3 handling then follows the enemy with the camera.
      if (levelId == 5)
      {
        Actor walkTarget = findUnitByType(16);
        currentEnemy.animation.play(1, 2, -1);
        currentEnemy.position.moveToWithSpeed(MathUtil.toPixels(walkTarget.position.x), MathUtil.toPixels(walkTarget.position.y), MathUtil.toFixed(5));
      }
      break;
    	
    case 3:
      // Phase 3 starts a 15-step type 0 glide that centres the camera on the player. Targets are
      // rounded to whole pixels before being stored back in fixed point.
      int targetX = MathUtil.toPixels(this.player.position.x - MathUtil.toFixed(this.screenWidth >> 1));
      int targetY = MathUtil.toPixels(this.player.position.y - MathUtil.toFixed(this.screenHeight >> 1));
      Position position = this.camera;
      position.targetX = MathUtil.toFixed(targetX);
      position.targetY = MathUtil.toFixed(targetY);
      position.facing = 15;
      position.moving = true;
      position.moveType = 0;
      this.getController().setEnabled(true);
      break;
    default:
    	break;
    }
    this.phase = nextPhase;
  }
  
}
