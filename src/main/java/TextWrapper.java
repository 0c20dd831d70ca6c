import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Word wrap for system fonts.
 */
public final class TextWrapper {

    /**
     * Breaks text into lines no wider than firstLineWidth for the first line and nextLineWidth for
     * the others, at spaces, and at the text's own \n breaks. A word wider than a line stays whole.
     */
    public static String[] wrap(String text, Font font, int firstLineWidth, int nextLineWidth) {
        Vector lines = new Vector();
        int width = firstLineWidth;
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String paragraph = end == -1 ? text.substring(start) : text.substring(start, end);
            String line = "";
            int wordStart = 0;
            while (wordStart <= paragraph.length()) {
                int wordEnd = paragraph.indexOf(' ', wordStart);
                if (wordEnd == -1) {
                    wordEnd = paragraph.length();
                }
                String word = paragraph.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (line.length() != 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    width = nextLineWidth;
                    line = word;
                } else {
                    line = joined;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            width = nextLineWidth;
            if (end == -1) {
                break;
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
