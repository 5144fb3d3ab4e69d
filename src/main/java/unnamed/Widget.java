/*
 * Manages one screen of Element children for a MenuManager host. update ticks each non-null child
 * and marks the widget HIDDEN once none is busy. dispatchKey turns a key bit, for an event whose y
 * is 1, into the current element's command string and hands it to host.runCommand. handleCommand
 * resolves "show name" and "hide name" by pushing or popping elements on a stack linked through
 * Element.previous. render walks children and nested children, resolving anchors, alpha, tiling,
 * clipping and scroll before drawElement paints shapes, text, bitmaps or animation frames.
 */
package unnamed;

import java.util.Hashtable;

public class Widget implements ProductTables {
  /**
   * Recomputed by update: true when no non-null child reports isBusy.
   */
  public boolean allHidden;
  /**
   * Top of the stack of shown elements; each pushed element's previous points to the one below.
   */
  public Element current;
  public MenuManager host;
  public String name;
  public int left;
  public int top;
  public int layoutHint;
  public int layoutGap;
  public boolean enabled;
  public boolean focused;
  public Element[] children;
  public Hashtable attributes;
  public Hashtable elementsByName;
  /**
   * One of the STATE_ constants; update sets HIDDEN, resumeChildren RUNNING and pauseChildren
   * PAUSED.
   */
  public int state;
  static final int STATE_RUNNING = 0;
  static final int STATE_HIDDEN = 1;
  static final int STATE_PAUSED = 2;

  public Widget(MenuManager host) {
    this.host = host;
	enabled = false;
    focused = false;
    // Name lookup for show and hide commands; the children array is not created here and must be
    // assigned before update, render, resumeChildren or pauseChildren.
    this.elementsByName = new Hashtable(20);
    this.attributes = new Hashtable(20);
  }


  /**
   * Lifecycle hooks with empty bodies for subclasses to override.
   */
  public void onOpen(){
  }

  public void onClose() {
 
  }

  public void onPause() {

  }

  public void onResume() {

  }

  /**
   * An empty children array leaves allHidden true, so the widget turns HIDDEN; nothing here sets
   * it back to RUNNING.
   */
  public void update(int ms) {
    this.allHidden = true;
    for (int i = 0; i < this.children.length; ++i) {
      // Null children are logged and skipped, and do not count as busy.
      if (null == this.children[i]) {
        System.out.println(new StringBuffer().append("Null item: ").append(this.name).toString());
        continue;
      }
      this.children[i].update(ms);
      if (this.children[i].isBusy()) {
        this.allHidden = false;
      }
    }
    if (this.allHidden) {
      this.state = STATE_HIDDEN;
    }

  }

  /**
   * dirKey.x is a bit code and dirKey.y must be 1 for any action; returns host.runCommand's
   * result, or false for no current element or an unmatched key.
   */
  public boolean dispatchKey(IntPoint dirKey) {
    Element currentElement = this.current;
    int key = dirKey.x;
    if(this.current != null && dirKey.y == 1){
      switch (key){
        case 0x00000001:
          return this.host.runCommand(this, this.current,this.current.upCommand);
        case 0x00000002:
          return this.host.runCommand(this, this.current,this.current.downCommand);

        case 0x00000004:
          return this.host.runCommand(this, this.current,this.current.leftCommand);

        case 0x00000008:
          return this.host.runCommand(this, this.current,this.current.rightCommand);
        case 0x00000010:
          // Fire only runs while state equals 1 and the current element's fireReady is 1.
          if(this.current.fireReady == 1 && this.state == 1){
            return this.host.runCommand(this, this.current,this.current.fireCommand);
          }
          return false;
        case 0x00000020:
          return this.host.runCommand(this, this.current,this.current.confirmCommand);
        case 0x00000040:
          if(this.current != null){
            return this.host.runCommand(this, this.current,this.current.cancelCommand);
          }
          break;
        case (0x80000):
          if(this.current != null){
            return this.host.runCommand(this, this.current,this.current.extraCommand);
          }
          break;
      }
    }
    return false;
  }

  /**
   * The 5-character prefix is stripped, so "show pause" looks up "pause"; a recognised prefix
   * returns true even when the name is unknown.
   */
  public boolean handleCommand(Element sender, String command) {
    if (command.startsWith("show ")) {
      this.showElement(command.substring(5));
      return true;
    }
    if (command.startsWith("hide ")) {
      this.hideElement(command.substring(5));
      return true;
    }
    return false;
  }

  public final void showElement(String elementName) {
    Element elem = (Element)this.elementsByName.get(elementName);
    if (elem != null) {
      this.pushElement(elem);
    }
  }

  /**
   * enter and resume run first, then previous captures the old current: pushing B over A gives
   * B.previous = A and current = B.
   */
  public final void pushElement(Element e) {
    e.enter();
    e.resume();
    e.previous = this.current;
    this.current = e;
  }

  public final void hideElement(String elementName) {
    Element elem = (Element)this.elementsByName.get(elementName);
    if (elem != null) {
      this.popElement(elem);
    }
  }

  /**
   * current steps back only when e.keepParent is set and e has a previous; otherwise current is
   * left unchanged.
   */
  public final void popElement(Element e) {

    if (e.keepParent && e.previous != null) {
      e.previous.resume();
      this.current = e.previous;
    }
    e.exit();
  }

  public final void resumeChildren() {
    this.state = STATE_RUNNING;

    // Only visible children are resumed or paused, with 0 passed as the time.
    for (int i = 0; i < this.children.length; ++i) {
      if (this.children[i].visible) {
        this.children[i].resume(0L);
      }
    }

  }

  public final void pauseChildren() {
    this.state = STATE_PAUSED;
    for (int i = 0; i < this.children.length; ++i) {
      if (this.children[i].visible) {
        this.children[i].pause(0L);
      }
    }
  }

  public void onTick() { }

  /**
   * Saves the clip, resets it to the full host area before each child and restores it at the end;
   * children go from last index to first, so index 0 is drawn last.
   */
  public void render(Painter g2, int parentX, int parentY, int absoluteAlpha) {
    int old_clip_x = g2.getClipX();
    int old_clip_y = g2.getClipY();
    int old_clip_width = g2.getClipWidth();
    int old_clip_height = g2.getClipHeight();

    for (int i = this.children.length - 1; i >= 0; --i) {
      Element child = this.children[i];
      g2.setClip(0, 0, this.host.width, this.host.height);
      if (child.visible) {
        renderChild(g2, child, parentX, parentY, absoluteAlpha);
      }
    }
    g2.setClip(old_clip_x, old_clip_y, old_clip_width, old_clip_height);
  }

  /**
   * Exceptions are caught and logged, so a failing element skips itself and its nested children
   * but not its siblings.
   */
  private void renderChild(Painter g2, Element elem, int parentX, int parentY, int absoluteAlpha) {
    try {

      int parentAlpha = Math.max(elem.alpha, 0);

      int absX = parentX + elem.baseX;
      int absY = parentY + elem.baseY;

      // Alpha multiplies down the tree: 255 * 128 / 255 = 128, and a child of alpha 128 under that
      // gets 64.
      int combinedAlpha = absoluteAlpha * parentAlpha / 255;
      absX += elem.offsetX;
      absY += elem.offsetY;

      final int textAlign;
      // Text kinds map horizontal flags to the draw anchor value and shift vertically themselves.
      switch (elem.kind) {
      case 2: // '\002'
      case 4: // '\004'
        if ((elem.anchorFlags & 1) != 0) {
          textAlign = 17;
        } else if ((elem.anchorFlags & 8) != 0) {
          textAlign = 24;
        } else {
          textAlign = 20;
        }
        // Vertical centring lifts by half the block height; kind 4 uses spacing[0] lines, so 3
        // lines of height 12 move up 18.
        if ((elem.anchorFlags & 2) != 0) {
          short adj = 1;
          if (elem.kind == 4) {
            adj = elem.spacing[0];
          }
          Platform.setFont(elem.font.handle);
          absY -= adj * Platform.getTextHeight() / 2;
        } else if ((elem.anchorFlags & 32) != 0) {
          Platform.setFont(elem.font.handle);
          absY -= Platform.getTextHeight();
        }
        break;
      default:
        // Non-text kinds always pass 20 and shift themselves: with width 40 and flag 1, absX moves
        // left 20.
        textAlign = 20;
        if ((elem.anchorFlags & 1) != 0) {
          absX -= elem.getWidth() / 2;
        } else if ((elem.anchorFlags & 8) != 0) {
          absX -= elem.getWidth();
        }
        if ((elem.anchorFlags & 2) != 0) {
          absY -= elem.getHeight() / 2;
        } else if ((elem.anchorFlags & 32) != 0) {
          absY -= elem.getHeight();
        }
        break;
      
      }
      int customX = 0;
      int old_clip_x = g2.getClipX();
      int old_clip_y = g2.getClipY();
      int old_clip_width = g2.getClipWidth();
      int old_clip_height = g2.getClipHeight();
      // Repeats the draw on a stepX by stepY grid across the element; width 50 and stepX 20 give x
      // offsets 0, 20, 40. Steps must be positive or the loops never end.
      if (elem.tiled) {
        for (int i = 0; i < elem.getHeight(); i += elem.stepY) {
          for (int cx = 0; cx < elem.getWidth(); cx += elem.stepX) {
            drawElement(g2, elem, absX + cx, absY + i, combinedAlpha, textAlign);
          }
        }
      } else {
        drawElement(g2, elem, absX, absY, combinedAlpha, textAlign);
      }

      if (elem.children.size() > 0) {
        for (int i = elem.children.size() - 1; i >= 0; --i) {
          Element child = (Element)elem.children.elementAt(i);
          // The clip is restored before every nested child, then optionally narrowed to this
          // element's rectangle, so one child's clip does not carry into the next.
          g2.setClip(old_clip_x, old_clip_y, old_clip_width, old_clip_height);
          if (child.visible) {
            if (elem.clipChildren) {
              MathUtil.clipRegion(g2, absX, absY, elem.getWidth(), elem.getHeight());
            }
            customX = (int)(absX + MathUtil.toPixels(0L));
            // Nested children are shifted down by scroll converted with MathUtil.toPixels; x gets
            // no scroll.
            int customY = (int)(absY + MathUtil.toPixels(elem.scroll));
            this.renderChild(g2, child, customX, customY, combinedAlpha);
          }
        }
        g2.setClip(old_clip_x, old_clip_y, old_clip_width, old_clip_height);
        // afterRender only runs for elements that have nested children and showLabel set, and
        // receives the element's final y.
        if (elem.showLabel) {
          this.afterRender(elem, absY);
        }
      }
      return;
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(new StringBuffer().append("Rending error ").append(elem.type).append(elem.text).toString());
    }
  }

  private static void drawElement(Painter g2, Element elem, int absX, int absY, int alpha, int textAlign) {
    // Only a combined alpha of at least 255 draws; anything lower skips the element entirely.
    if (alpha < 255) {
      return;
    }
      try {
        // Shape types are matched by name first and return before the kind switch; each fills with
        // elem.color inside width by height.
        if (elem.type.compareTo("fillrect") == 0) {
          g2.setColor(elem.color);
          g2.fillRect(absX, absY, elem.getWidth(), elem.getHeight());
          return;
        }

        if(elem.type.equals("right_triangle")){
          g2.setColor(elem.color);
          g2.fillTriangle(absX, absY, absX, absY + elem.getHeight(), absX + elem.getWidth(), absY + elem.getHeight() / 2);
          return;
        }

        if(elem.type.equals("left_triangle")){
          g2.setColor(elem.color);
          g2.fillTriangle(absX, absY + elem.getHeight() / 2, absX + elem.getWidth(), absY, absX + elem.getWidth(), absY + elem.getHeight());
          return;
        }

        if (elem.type.compareTo("up_triangle") == 0) {
          g2.setColor(elem.color);
          g2.fillTriangle(absX + elem.getWidth() / 2, absY, absX, absY + elem.getHeight(), absX + elem.getWidth(), absY + elem.getHeight());
          return;
        }

        if (elem.type.compareTo("down_triangle") == 0) {
          g2.setColor(elem.color);
          g2.fillTriangle(absX, absY, absX + elem.getWidth(), absY, absX + elem.getWidth() / 2, absY + elem.getHeight());
          return;
        }



        switch(elem.kind) {
        case 2: // '\002'
        case 3:
          Platform.setFont(elem.font.handle);
          Platform.drawString(elem.text, absX, absY, textAlign);
          return;
        case 4: // '\004'
          Platform.setFont(elem.font.handle);
          // Kind 4 passes the spacing array and spacing[0] along, then falls through to the
          // default break.
          Platform.drawString(elem.text, elem.spacing, elem.spacing[0], absX, absY, textAlign);
         
        default:
          break;
        case 0:
          // Kind 0 draws the whole bitmap with its transform at the computed anchor.
          g2.drawRegion(elem.bitmap, 0, 0, elem.bitmap.getWidth(), elem.bitmap.getHeight(), elem.transform, absX, absY, textAlign);
          return;
        case 5:
        case 1:
          // Frame index is row * frameCounts[0] + column: 4 frames per row, row 2, column 1 gives
          // frame 9.
          int framesPerRow = elem.animation.frameCounts[0];
          int flen = elem.row * framesPerRow + elem.column;
          elem.animation.drawFrame(g2, absX, absY, flen, textAlign);
          break;
        }
      } catch (Exception e) {
          System.out.println(elem.type);
          e.printStackTrace();
      }
    }

  public void afterRender(Element menuLabel, int yOffset) {  }
}
