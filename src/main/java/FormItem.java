/*
 * Base of form items: applyStyle copies box metrics and alignment flags from a Theme, measure
 * turns them and the subclass's setContentSize result into an outer size and an inner box, and
 * layout paints the label, the border graphic, the subclass's paintContent and the decoration in
 * that order. layoutValid caches the measurement; invalidateParent and invalidateAll clear it and
 * repaint when the owner is the current screen. focus and unfocus swap styles and tell the owner
 * when listeners is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class FormItem {
  public int layoutFlags;
  public CommandListener commandListener;
  public Command defaultCommand;
  public int preferredWidth;
  public int preferredHeight;
  public int minWidth, minHeight;
  public boolean layoutValid;
  public Graphic border;
  public Decoration decoration;
  public Theme style;
  public int contentWidth, contentHeight;
  public int paddingLeft, paddingTop, paddingRight, paddingBottom;
  public int marginLeft, marginTop, marginRight, marginBottom;
  public int insetRight, insetBottom;
  /**
   * Content size without insets or label, set by setContentSize during measure.
   */
  public int extraWidth, extraHeight;
  public int borderWidth;
  /**
   * Box handed to the border graphic and the decoration: the measured size minus outer margins and
   * the label.
   */
  public int innerWidth, innerHeight;
  public int appearanceMode;
  public CanvasHost owner;
  /**
   * While false with a style set, the next measure applies that style first; applyStyle sets it
   * true.
   */
  public boolean sizeUnset;
  public FormItem parent;
  public CommandList listeners;
  public boolean alignCenter, stretchWidth, alignRight;
  /**
   * Position recorded by the last layout; contentBaseline is the top plus the measured height.
   */
  public int contentLeft, contentTop, contentRight;
  public int contentBaseline;
  public int visibleX = -9999;
  public int visibleY, visibleWidth;
  public int visibleHeight;
  public boolean focused;
  public Theme defaultStyle = Resources.fallbackStyle;
  public Label label;
  private boolean labelOnLeft;
  public Theme focusedStyle;
  public int innerLeft, innerTop;

  public FormItem() {
    this(null, 0, 0, null);
  }

  public FormItem(Theme theme) {
    this(null, 0, 0, theme);
  }

  /**
   * A given theme is stored with sizeUnset false, so it is applied at the first measure rather
   * than here.
   */
  public FormItem(String labelText, int flags, int appearanceMode, Theme theme) {
    style = theme;
    layoutFlags = flags;
    this.appearanceMode = appearanceMode;

    if (labelText != null && labelText.length() != 0) {
      setLabel(labelText);
    }

    if (theme == null) {
      layoutFlags = flags;
    } else {
      style = theme;
      sizeUnset = false;
    }
  }

  public void setLabel(String text) {
    if (label == null) {
      // The label shares this item's parent rather than pointing at the item, and starts with the
      // current default style.
      label = new Label(null, text, defaultStyle);
      label.parent = parent;
    } else {
      label.setText(text);
    }

    if (layoutValid) {
      layoutValid = false;
      invalidateParent();
    }
  }

  public void applyStyle(Theme data) {
    layoutValid = false;
    sizeUnset = true;
    style = data;
    if (data != Resources.blankStyle) {
      layoutFlags = data.layoutFlags;
    }

    // Bits 1 and 2 together centre; bit 2 alone aligns right, so flags 2 align right and flags 1
    // align neither.
    if ((layoutFlags & 3) == 3) {
      alignCenter = true;
      alignRight = false;
    } else {
      alignCenter = false;
      if ((layoutFlags & 2) == 2) {
        alignRight = true;
      } else {
        alignRight = false;
      }
    }

    if ((layoutFlags & 2048) == 2048) {
      stretchWidth = true;
    } else {
      stretchWidth = false;
    }

    border = data.border;
    decoration = data.decoration;
    // A decoration's line width takes precedence over the border graphic's.
    if (decoration != null) {
      borderWidth = decoration.lineWidth;
    } else {
      if (border != null) {
        borderWidth = border.lineWidth;
      } else {
        borderWidth = 0;
      }
    }

    paddingLeft = data.paddingLeft;
    paddingRight = data.paddingRight;
    paddingTop = data.paddingTop;
    paddingBottom = data.paddingBottom;
    marginLeft = data.marginLeft;
    marginTop = data.marginTop;
    marginRight = data.marginRight;
    insetRight = data.insetRight;
    marginBottom = data.marginBottom;
    insetBottom = data.insetBottom;

    // The theme's entry 3 becomes the label style and entry 1 the focused style; a missing focused
    // entry leaves the previous one in place.
    Theme labelStyle = (Theme) data.get(3);
    if (labelStyle != null) {
      defaultStyle = labelStyle;
    } else {
      defaultStyle = Resources.fallbackStyle;
    }

    if (label != null) {
      label.applyStyle(defaultStyle);
    }

    Theme focusedVariant = (Theme) data.get(1);
    if (focusedVariant != null) {
      focusedStyle = focusedVariant;
    }
  }

  public int getPreferredWidth(int firstLineWidth, int width) {
    if (!layoutValid) {
      measure(firstLineWidth, width);
    }
    return contentWidth;
  }

  public int getPreferredHeight(int firstLineWidth, int width) {
    if (!layoutValid) {
      measure(firstLineWidth, width);
    }
    return contentHeight;
  }

  public void invalidateParent() {
    // Only an ItemList parent is flagged here, and a repaint is requested only when the owner is
    // the current screen.
    if (parent instanceof ItemList) {
      ((ItemList) parent).layoutValid = false;
    }

    CanvasHost host = getOwner();
    if (host != null) {
      if (host == Resources.currentScreen) {
        GameCanvas.refresh(host);
      }
    }
  }

  /**
   * Marks every ancestor stale, then this item, repainting only if this item was valid.
   */
  public void invalidateAll() {
    FormItem current = parent;
    if (current != null) {
      while (true) {
        current.layoutValid = false;
        current = current.parent;
        if (current == null) {
          break;
        }
      }
    }

    if (layoutValid) {
      layoutValid = false;
      invalidateParent();
    }
  }

  public CanvasHost getOwner() {
    if (owner != null) {
      return owner;
    } else {
      // Without its own owner, the item uses its root ancestor's owner; owners of intermediate
      // ancestors are not consulted.
      if (parent != null) {
        FormItem root = parent;
        while (root.parent != null) {
          root = root.parent;
        }
        return root.owner;
      } else {
        return null;
      }
    }
  }

  /**
   * Throws IllegalStateException unless the item belongs to an ItemScreen.
   */
  public void notifyOwner() {
    CanvasHost host = getOwner();
    if (host instanceof ItemScreen && host != null) {
      ((ItemScreen) host).queueItem(this);
      return;
    } else {
      throw new IllegalStateException();
    }
  }

  public void layout(int originX, int originY, int clipLeft, int clipRight, Graphics graphics) {
    int availableWidth = clipRight - clipLeft;
    if (!layoutValid) {
      measure(clipRight - originX, availableWidth);
    }

    contentLeft = clipLeft;
    contentTop = originY;
    contentRight = clipRight;
    contentBaseline = originY + contentHeight;

    if (label != null) {
      if (labelOnLeft) {
        // A label on the left gets the clip minus the content width and pushes the content right
        // by its width; a label above pushes it down by its height.
        label.layout(originX, originY, clipLeft, clipRight - contentWidth, graphics);
        originX += label.contentWidth;
        clipLeft += label.contentWidth;
      } else {
        label.layout(originX, originY, clipLeft, clipRight, graphics);
        originY += label.contentHeight;
      }
    }

    int contentClipLeft = clipLeft + (marginRight + borderWidth + paddingLeft);
    int contentClipRight = clipRight - (insetRight + borderWidth + paddingRight);
    // Alignment uses the width from before the label shift: 100 available and content 60 centred
    // adds 20.
    if (alignCenter && availableWidth > contentWidth) {
      originX += (availableWidth - contentWidth) / 2;
    } else if (alignRight && availableWidth > contentWidth) {
      originX += availableWidth - contentWidth;
    }

    // The box starts marginRight in and marginBottom down from the origin; the content starts a
    // further border plus padding inside.
    int boxX = originX + marginRight;
    int boxY = originY + marginBottom;
    if (border != null) {
      border.paintIcon(boxX, boxY, innerWidth, innerHeight, graphics);
    }

    int textX = boxX + borderWidth + paddingLeft;
    int textY = boxY + borderWidth + paddingTop;
    innerLeft = textX;
    innerTop = textY;
    paintContent(textX, textY, contentClipLeft, contentClipRight, graphics);
    // The decoration is painted after the content so it lies on top, while the border graphic lies
    // beneath.
    if (decoration != null) {
      decoration.paintBorder(boxX, boxY, innerWidth, innerHeight, graphics);
    }
  }

  /**
   * Computes the outer size and the inner box size, then marks the layout valid. Returns the
   * measured height.
   */
  public int measure(int firstLineWidth, int width) {
    if (style != null && !sizeUnset) {
      applyStyle(style);
    }

    int labelWidth = 0;
    int labelHeight = 0;
    if (label != null) {
      if (!label.layoutValid) {
        label.measure(firstLineWidth, width);
      }

      labelWidth = label.contentWidth;
      labelHeight = label.contentHeight;
    }

    // Example: marginRight 2, border 1, padding 3 and 3, insetRight 2 give 12, so a 100-pixel
    // first line leaves 88 for content.
    int horizontalInsets = marginRight + borderWidth + paddingLeft + paddingRight + borderWidth + insetRight;
    int availableContentWidth = firstLineWidth - horizontalInsets;
    setContentSize(availableContentWidth, width - horizontalInsets);

    contentWidth = horizontalInsets + extraWidth;
    int contentHeightExtra = extraHeight;
    int verticalInsets = marginBottom + borderWidth + paddingTop + paddingBottom + borderWidth + insetBottom;
    // The label goes beside the content when both fit, otherwise above it.
    if (contentWidth + labelWidth <= width) {
      contentWidth += labelWidth;
      labelOnLeft = true;
      // Label flag 512 puts the label above the content even when it would fit beside it, so its
      // width is taken back out.
      if (label != null && (label.layoutFlags & 512) != 0) {
        labelOnLeft = false;
        contentWidth -= labelWidth;
        contentHeightExtra += labelHeight;
      }

      // Beside its label the item is at least as tall as the label.
      if (contentHeightExtra + verticalInsets < labelHeight) {
        contentHeightExtra = labelHeight - verticalInsets;
      }
    } else {
      labelOnLeft = false;
      contentHeightExtra += labelHeight;
    }

    // Stretching fills the width; otherwise the width is only capped at it.
    if (stretchWidth) {
      contentWidth = width;
    } else if (contentWidth > width) {
      contentWidth = width;
    }

    contentHeight = contentHeightExtra + verticalInsets;
    // A left label's width, or an upper label's height, is taken out of the inner box.
    if (labelOnLeft) {
      innerWidth = contentWidth - marginRight - insetRight - labelWidth;
      innerHeight = contentHeightExtra + verticalInsets - marginBottom - insetBottom;
    } else {
      innerWidth = contentWidth - marginRight - insetRight;
      innerHeight = contentHeightExtra + verticalInsets - marginBottom - insetBottom - labelHeight;
    }

    layoutValid = true;
    return contentHeight;
  }

  public abstract void setContentSize(int firstLineWidth, int width);

  public abstract void paintContent(int x, int y, int clipLeft, int clipRight, Graphics graphics);

  /**
   * FIRE runs the default command, but only when a command and a listener are both set. Returns
   * true when the key was used.
   */
  public boolean handleKey(int keyCode, int gameAction) {
    if (gameAction == Canvas.FIRE && defaultCommand != null && commandListener != null) {
      commandListener.commandAction(defaultCommand, this);
      return true;
    }

    return false;
  }

  /**
   * Only the border graphic can make an item animate here.
   */
  public boolean isAnimated() {
    return border != null ? border.isAnimated() : false;
  }

  /**
   * Applies focusedStyle when set, else the given style, and returns the previous style so the
   * caller can pass it back to unfocus.
   */
  public Theme focus(Theme newStyle) {
    Theme currentStyle = style;
    Theme targetStyle = newStyle;
    if (focusedStyle != null) {
      targetStyle = focusedStyle;
    }

    applyStyle(targetStyle);
    focused = true;
    if (listeners != null) {
      CanvasHost host = getOwner();
      if (host != null) {
        host.itemFocused(this);
      }
    }

    // Once contentBaseline differs from contentTop, as after a layout with nonzero height, the
    // focused item gains 5 pixels; the next measure recomputes contentHeight since applyStyle
    // cleared layoutValid.
    if (contentTop != contentBaseline) {
      contentBaseline += 5;
      contentHeight += 5;
    }

    return currentStyle;
  }

  public void unfocus(Theme newStyle) {
    // A null style drops border, decoration and style, so measure has nothing to reapply
    // afterwards.
    if (newStyle != null) {
      applyStyle(newStyle);
    } else {
      border = null;
      decoration = null;
      style = null;
    }

    focused = false;
    if (listeners != null) {
      CanvasHost host = getOwner();
      if (host != null) {
        host.itemUnfocused(this);
      }
    }
  }

  public void onHide() {
  }

  public void onShow() {
  }
}
