/*
 * Edits a date, a time or both as label text: format 1 shows a date, 2 a time and 3 both, rebuilt
 * from a Date by setDate. Digit keys overwrite the character under the caret, and
 * moveToNextSegment and moveToPrevSegment walk over digit runs, committing a run through
 * commitSegment when they cross a separator. commitSegment clamps the number, writes it into the
 * shared Calendar and calls setDate, which reformats text. caretPos, segmentStart and fieldType
 * move together: they hold the caret index, the start of its run and which field that run holds.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class DateField extends Label implements CommandListener {
  private Date date;
  private int format;
  private TimeZone timeZone;
  private boolean cursorVisible;
  private int previousWidth, previousHeight;
  private long lastBlinkTime;
  private Calendar calendar;
  /**
   * Indexed by Calendar.MONTH from zero; February holds 29, and commitSegment caps it at 28 only
   * when setDate throws IllegalArgumentException.
   */
  private static final int[] daysInMonth = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private int caretPos;
  private int inverseColor;
  /**
   * For formats 1 and 3: 0 year, 1 month, 2 day, and in format 3 also 3 hour and 4 minute. For
   * format 2: 0 hour, 1 minute.
   */
  private int fieldType;
  private int segmentStart;
  private CommandListener dateListener;
  /**
   * Caret box for bitmap fonts: pixel offset from the text origin, and the caret character's width
   * and line height.
   */
  private int caretWidth, caretOffset, caretHeight;
  private BitmapTextLayout caretChar;

  public DateField(String labelText, int format, Theme theme) {
    this(labelText, format, null, theme);
  }

  public DateField(String labelText, int format, TimeZone timeZone, Theme theme) {
    super(labelText, null, 3, theme);
    this.format = format;
    if (timeZone != null) {
      this.timeZone = timeZone;
    } else {
      this.timeZone = TimeZone.getDefault();
    }

    setDate(null);
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date value) {
    date = value;
    if (value == null) {
      // Each placeholder has the same length and separator positions as the formatted text for
      // four-digit years, so caret indexes stay valid when the first digit sets a date.
      if (format == 1) {
        text = "YYYY-MM-DD";
      } else if (format == 2) {
        text = "hh:mm";
      } else {
        text = "YYYY-MM-DD hh:mm";
      }
    } else {
      if (calendar == null) {
        calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
      }

      calendar.setTime(value);
      StringBuffer buffer = new StringBuffer(10);
      if (format == 1 || format == 3) {
        // MONTH counts from zero.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Pads the year to four digits, e.g. year 7 becomes 0007.
        if (year < 10) {
          buffer.append("000");
        } else if (year < 100) {
          buffer.append("00");
        } else if (year < 1000) {
          buffer.append("0");
        }

        buffer.append(year).append("-");
        // The test is against 9 because month+1 is printed: MONTH 8 prints 09 and MONTH 9 prints
        // 10.
        if (month < 9) {
          buffer.append('0');
        }

        buffer.append(month + 1).append("-");
        if (day < 10) {
          buffer.append('0');
        }

        buffer.append(day);
        if (format == 3) {
          buffer.append(' ');
        }
      }

      if (format == 2 || format == 3) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
          buffer.append('0');
        }

        buffer.append(hour).append(':');
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10) {
          buffer.append('0');
        }

        buffer.append(minute);
      }

      text = buffer.toString();
    }

    if (layoutValid) {
      layoutValid = false;
      invalidateParent();
    }
  }

  /**
   * Paints the label text, then, while focused, a box over the character at the caret; the
   * character inside is drawn in inverseColor only while cursorVisible is on, which isAnimated
   * toggles to blink it.
   */
  public void paintContent(int originX, int originY, int clipLeft, int clipRight, Graphics graphics) {
    super.paintContent(originX, originY, clipLeft, clipRight, graphics);
    if (focused) {
      if (bitmapLayout != null) {
        if (alignCenter) {
          // With clip 0 to 100 and a text width of 40, centering puts the text start at 30.
          originX = clipLeft + (clipRight - clipLeft) / 2 - bitmapLayout.getMaxWidth() / 2;
        } else if (alignRight) {
          originX = clipRight - bitmapLayout.getMaxWidth();
        }

        graphics.setColor(inverseColor);
        graphics.fillRect(originX + caretOffset - 1, originY - 1, caretWidth + 1, caretHeight + 1);
        if (cursorVisible) {
          caretChar.drawText(originX + caretOffset, originY, graphics);
        }
      } else {
        // Without a bitmap layout the caret's x is the font width of the text before caretPos, and
        // the box takes the current graphics color.
        String segmentText = text.substring(0, caretPos);
        int segmentWidth = font.stringWidth(segmentText);
        char currentChar = text.charAt(caretPos);
        int charWidth = font.charWidth(currentChar);
        if (alignCenter) {
          originX = clipLeft + (clipRight - clipLeft) / 2 - font.stringWidth(text) / 2;
        } else if (alignRight) {
          originX = clipRight - font.stringWidth(text);
        }

        graphics.fillRect(originX + segmentWidth - 1, originY - 1, charWidth + 1, font.getHeight());
        if (cursorVisible) {
          graphics.setColor(inverseColor);
          graphics.drawChar(currentChar, originX + segmentWidth, originY, Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }

  public void setContentSize(int firstLineWidth, int width) {
    if (date == null) {
      setDate(null);
    }

    super.setContentSize(firstLineWidth, width);
    previousWidth = extraWidth;
    previousHeight = extraHeight;
    if (extraWidth < minWidth) {
      extraWidth = minWidth;
    }

    if (extraHeight < minHeight) {
      extraHeight = minHeight;
    } else {
      if (extraHeight < font.getHeight()) {
        extraHeight = font.getHeight();
        previousHeight = extraHeight;
      }
    }

    if (bitmapLayout != null && caretChar == null) {
      char firstChar = text.charAt(0);
      BitmapTextLayout layout = bitmapFont.layout("" + firstChar);
      caretChar = layout;
      caretWidth = layout.getMaxWidth();
      caretOffset = 0;
      caretHeight = layout.getLineHeight();
    }
  }

  public void applyStyle(Theme data) {
    super.applyStyle(data);
    // Each RGB channel of the text color inverted.
    inverseColor = 255 - ((16711680 & color) >> 16) << 16 | 255 - ((65280 & color) >> 8) << 8 | 255 - (255 & color);
  }

  /**
   * Toggles cursorVisible once more than 500 ms have passed since the last toggle and returns true
   * only then, so a caller polling it repaints at each toggle.
   */
  public boolean isAnimated() {
    long now = System.currentTimeMillis();
    if (now - lastBlinkTime > 500L) {
      lastBlinkTime = now;
      cursorVisible = !cursorVisible;
      return true;
    } else {
      return false;
    }
  }

  public void unfocus(Theme style) {
    super.unfocus(style);
    cursorVisible = false;
  }

  public synchronized boolean handleKey(int keyCode, int gameAction) {
    // The first digit on an empty field fills in the current time, so there is a date to edit.
    if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
      if (date == null) {
        setDate(new Date(System.currentTimeMillis()));
      }

      char digitChar = Integer.toString(keyCode - Canvas.KEY_NUM0).charAt(0);
      // Overwrites the character at caretPos and keeps the length: text 2024-05-07, caret 3 and
      // key 5 give 2025-05-07; the following move then commits the year as it crosses the dash.
      String updatedText = text.substring(0, caretPos) + digitChar;
      if (caretPos < text.length() - 1) {
        updatedText += text.substring(caretPos + 1);
      }

      setText(updatedText);
      moveToNextSegment();
    } else if (date != null && (gameAction == Canvas.LEFT || keyCode == -8)) {
      moveToPrevSegment();
    } else {
      // Any other key, except RIGHT, commits the segment, moves the caret back to the first
      // field and is not used. The segment runs from segmentStart to the end of the caret's digits.
      if (date == null || gameAction != Canvas.RIGHT) {
        if (date != null) {
          int segmentEnd = caretPos;
          // Finds the end of the caret's digit run: caret 5 in 2024-05-07 stops at 7.
          while (segmentEnd < text.length() && Character.isDigit(text.charAt(segmentEnd))) {
            segmentEnd++;
          }
          commitSegment(segmentEnd);
          moveToNextSegment();
          fieldType = 0;
          segmentStart = 0;
          caretPos = 0;
        }

        // Returning false leaves the key to the caller.
        return false;
      }

      moveToNextSegment();
    }

    return true;
  }

  /**
   * Example: in 2024-05-07 with caret 5, segmentStart 5 and fieldType 1, segmentEnd becomes 7;
   * index 4 is a dash, so 05 is committed as the month and fieldType drops to 0; index 3 is a
   * digit, so the caret lands there and segmentStart scans back to 0.
   */
  private void moveToPrevSegment() {
    if (date == null) {
      return;
    }

    int segmentEnd = caretPos;
    while (Character.isDigit(text.charAt(segmentEnd))) {
      segmentEnd++;
      // A run reaching the end of text is marked with 0, which commitSegment reads as up to the
      // end.
      if (segmentEnd == text.length()) {
        segmentEnd = 0;
        break;
      }
    }

    int scanIndex = caretPos - 1;
    while (true) {
      // Passing index 0 commits the run and wraps to the last digit run, setting fieldType to that
      // format's last field.
      if (scanIndex < 0) {
        commitSegment(segmentEnd);
        scanIndex = text.length() - 1;
        if (format == 1) {
          fieldType = 2;
        } else if (format == 2) {
          fieldType = 1;
        } else {
          fieldType = 4;
        }
      }

      if (Character.isDigit(text.charAt(scanIndex))) {
        caretPos = scanIndex;
        if (scanIndex == 0) {
          segmentStart = 0;
        } else {
          while (Character.isDigit(text.charAt(scanIndex)) && --scanIndex != -1) {
          }

          segmentStart = scanIndex + 1;
        }

        if (bitmapLayout != null) {
          char currentChar = text.charAt(caretPos);
          BitmapTextLayout layout = bitmapFont.layout("" + currentChar);
          caretChar = layout;
          caretWidth = layout.getMaxWidth();
          if (caretPos == 0) {
            caretOffset = 0;
          } else {
            layout = bitmapFont.layout(text.substring(0, caretPos));
            caretOffset = layout.getMaxWidth();
          }

          caretHeight = layout.getLineHeight();
        }

        return;
      }

      commitSegment(segmentEnd);
      fieldType--;
      scanIndex--;
    }
  }

  /**
   * Each separator crossed commits the run ending there, then segmentStart moves past it and
   * fieldType rises: from caret 3 in 2024-05-07, index 4 commits 2024 as the year and the caret
   * lands on 5 with fieldType 1.
   */
  private void moveToNextSegment() {
    int scanIndex = caretPos + 1;
    while (true) {
      // Past the end, the last run is committed up to the end of text and the walk restarts at the
      // first run.
      if (scanIndex >= text.length()) {
        scanIndex = 0;
        commitSegment(scanIndex);
        fieldType = 0;
        segmentStart = 0;
      }

      if (Character.isDigit(text.charAt(scanIndex))) {
        caretPos = scanIndex;
        if (bitmapLayout != null) {
          if (scanIndex == 0) {
            caretOffset = 0;
          } else {
            String prefix = text.substring(0, scanIndex);
            caretOffset = bitmapFont.layout(prefix).getMaxWidth();
          }

          char currentChar = text.charAt(scanIndex);
          BitmapTextLayout layout = bitmapFont.layout("" + currentChar);
          caretChar = layout;
          caretWidth = layout.getMaxWidth();
          caretHeight = layout.getLineHeight();
        }

        return;
      }

      commitSegment(scanIndex);
      scanIndex++;
      segmentStart = scanIndex;
      fieldType++;
    }
  }

  /**
   * Parses text from segmentStart to end, with end 0 meaning the end of text, maps fieldType to a
   * Calendar field for the format, clamps the value and applies it through setDate.
   */
  private void commitSegment(int end) {
    String valueText;
    if (end == 0) {
      valueText = text.substring(segmentStart);
    } else {
      valueText = text.substring(segmentStart, end);
    }

    int value = Integer.parseInt(valueText);
    if (calendar == null) {
      calendar = Calendar.getInstance();
      calendar.setTimeZone(timeZone);
    }

    calendar.setTime(date);
    int fieldId = -1;
    if (format == 1 || format == 3) {
      switch (fieldType) {
        case 0:
          fieldId = Calendar.YEAR;
          break;
        case 1:
          fieldId = Calendar.MONTH;
          break;
        case 2:
          fieldId = Calendar.DAY_OF_MONTH;
          break;
      }
    }

    if (format == 3) {
      switch (fieldType) {
        case 3:
          fieldId = Calendar.HOUR_OF_DAY;
          break;
        case 4:
          fieldId = Calendar.MINUTE;
          break;
      }
    } else if (format == 2) {
      switch (fieldType) {
        case 0:
          fieldId = Calendar.HOUR_OF_DAY;
          break;
        case 1:
          fieldId = Calendar.MINUTE;
          break;
      }
    }

    if (fieldId == -1) {
      return;
    }

    switch (fieldId) {
      // Typed months run 1 to 12 while Calendar counts from zero: 13 becomes 12, stored as 11.
      case Calendar.MONTH:
        if (value < 1) {
          value = 1;
        } else if (value > 12) {
          value = 12;
        }

        value--;
        break;
      case Calendar.DAY_OF_MONTH:
        if (value < 1) {
          value = 1;
        } else {
          // The day is capped by the current month: 31 in MONTH 3 becomes 30.
          int monthIndex = calendar.get(Calendar.MONTH);
          int maxDays = daysInMonth[monthIndex];
          if (value > maxDays) {
            value = maxDays;
          }
        }
        break;
      case Calendar.HOUR_OF_DAY:
        // 24 wraps to 0 and anything above becomes 23; minutes above 59 become 59.
        if (value == 24) {
          value = 0;
        } else if (value > 24) {
          value = 23;
        }
        break;
      case Calendar.MINUTE:
        if (value > 59) {
          value = 59;
        }
        break;
    }

    calendar.set(fieldId, value);
    boolean applied = false;
    try {
      setDate(calendar.getTime());
      applied = true;
    } catch (IllegalArgumentException ignored) {
      // When the date is rejected, a month or day change is retried once with the day capped at
      // the month's length, 28 for February.
      if (fieldId == Calendar.DAY_OF_MONTH || fieldId == Calendar.MONTH) {
        int monthValue = fieldId == Calendar.MONTH ? value : calendar.get(Calendar.MONTH);
        int dayValue = fieldId == Calendar.DAY_OF_MONTH ? value : calendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = daysInMonth[monthValue];
        // February outside leap years.
        if (monthValue == Calendar.FEBRUARY) {
          maxDay = 28;
        }

        if (dayValue > maxDay) {
          calendar.set(Calendar.DAY_OF_MONTH, maxDay);
          try {
            setDate(calendar.getTime());
            applied = true;
          } catch (IllegalArgumentException ignoredAgain) {
          }
        }
      }
    }

    // The owner is notified only after a change was applied, and only when it is an ItemScreen, since
    // notifyOwner throws otherwise.
    if (applied && getOwner() instanceof ItemScreen) {
      notifyOwner();
    }
  }

  /**
   * The clear command puts the caret back on the first run and restores the placeholder; other
   * commands go to dateListener when one is set.
   */
  public void commandAction(Command command, FormItem item) {
    if (command == Resources.clearCommand) {
      caretPos = 0;
      fieldType = 0;
      segmentStart = 0;
      setDate(null);
    } else if (dateListener != null) {
      dateListener.commandAction(command, item);
    }
  }
}
