/*
 * Holds the program's shared presentation resources as static members, so every screen reads the
 * same instances. The static initializer builds each Theme once, in an order where a theme that
 * refers to another theme is created after it. It then registers eight of them under the string
 * keys "0" to "7", aliases two more names to the blank theme and creates three soft-key commands.
 * loadImage loads images through an image cache that is created lazily on the first call that asks
 * for caching.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The class is final and every member is static, so callers use it without an instance.
 */
public final class Resources {
   public static final Theme smallHeaderStyle;
   public static final Theme blankStyle;
   /**
    * Built once at class initialization; some themes use this medium plain system font, others
    * call Font.getDefaultFont() instead.
    */
   public static final Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   /**
    * These two constants are plain nulls. Passing them to Theme is the same as passing null:
    * blankStyle and plainStyle get identical arguments but are still two separate objects.
    */
   public static final Graphic noBackground = null;
   public static final Decoration noBorder = null;
   public static final Theme redButtonStyle;
   public static final Theme plainStyle;
   public static final Theme startScreenStyle;
   public static final Theme bluePanelStyle;
   public static final Theme blueButtonStyle;
   public static final Theme fallbackStyle;
   public static final Theme tallBlueStyle;
   public static final Theme defaultStyle;
   public static final Theme whiteBorderedStyle;
   public static final Theme deStartLogoStyle;
   public static final Theme headerStyle;
   public static final Theme whiteOutlineStyle;
   public static final Theme titleStyle;
   public static final Theme largeHeaderStyle;
   public static final Theme headerLabelAltStyle;
   public static final Theme blueSelectStyle;
   public static final Theme whiteTextStyle;
   public static final Theme headerLabelStyle;
   public static final Theme namesStyle;
   public static final Theme selectedButtonStyle;
   public static final Theme ribbonStyle;
   public static final Theme plainWhiteStyle;
   public static final Theme spacerStyle;
   public static final Theme fieldStyle;
   public static final Theme redPanelStyle;
   public static final Theme whiteStyle;
   public static final Theme namesScreenStyle;
   public static final Theme whiteBorderStyle;
   public static final Theme whiteBorderAltStyle;
   public static final Theme sideStyle;
   public static final Theme enStartLogoStyle;
   public static final Theme whiteLabelStyle;
   public static final Theme statisticsStyle;
   public static final Theme tallRedStyle;
   public static final Theme tallFieldStyle;
   // Styles looked up by their numeric key
   public static final Hashtable stylesByKey = new Hashtable(35);
   /**
    * These four fields are neither final nor assigned in the static initializer, so they stay null
    * until something assigns them.
    */
   public static Display display;
   public static CanvasHost currentScreen;
   public static GameCanvas mainCanvas;
   public static final Command okCommand;
   public static final Command cancelCommand;
   public static final Command clearCommand;
   /**
    * Stays null until the first loadImage call with cache set to true creates it.
    */
   public static Hashtable imageCache;

   static {
      // Built first because fallbackStyle and defaultStyle are later set to this same object.
      blankStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, systemFont, noBackground, noBorder, null, null);
      // In every Theme call the short array and the Object array have equal length. In
      // statisticsStyle, for example, seven keys go with seven values, so add or remove entries
      // in pairs.
      blueButtonStyle = new Theme(0, 0, 0, 0, 3, 1, 1, 1, 1, 1, 49, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/tfr.png"}, null, null, null, 6, 6), null, new short[]{38}, new Object[]{"/bl_b.bmf"});
      bluePanelStyle = new Theme(0, 0, 0, 0, 1, 3, 1, 1, 1, 1, 50, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/bl_p.bmf"});
      plainStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, systemFont, null, null, null, null);
      spacerStyle = new Theme(2, 2, 0, 2, 1, 1, 1, 1, 1, 1, 0, 0, systemFont, null, null, null, null);
      deStartLogoStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, "/logo_de_DE.png", 3, 20), null, null, null);
      whiteBorderStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 0, 1, 2, 0, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      largeHeaderStyle = new Theme(12, 12, 41, 0, 1, 1, 1, 1, 1, 1, 48, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, null, 20, 20), null, new short[]{4, 37, 85}, new Object[]{new Integer(2), Theme.baseStyle, new Integer(0)});
      redPanelStyle = new Theme(0, 0, 0, 0, 1, 3, 1, 1, 1, 1, 50, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/rd_b.bmf"});
      enStartLogoStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, "/logo_en_DE.png", 3, 20), null, null, null);
      smallHeaderStyle = new Theme(12, 12, 41, 0, 1, 1, 1, 1, 10, 1, 48, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, null, 20, 20), null, new short[]{37, 85}, new Object[]{Theme.baseStyle, new Integer(0)});
      whiteTextStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 3, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      redButtonStyle = new Theme(0, 0, 0, 0, 3, 1, 1, 1, 1, 1, 49, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/tfr.png"}, null, null, null, 6, 6), null, new short[]{38}, new Object[]{"/rd_b.bmf"});
      startScreenStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, systemFont, new FrameImage(16717702, new String[]{"/bgStartScreen.png"}, null, null, null, 20, 20), null, null, null);
      whiteLabelStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      // The FrameImage here takes three background paths and two int arrays of four entries each.
      // The first int array uses only 0, 1 and 2, the positions of the three paths, so editing the
      // path list means checking those values. This theme gets its own NamesResultItem, not shared
      // with namesScreenStyle.
      statisticsStyle = new Theme(31, 0, 37, 0, 1, 1, 1, 1, 1, 1, 16, 0, systemFont, new FrameImage(16717702, new String[]{"/bgr_0.png", "/bgr_1.png", "/bgr_2.png"}, new int[]{0, 1, 2, 1}, new int[]{400, 400, 400, 400}, "/level.png", 20, 20), null, new short[]{37, 85, 39, 99, 89, 91, 98}, new Object[]{Theme.baseStyle, new Integer(0), new NamesResultItem(), "70", "147", "48", "result"});
      whiteBorderAltStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 0, 1, 2, 0, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      namesStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, -5, 1, 3, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/names.bmf"});
      sideStyle = new Theme(0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 0, Font.getDefaultFont(), null, new BorderStyle(0, 1), new short[]{38}, new Object[]{"/wh_b.bmf"});
      blueSelectStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2051, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/but.png"}, null, null, null, 3, 3), null, new short[]{38}, new Object[]{"/bl_p.bmf"});
      tallRedStyle = new Theme(0, 0, 0, 0, 5, 1, 1, 1, 1, 1, 49, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/tf.png"}, null, null, null, 6, 6), null, new short[]{38}, new Object[]{"/rd_b.bmf"});
      tallBlueStyle = new Theme(0, 0, 0, 0, 5, 1, 1, 1, 1, 1, 51, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/but.png"}, null, null, null, 3, 3), null, new short[]{38}, new Object[]{"/bl_p.bmf"});
      whiteStyle = new Theme(0, 0, 0, 0, 1, 3, 1, 1, 1, 1, 1, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      tallFieldStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2099, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/tf.png"}, null, null, null, 3, 3), null, new short[]{38}, new Object[]{"/bl_p.bmf"});
      headerStyle = new Theme(12, 12, 41, 0, 1, 1, 1, 1, 1, 1, 35, 0, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      selectedButtonStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2051, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/but_sel.png"}, null, null, null, 3, 3), null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      whiteOutlineStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 16777215, Font.getDefaultFont(), null, null, new short[]{38}, new Object[]{"/wh_b.bmf"});
      whiteBorderedStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, Font.getDefaultFont(), null, new BorderStyle(16777215, 1), new short[]{38}, new Object[]{"/wh_b.bmf"});
      // This and the themes after it embed themes built earlier, such as selectedButtonStyle here
      // or tallBlueStyle and headerStyle in titleStyle. The fields are static finals, so the
      // compiler rejects reading one before it has been assigned. Moving a line above a theme it
      // refers to therefore fails to compile.
      headerLabelStyle = new Theme(12, 12, 20, 0, 1, 1, 1, 1, 8, 1, 48, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, null, 20, 20), null, new short[]{37, 85, 1}, new Object[]{Theme.baseStyle, new Integer(0), selectedButtonStyle});
      ribbonStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2049, 0, Font.getDefaultFont(), null, null, new short[]{1, 3, 38}, new Object[]{whiteBorderedStyle, whiteStyle, "/wh_b.bmf"});
      titleStyle = new Theme(12, 12, 31, 0, 1, 1, 1, 1, 1, 1, 2048, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, null, 20, 20), null, new short[]{37, 85, 1, 2}, new Object[]{Theme.baseStyle, new Integer(0), tallBlueStyle, headerStyle});
      fieldStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2099, 0, Font.getDefaultFont(), new FrameImage(-1, new String[]{"/tf.png"}, null, null, null, 3, 3), null, new short[]{1, 38}, new Object[]{tallFieldStyle, "/bl_p.bmf"});
      plainWhiteStyle = new Theme(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(), null, null, new short[]{1, 38}, new Object[]{whiteOutlineStyle, "/wh_b.bmf"});
      headerLabelAltStyle = new Theme(12, 12, 41, 0, 1, 1, 1, 1, 10, 1, 48, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, null, 20, 20), null, new short[]{37, 85, 1}, new Object[]{Theme.baseStyle, new Integer(0), selectedButtonStyle});
      // Receives a fresh NamesResultItem of its own and embeds tallRedStyle, which must already be
      // assigned at this point.
      namesScreenStyle = new Theme(12, 12, 31, 0, 1, 1, 1, 1, 10, 1, 16, 0, systemFont, new FrameImage(16717702, new String[]{"/bg.png"}, null, null, null, 20, 20), null, new short[]{37, 85, 39, 99, 98, 1}, new Object[]{Theme.baseStyle, new Integer(0), new NamesResultItem(), "130", "names", tallRedStyle});
      // fallbackStyle, defaultStyle and blankStyle are one object, so comparing them with == gives
      // true.
      fallbackStyle = blankStyle;
      // The keys are Strings. A lookup with an Integer such as new Integer(0) misses, because
      // Hashtable matches keys with equals. Only these eight entries are added, well below the
      // initial capacity of 35.
      stylesByKey.put("0", selectedButtonStyle);
      stylesByKey.put("1", whiteBorderedStyle);
      stylesByKey.put("2", whiteStyle);
      stylesByKey.put("3", tallBlueStyle);
      stylesByKey.put("4", headerStyle);
      stylesByKey.put("5", tallFieldStyle);
      stylesByKey.put("6", whiteOutlineStyle);
      stylesByKey.put("7", tallRedStyle);
      defaultStyle = blankStyle;
      // The lower priority value 2 ranks OK ahead of Cancel at 3.
      okCommand = new Command("OK", Command.OK, 2);
      cancelCommand = new Command("Cancel", Command.CANCEL, 3);
      // Clear uses the SCREEN type, and its priority value of 4 places it after both OK and
      // Cancel.
      clearCommand = new Command("Clear", Command.SCREEN, 4);
   }

   // Loads an image, reusing a cached copy; stores it in the cache when asked to
   public static Image loadImage(String path, Object context, boolean cache) throws IOException {
      // Starts as null so that a cache miss, or a cache that does not exist yet, takes the loading
      // branch below.
      Image image = null;
      // Skips the lookup until some earlier call has created the cache.
      if (imageCache != null) {
         // Hashtable.get throws NullPointerException for a null path once the cache exists. A
         // cached image is returned whatever the cache flag says.
         image = (Image)imageCache.get(path);
      }

      if (image == null) {
         // Image.createImage throws IOException when the resource cannot be read. The exception
         // leaves this method and nothing is cached.
         image = Image.createImage(path);
         // With cache false the freshly loaded image is returned but not stored, so a later call
         // with the same path loads it again.
         if (cache) {
            // The table is created here, on the first call that stores an image, which is why the
            // lookup above has to handle null.
            if (imageCache == null) {
               imageCache = new Hashtable();
            }

            // Reached only after a miss, so this adds a new entry under the path and never
            // replaces an image already stored.
            imageCache.put(path, image);
         }
      }

      // Never null here: the lookup gave an image, or createImage returned one, or an exception
      // has already left the method.
      return image;
   }

}
