/*
 * Draws a Label with an optional image placed left, right, above, below or centred over the text.
 * setContentSize reserves room for the image and records iconWidth, iconHeight and iconOffsetY.
 * paintContent uses these to place the image and to shift the text origin or clip before
 * delegating to Label. Changing the icon or its alignment clears layoutValid, so those
 * measurements are redone.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelledIcon extends Label {
    private int iconAlign = Graphics.LEFT;
    private int iconHeight;
    public Image icon;
    private int iconOffsetY;
    private int iconWidth;

    public LabelledIcon(String text, Image icon, Theme theme) {
        super(null, text, 1, theme);

        // With no icon the widget lays out and paints as a plain Label.
        if (icon == null) {
            return;
        }

        setIcon(icon);
    }

    public void setContentSize(int firstLineWidth, int width) {
        if (this.icon == null) {
            super.setContentSize(firstLineWidth, width);
            return;
        }

        this.iconWidth = this.icon.getWidth();
        this.iconHeight = this.icon.getHeight();

        // For side icons, marginTop is added to the icon width as the gap, and the text is
        // measured in what remains; a 16 pixel icon with marginTop 2 leaves 82 of a 100 pixel
        // first line.
        if (this.iconAlign == Graphics.LEFT || this.iconAlign == Graphics.RIGHT) {
            this.iconWidth += marginTop;
            int textWidth = firstLineWidth - this.iconWidth;
            super.setContentSize(textWidth, width - this.iconWidth);
            if (this.iconHeight > this.extraHeight) {
                int textPlacement = layoutFlags & 0x30;
                // Bits 0x30 of layoutFlags decide where the shorter text sits beside the icon;
                // with a 20 pixel icon and 12 pixels of text, 0 or 48 offset it by 4, 32 by 8, and
                // any other value by 0.
                if (textPlacement == 48 || textPlacement == 0) {
                    this.iconOffsetY = (this.iconHeight - this.extraHeight) / 2;
                } else if (textPlacement == 32) {
                    this.iconOffsetY = this.iconHeight - this.extraHeight;
                } else {
                    this.iconOffsetY = 0;
                }
                this.extraHeight = this.iconHeight;
            } else {
                this.iconOffsetY = 0;
            }

            // A stretched right icon is pushed out to the full first-line width, so it paints at
            // the right edge rather than just after the text.
            if (this.stretchWidth && this.iconAlign == Graphics.RIGHT) {
                this.extraWidth = textWidth;
            }

            this.extraWidth += this.iconWidth;
        } else {
            // Other alignments stack the icon and the text vertically, with marginLeft as the gap,
            // and take the wider of the two as the width.
            this.iconHeight += marginLeft;
            super.setContentSize(firstLineWidth, width);
            this.extraHeight += this.iconHeight;
            if (this.iconWidth > this.extraWidth) {
                this.extraWidth = this.iconWidth;
            }
        }
    }

    public void paintContent(int offsetX, int offsetY, int clipLeft, int clipRight, Graphics g) {
        if (this.icon != null) {
            if (this.iconAlign == Graphics.LEFT) {
                g.drawImage(this.icon, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                offsetX += this.iconWidth;
                clipLeft += this.iconWidth;
                offsetY += this.iconOffsetY;
            } else if (this.iconAlign == Graphics.RIGHT) {
                g.drawImage(this.icon, offsetX + this.extraWidth, offsetY, Graphics.TOP | Graphics.RIGHT);
                clipRight -= this.iconWidth;
                offsetY += this.iconOffsetY;
            } else if (this.iconAlign == Graphics.TOP) {
                int centerX = clipLeft + (clipRight - clipLeft) / 2;
                g.drawImage(this.icon, centerX, offsetY, Graphics.HCENTER | Graphics.TOP);
                offsetY += this.iconHeight;
            } else if (this.iconAlign == Graphics.BOTTOM) {
                int centerX = clipLeft + (clipRight - clipLeft) / 2;
                int bottomY = offsetY + this.extraHeight;
                g.drawImage(this.icon, centerX, bottomY, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                int centerX = clipLeft + (clipRight - clipLeft) / 2;
                int centerY = offsetY + this.extraHeight / 2;
                g.drawImage(this.icon, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        super.paintContent(offsetX, offsetY, clipLeft, clipRight, g);
    }

    public Image getIcon() {
        return this.icon;
    }

    public void applyStyle(Theme theme) {
        super.applyStyle(theme);
    }

    public void setIcon(Image icon) {
        this.layoutValid = false;
        this.icon = icon;
    }

    public void setIconAlign(int iconAlign) {
        this.iconAlign = iconAlign;
        this.layoutValid = false;
    }
}
