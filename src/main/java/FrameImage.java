/*
 * Paints a box fill, one image frame and an icon, each optional. Images are loaded on the first
 * paint and their names cleared so loading happens once; a failed load leaves a null slot that is
 * skipped. When animated, each paint advances at most one step through frameIndexes once the shown
 * image's duration has elapsed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameImage extends Graphic {
  private final int fillColor;
  private String[] frameNames;
  private Image[] frames;
  private final int[] frameIndexes;
  private final int[] frameDurations;
  private String iconName;
  private Image icon;
  private int iconAlign;
  /**
   * Stays -1 until the first animated paint, which advances it to step 0.
   */
  private int currentFrame = -1;
  private boolean animated;
  private int alignment;
  private long lastFrameTime;

  public FrameImage(int fillColor, String[] frameNames, int[] frameIndexes, int[] frameDurations, String iconName, int iconAlign, int alignment) {
    this.fillColor = fillColor;
    this.frameNames = frameNames;
    this.frameIndexes = frameIndexes;
    this.frameDurations = frameDurations;
    this.alignment = alignment;
    this.iconName = iconName;
    this.iconAlign = iconAlign;
    animated = this.frameIndexes != null && this.frameIndexes.length > 1;
  }

  public void paintIcon(int left, int top, int width, int height, Graphics g) {
    if (frameNames != null) {
      frames = new Image[frameNames.length];
      int index = frameNames.length - 1;
      while (index >= 0) {
        try {
          frames[index] = Resources.loadImage(frameNames[index], this, false);
        } catch (IOException ignored) {
        }
        index--;
      }

      frameNames = null;
    }

    if (iconName != null) {
      try {
        icon = Resources.loadImage(iconName, this, false);
      } catch (IOException ignored) {
      }

      iconName = null;
    }

    // A fillColor of -1 paints no fill.
    if (fillColor != -1) {
      g.setColor(fillColor);
      g.fillRect(left, top, width, height);
    }

    if (animated) {
      long now = System.currentTimeMillis();
      // Durations are indexed by image, not by step: with frameIndexes {0, 1, 0} and durations
      // {100, 300}, step 1 stays for over 300 ms and the others for over 100 ms.
      if (currentFrame < 0 || now - lastFrameTime > frameDurations[frameIndexes[currentFrame]]) {
        lastFrameTime = now;
        currentFrame++;
        if (currentFrame >= frameIndexes.length) {
          currentFrame = 0;
        }
      }
    }

    // Without animation, image 0 is drawn.
    int selectedIndex = animated ? frameIndexes[currentFrame] : 0;
    int drawX = left;
    int drawY = top;
    if (frames != null && frames[selectedIndex] != null) {
      // The anchor point is moved to match the Graphics anchor bits.
      if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {
        // Anchor point for drawImage: with width 40, HCENTER uses left + 20 and RIGHT uses left +
        // 39, the last pixel column.
        drawX += width / 2;
      } else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {
        drawX += width - 1;
      }

      if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {
        drawY += height / 2;
      } else if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {
        drawY += height - 1;
      }

      if (frames[selectedIndex] != null) {
        g.drawImage(frames[selectedIndex], drawX, drawY, alignment);
      }
    }

    if (icon != null) {
      // The icon gets the same anchor arithmetic with its own iconAlign.
      if ((iconAlign & Graphics.HCENTER) == Graphics.HCENTER) {
        left += width / 2;
      } else if ((iconAlign & Graphics.RIGHT) == Graphics.RIGHT) {
        left += width - 1;
      }

      if ((iconAlign & Graphics.VCENTER) == Graphics.VCENTER) {
        top += height / 2;
      } else if ((iconAlign & Graphics.BOTTOM) == Graphics.BOTTOM) {
        top += height - 1;
      }

      g.drawImage(icon, left, top, iconAlign);
    }
  }

  public boolean isAnimated() {
    return animated;
  }
}
