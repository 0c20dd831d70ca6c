/*
 * Runs a two-key command bar with a pop-up list. CANCEL and BACK commands go to the right key and
 * a lone other command sits on the left key; once there are more, the left key opens a list of
 * them ordered by priority. The commands list and itemList are kept in step by index, so each
 * insert or remove touches both and a selected row maps straight to its Command. addCommand and
 * removeCommand decide the key assignments, and setContentSize sizes the bar and, while expanded,
 * the list. handleKey and paintContent act on the expanded flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionsMenu extends FormItem {

    /**
     * Holds the commands shown in the pop-up list, in the same order as the Labels in itemList.
     */
    private final CommandList commands;
    private final ItemList itemList;

    public boolean expanded;

    private Command leftCommand;
    private final LabelledIcon leftKey;
    private Command rightCommand;
    private final LabelledIcon rightKey;
    /**
     * listTop is the top of the list's clip area and listOffset is the y at which the list is
     * drawn; both are set in setContentSize while expanded.
     */
    private int listOffset;
    private int listTop;
    private int listWidth;


    public boolean keyHandled;
    public boolean canScrollDown;
    public boolean canScrollUp;
    public boolean canScroll;

    private Image optionsIcon;
    private boolean hasIcons;
    private Image selectIcon;
    private Image cancelIcon;
    /**
     * leftOffset and rightOffset push each key down so that both key bottoms line up with the
     * bar's bottom edge.
     */
    private int leftOffset;
    private int rightOffset;

    public OptionsMenu(CanvasHost owner, Theme theme) {
        super(theme);
        this.owner = owner;

        commands = new CommandList();
        itemList = new ItemList(true, Resources.blankStyle);
        itemList.owner = owner;
        itemList.parent = this;

        rightKey = new LabelledIcon(null, null, Resources.whiteBorderStyle);
        rightKey.setIconAlign(Graphics.LEFT);

        leftKey = new LabelledIcon(null, null, Resources.whiteBorderAltStyle);
        leftKey.setIconAlign(Graphics.LEFT);
    }

    public void addCommand(Command cmd) {
        int cmdType = cmd.getCommandType();
        int priority = cmd.getPriority();

        // A CANCEL or BACK command takes the right key if it is free. If the right key holds one
        // with a larger priority value, the new command takes it, and the displaced command
        // carries on below as if it had just been added.
        if (cmdType == Command.CANCEL || cmdType == Command.BACK) {
            if (rightCommand == null) {
                rightCommand = cmd;
                rightKey.setIcon(null);
                rightKey.setText(cmd.getLabel());
                if (layoutValid) {
                    layoutValid = false;
                    invalidateParent();
                }
                return;
            }
            if (rightCommand.getPriority() > priority) {
                // the new command takes the right key, the old one goes to the menu
                Command previous = rightCommand;
                rightCommand = cmd;
                rightKey.setText(cmd.getLabel());
                cmd = previous;
                priority = previous.getPriority();
            }
        }

        // Past this point, an existing left command is moved to the end of the list and the new
        // command joins the list too. Only when there is no left command and the list is empty
        // does the new command take the left key.
        if (leftCommand != null) {
            Label item = new Label(null, leftCommand.getLabel(), 3, Resources.blankStyle);
            commands.add(leftCommand);
            itemList.add(item);
            leftCommand = null;
        } else if (commands.size() == 0) {
            leftCommand = cmd;
            leftKey.setText(cmd.getLabel());
            if (layoutValid) {
                layoutValid = false;
                invalidateParent();
            }
            return;
        }

        Label item = new Label(null, cmd.getLabel(), 3, Resources.blankStyle);
        // Insertion is before the first command with a larger priority value, so equal priorities
        // keep their adding order; priorities 1 and 3 with a new 2 give 1, 2, 3.
        if (commands.size() != 0) {
            Command[] items = (Command[]) commands.toArray(new Command[commands.size()]);
            boolean found = false;
            for (int i = 0; i < items.length; i++) {
                if (items[i].getPriority() > priority) {
                    commands.insert(i, cmd);
                    itemList.insert(i, item);
                    found = true;
                    break;
                }
            }
            if (!found) {
                commands.add(cmd);
                itemList.add(item);
            }
        } else {
            commands.add(cmd);
            itemList.add(item);
        }

        if (layoutValid) {
            layoutValid = false;
            invalidateParent();
        }
    }

    public void removeCommand(Command cmd) {
        // Removing the left command only clears it; the list is left untouched.
        if (cmd == leftCommand) {
            leftCommand = null;
            if (layoutValid) {
                layoutValid = false;
                invalidateParent();
            }
            return;
        }

        if (cmd == rightCommand) {
            rightCommand = null;
            // When a left command is present, it is promoted to the right key only if it is CANCEL
            // or BACK; otherwise the right key stays empty.
            if (leftCommand != null) {
                if (leftCommand.getCommandType() == Command.CANCEL || leftCommand.getCommandType() == Command.BACK) {
                    rightCommand = leftCommand;
                    rightKey.setText(leftCommand.getLabel());
                    leftCommand = null;
                }
                if (layoutValid) {
                    layoutValid = false;
                    invalidateParent();
                }
                return;
            }

            // Without a left command, the CANCEL or BACK entry in the list with the smallest
            // priority value below 1000 moves to the right key and leaves both lists.
            Command[] items = (Command[]) commands.toArray(new Command[commands.size()]);
            int bestPriority = 1000;
            int bestIndex = -1;
            for (int i = 0; i < items.length; i++) {
                Command item = items[i];
                int cmdType = item.getCommandType();
                if (cmdType == Command.CANCEL || cmdType == Command.BACK) {
                    if (item.getPriority() < bestPriority) {
                        bestPriority = item.getPriority();
                        bestIndex = i;
                    }
                }
            }

            if (bestIndex != -1) {
                rightCommand = (Command) commands.remove(bestIndex);
                rightKey.setText(rightCommand.getLabel());
                itemList.remove(bestIndex);
            }
        }

        int index = commands.indexOf(cmd);
        if (index != -1) {
            commands.remove(index);
            itemList.remove(index);
        }

        // A list left holding a single command is folded back onto the left key, so the pop-up
        // never opens for a single entry.
        if (commands.size() == 1) {
            Command item = (Command) commands.remove(0);
            itemList.remove(0);
            leftCommand = item;
            leftKey.setText(item.getLabel());
        }

        if (layoutValid) {
            layoutValid = false;
            invalidateParent();
        }
    }

    public void setContentSize(int firstLineWidth, int width) {
        // While expanded, the list is two thirds of the screen wide and anchored to the bottom of
        // the content area. With contentTop 20, contentBottom 300 and 100 pixels of items it
        // starts at 200, and taller content is clamped to start at 20.
        if (expanded) {
            int minY = owner.contentTop;
            int maxY = owner.contentBottom;
            this.listTop = minY;
            itemList.setVisibleRange(minY, maxY);
            this.listWidth = (owner.screenWidth * 2) / 3;
            int itemsHeight = itemList.measure(this.listWidth, this.listWidth);

            this.listOffset = maxY - itemsHeight;
            if (this.listOffset < minY) {
                this.listOffset = minY;
            }

            // Scrolling down stays possible only while the items overflow the area and the last
            // row is not selected.
            this.canScrollUp = itemList.scrollOffset != 0;
            this.canScrollDown = itemList.scrollOffset + itemsHeight > maxY - minY && itemList.selectedIndex != commands.size() - 1;
            this.canScroll = this.canScrollUp || this.canScrollDown;

            if (selectIcon != null) {
                leftKey.setIcon(selectIcon);
                // hasIcons decides whether the word is shown beside the icon or the icon appears
                // alone.
                if (hasIcons) {
                    leftKey.setText("Select");
                } else {
                    leftKey.setText(null);
                }
            } else {
                leftKey.setIcon(null);
                leftKey.setText("Select");
            }

            if (cancelIcon != null) {
                rightKey.setIcon(cancelIcon);
                if (hasIcons) {
                    rightKey.setText("Cancel");
                } else {
                    rightKey.setText(null);
                }
            } else {
                rightKey.setText("Cancel");
            }
        } else {
            this.canScroll = false;
            if (rightCommand != null) {
                rightKey.setText(rightCommand.getLabel());
                rightKey.setIcon(null);
            }

            // With an empty list, the left key keeps whatever text and icon it last had.
            if (commands.size() > 0) {
                if (optionsIcon != null) {
                    leftKey.setIcon(optionsIcon);
                    if (hasIcons) {
                        leftKey.setText("Options");
                    } else {
                        leftKey.setText(null);
                    }
                } else {
                    leftKey.setIcon(null);
                    leftKey.setText("Options");
                }
            }
        }

        // The two keys split the width; with the menu closed and no right command, the left key
        // gets all of it. The bar's height grows to the taller key but never shrinks below
        // extraHeight; for example, height 20 with a 16 pixel left key gives leftOffset 4.
        int halfWidth = width / 2;
        if (!expanded && rightCommand == null) {
            halfWidth = width;
        }
        int halfHeight = leftKey.measure(halfWidth, halfWidth);
        int rightHeight = rightKey.measure(halfWidth, halfWidth);
        if (rightHeight > halfHeight) {
            halfHeight = rightKey.contentHeight;
        }

        if (halfHeight > extraHeight) {
            extraHeight = halfHeight;
        }

        this.leftOffset = extraHeight - leftKey.contentHeight;
        this.rightOffset = extraHeight - rightKey.contentHeight;
        this.extraWidth = width;
    }

    public void paintContent(int offsetX, int offsetY, int clipLeft, int clipRight, Graphics g) {
        if (expanded) {
            // The list is clipped to the area from listTop to contentBottom, and then the clip is
            // widened to the whole owner before the keys are drawn over it.
            g.setClip(0, this.listTop, owner.screenWidth, owner.contentBottom - this.listTop);
            itemList.layout(0, this.listOffset, 0, this.listWidth, g);
            g.setClip(0, 0, owner.screenWidth, owner.height);
            leftKey.layout(offsetX, offsetY + this.leftOffset, clipLeft, clipRight, g);
            rightKey.layout(clipRight - rightKey.contentWidth, offsetY + this.rightOffset, clipLeft, clipRight, g);
        } else {
            if (itemList.getItemCount() > 0 || leftCommand != null) {
                leftKey.layout(offsetX, offsetY + this.leftOffset, clipLeft, clipRight, g);
            }

            if (rightCommand != null) {
                rightKey.layout(clipRight - rightKey.contentWidth, offsetY + this.rightOffset, clipLeft, clipRight, g);
            }
        }
    }

    /**
     * Key code -6 runs the selected row, else the left command, else opens the list, in that order
     * of preference; -7 closes the list or runs the right command. keyHandled is set for both
     * codes even when nothing was done, while the return value says whether an action was taken.
     */
    public boolean handleKey(int keyCode, int gameAction) {
        this.keyHandled = false;
        if (keyCode == -6) {
            this.keyHandled = true;
            if (expanded) {
                Command cmd = (Command) commands.get(itemList.selectedIndex);
                owner.executeCommand(cmd);
                expanded = false;
                layoutValid = false;
                return true;
            }

            if (leftCommand != null) {
                owner.executeCommand(leftCommand);
                return true;
            }

            if (commands.size() > 0) {
                expanded = true;
                layoutValid = false;
                return true;
            }
        } else if (keyCode == -7) {
            this.keyHandled = true;
            if (expanded) {
                expanded = false;
                layoutValid = false;
                return true;
            }

            if (rightCommand != null) {
                owner.executeCommand(rightCommand);
                return true;
            }
        } else if (expanded) {
            // Other keys matter only while expanded. A nonzero keyCode has its game action
            // recomputed through the owner, and FIRE runs the selected row. Any other action is
            // passed to itemList, clearing layoutValid so the scroll flags and offsets are
            // measured again.
            if (keyCode != 0) {
                gameAction = owner.getGameAction(keyCode);
            }

            if (gameAction == Canvas.FIRE) {
                int index = itemList.selectedIndex;
                Command cmd = (Command) commands.get(index);
                owner.executeCommand(cmd);
                expanded = false;
                layoutValid = false;
                return true;
            }

            boolean handled = itemList.handleKey(keyCode, gameAction);
            if (handled) {
                layoutValid = false;
            }
            return handled;
        }

        return false;
    }

    public void applyStyle(Theme theme) {
        super.applyStyle(theme);
    }

    /**
     * The list's animation counts only while the list is open.
     */
    public boolean isAnimated() {
        boolean animated = false;
        if (border != null) {
            animated |= border.isAnimated();
        }
        if (expanded) {
            animated |= itemList.isAnimated();
        }
        if (leftKey != null) {
            animated |= leftKey.isAnimated();
        }
        if (rightKey != null) {
            animated |= rightKey.isAnimated();
        }
        return animated;
    }
}
