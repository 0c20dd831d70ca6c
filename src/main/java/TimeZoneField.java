/*
 * Rebuilds its text as the prefix plus a zero-padded hh:mm when constructed, on each UP or DOWN
 * step and on each style change; within this class nothing else refreshes the time.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;

/**
 * Shows the current time shifted by offsetHours from the device's zone, after the prefix.
 */
public class TimeZoneField extends Label {
  private byte offsetHours;
  private String prefix;

  public TimeZoneField(String prefix, byte offset, Theme theme) {
    super(null, "      ", 2, theme);
    this.prefix = prefix;
    offsetHours = offset;
    updateText();
  }

  private void updateText() {
    Calendar calendar = Calendar.getInstance();
    Date now = calendar.getTime();
    // Shifts the instant by whole hours and formats it in the default zone: an offset of -5
    // subtracts 18,000,000 ms.
    now.setTime(System.currentTimeMillis() + offsetHours * 3600000);
    calendar.setTime(now);
    String timeText = prefix;
    // Pads single digits, so 7:05 shows as 07:05.
    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
      timeText = timeText + "0";
    }

    timeText = timeText + calendar.get(Calendar.HOUR_OF_DAY);
    timeText = timeText + ":";
    if (calendar.get(Calendar.MINUTE) < 10) {
      timeText = timeText + "0";
    }

    setText(timeText + calendar.get(Calendar.MINUTE));
  }

  public boolean handleKey(int keyCode, int gameAction) {
    // FIRE notifies the owner, which must be a Form. DOWN and UP step the offset, wrapping within
    // -12 to 12.
    if (gameAction == Canvas.FIRE) {
      notifyOwner();
      return true;
    } else if (gameAction == Canvas.DOWN) {
      offsetHours--;
      if (offsetHours < -12) {
        offsetHours = 12;
      }

      updateText();
      return true;
    } else if (gameAction == Canvas.UP) {
      offsetHours++;
      if (offsetHours > 12) {
        offsetHours = -12;
      }

      updateText();
      return true;
    } else {
      // Other keys are left to the caller.
      return false;
    }
  }

  public byte getOffsetHours() {
    return offsetHours;
  }

  public void onShow() {
    super.onShow();
  }

  public void applyStyle(Theme data) {
    super.applyStyle(data);
    // A style change also picks up the current time.
    updateText();
  }
}
