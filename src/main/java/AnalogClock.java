import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnalogClock extends TextWidget {
    private int minuteAngle;
    private int hourAngle;
    private int lastSecond = -1;
    private int lastMinute = -1;
    private int lastHour = -1;
    private int offsetX;
    private int offsetY;
    private int[] hourRotated;
    private int[] minuteRotated;
    private int[] secondRotated;
    private int[] secondDrawn;
    private int imageHeight;
    private int imageWidth;
    private int[] secondImage;
    private int[] minuteImage;
    private int[] hourImage;
    private int secondAngle;    // derived from the calendar
    private volatile boolean running;    // true while the ticking thread should keep running
    private volatile Thread ticker;      // the newest ticking thread; older ones stop
    private byte timeZoneOffset;   // the timezoneoffset for the system location, in hours
    public int centerPercent = 91;
    private int maxImageWidth = 0;
    private int maxImageHeight = 0;
    private volatile boolean secondReady = false;


    public AnalogClock(byte timeZoneOffset) {
        super(null);        // there is no label for this clock
        this.timeZoneOffset = timeZoneOffset;
        this.loadImages();   // load all the clock hands into an int array
    }

    private void loadImages() {
        try {
            // set up the hour hand
            Image hourHand = Image.createImage("/hhou.png");
            if (hourHand.getHeight() > maxImageHeight) {
                maxImageHeight = hourHand.getHeight();
            }
            if (hourHand.getWidth() > maxImageWidth) {
                maxImageWidth = hourHand.getWidth();
            }
            imageWidth = hourHand.getWidth();
            imageHeight = hourHand.getHeight();
            hourImage = new int[imageWidth * imageHeight];
            hourHand.getRGB(hourImage, 0, hourHand.getWidth(), 0, 0, hourHand.getWidth(), hourHand.getHeight());

            // set up the minute hand
            Image minImage = Image.createImage("/hmin.png");
            if (minImage.getHeight() > maxImageHeight) {
                maxImageHeight = minImage.getHeight();
            }
            if (minImage.getWidth() > maxImageWidth) {
                maxImageWidth = minImage.getWidth();
            }
            // All three buffers and the rotation use the hour hand's width and height, so the
            // minute and second images need the same dimensions.
            minuteImage = new int[imageWidth * imageHeight];
            minImage.getRGB(minuteImage, 0, minImage.getWidth(), 0, 0, minImage.getWidth(), minImage.getHeight());

            // set up the second hand
            Image secImage = Image.createImage("/hsec.png");
            if (secImage.getHeight() > maxImageHeight) {
                maxImageHeight = secImage.getHeight();
            }
            if (secImage.getWidth() > maxImageWidth) {
                maxImageWidth = secImage.getWidth();
            }
            secondImage = new int[imageWidth * imageHeight];
            secImage.getRGB(secondImage, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        } catch (Exception e) {
            // A failed load is printed, and the clock carries on with whatever buffers were
            // filled.
            e.printStackTrace();
        }

        // square it up
        if (maxImageWidth > maxImageHeight) {
            maxImageHeight = maxImageWidth;
        } else if (maxImageWidth < maxImageHeight) {
            maxImageWidth = maxImageHeight;
        }

        // no offsets used in this clock
        offsetX = 0;
        offsetY = 0;
    }

    public void paintContent(Graphics g, int width, int height) {
        // the clock is drawn by the offset variant of paintContent
        System.out.println("Paint w : " + width + " h : " + height);
    }

    public void paintContent(int x, int y, int clipLeft, int clipRight, Graphics g) {
        // set up the time based on
        // the time zone for where the system is located
        Calendar cal = Calendar.getInstance();
        // The offset is in whole hours; 2 adds 7,200,000 ms. Even 127 hours fits in an int before
        // the addition widens it to long.
        cal.setTime(new Date(System.currentTimeMillis() + timeZoneOffset * 60 * 60 * 1000));

        // get the time from the system
        int hour = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);
        // Runs one second ahead, wrapping 59 to 0.
        int sec = (cal.get(Calendar.SECOND) + 1) % 60;
        secondAngle = sec * 6;
        minuteAngle = 6 * min;
        // HOUR is 0 to 11, giving 30 degrees per hour plus 8 per full 16 minutes. For example,
        // 3:50 gives 90 + 8*3 = 114.
        hourAngle = (30 * hour + 8 * (min >> 4)) % 360;

        int halfWidth = imageWidth >> 1;
        // The pivot is at the horizontal middle and centerPercent of the height down, so 91 on a
        // 100-pixel hand gives row 91.
        int halfHeight = imageHeight * centerPercent / 100;
        int maxWidth = Math.max(halfWidth, imageWidth - halfWidth);
        int maxHeight = Math.max(halfHeight, imageHeight - halfHeight);
        // Must match imgSize in rotateImage, because the buffers are drawn with diameter as both
        // side and scan length. For example, maxWidth 5 and maxHeight 91 give sqrt(8306), floored
        // to 91, so diameter is 192.
        int diameter = 10 + (floorSqrt(maxWidth * maxWidth + maxHeight * maxHeight) << 1);

        System.gc();

        try {
            // When the second changes, paint blocks until the ticking thread has produced a hand;
            // while no thread runs, it takes the last hand drawn.
            if (this.secondAngle != this.lastSecond) {
                // wait for the ticking thread to render the second hand
                while (true) {
                    if (this.secondReady || !this.running) {
                        break;
                    }
                }

                lastSecond = secondAngle;
                secondRotated = secondDrawn;
                secondReady = false;
            }

            if (minuteAngle != lastMinute) {
                minuteRotated = rotateImage(minuteImage, imageWidth, imageHeight, minuteAngle, halfWidth, halfHeight);
                lastMinute = minuteAngle;
            }

            if (hourAngle != lastHour) {

                hourRotated = rotateImage(hourImage, imageWidth, imageHeight, hourAngle, halfWidth, halfHeight);
                lastHour = hourAngle;
            }

            int displayX = Math.max(x + offsetX - diameter / 2, 0);
            int displayY = Math.max(y + offsetY - diameter / 2, 0);

            // Nothing is drawn until a second hand has been taken.
            if (lastSecond != -1) {

                try {
                    g.drawRGB(secondRotated, 0, diameter, displayX, displayY + imageWidth / 2, diameter, diameter, true);
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("second rotate");
                    e.printStackTrace();
                }
                try {
                    g.drawRGB(minuteRotated, 0, diameter, displayX, displayY + imageWidth / 2, diameter, diameter, true);
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("minute rotate");
                    e.printStackTrace();
                }
                try {
                    g.drawRGB(hourRotated, 0, diameter, displayX, displayY + imageWidth / 2, diameter, diameter, true);
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("hour rotate");
                    e.printStackTrace();
                }
            }

        } catch (NullPointerException e) {
            System.out.println("null pt");
            e.printStackTrace();
        }
    }

    public boolean isAnimated() {
        return true;
    }

    public void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        // when ok is clicked signal to the owner of the widget
        int action = gameAction(keyCode);
        if (action == Canvas.FIRE) {
            notifyOwner();
        }
    }

    public void onHide() {
        super.onHide();
        running = false;
        // stop updating the clock
    }

    public void onShow() {
        super.onShow();
        running = true;
        // start updating the clock
        startTicking();
    }

    /**
     * Twice the squared-up largest hand side; the argument is ignored, as it is in getHeight.
     */
    public int getWidth(int height) {
        return (maxImageWidth * 2);
    }

    public int getHeight(int width) {
        return (maxImageHeight * 2);
    }

    /**
     * Linear search; inputs below 4 give 1. For example, 0 gives 1 and 10 gives 3.
     */
    private int floorSqrt(int v) {
        int root;
        for (root = 2; root * root <= v; ++root) {
        }

        return root - 1;
    }

    /**
     * Inverse mapping: each destination pixel is turned back into the source around (fx, fy).
     * Pixels landing outside the source stay 0, which drawRGB with alpha draws as transparent.
     * angle must be a valid index into the TrigTable arrays.
     */
    public int[] rotateImage(int[] src, int w, int h, int angle, int fx, int fy) {

        int imgSize = 10 + (floorSqrt(Math.max(fx, w - fx) * Math.max(fx, w - fx) + Math.max(fy, h - fy) * Math.max(fy, h - fy)) << 1);
        int[] rotateImage = new int[imgSize * imgSize];

        try {
            for (int x = 0; x < imgSize; x++) {
                for (int y = 0; y < imgSize; y++) {
                    int m = -(TrigTable.cos[angle] * (x - fx - (imgSize - w) / 2) + TrigTable.sin[angle] * (y - fy - (imgSize - h - fy) / 2)) / 10000 + fx;
                    int n = -(TrigTable.sin[angle] * (x - fx - (imgSize - w) / 2) - TrigTable.cos[angle] * (y - fy - (imgSize - h - fy) / 2)) / 10000 + fy;
                    if (m < w && n < h && m >= 0 && n >= 0) {
                        rotateImage[y * imgSize + x] = src[n * w + m];
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("rotate method ");
            e.printStackTrace();
        }
        return rotateImage;
    }

    /**
     * Every 200 ms, once the painter has taken the last hand, renders the hand for the current
     * secondAngle. The thread stops at the next check after running goes false or a newer thread
     * starts, and each onShow starts a new one.
     */
    public void startTicking() {
        (ticker = new Thread(new Runnable() {

            public void run() {
                while (AnalogClock.this.running && ticker == Thread.currentThread()) {
                    if (!secondReady && secondAngle >= 0) {


                        secondDrawn = rotateImage(secondImage, imageWidth, imageHeight, secondAngle, imageWidth >> 1, imageHeight * centerPercent / 100);

                        secondReady = true;
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        })).start();
    }
}
