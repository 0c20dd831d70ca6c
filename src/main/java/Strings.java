import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The texts of the language in force, by index. A locale file is UTF-8 text with one "index=text"
 * line per string.
 */
public final class Strings {
    private static String[] texts = new String[0];

    /**
     * Replaces the texts with those of the locale file at path; on failure the old ones stay.
     */
    public static void load(String path) throws IOException {
        InputStream input = Strings.class.getResourceAsStream(path);
        if (input == null) {
            throw new IOException(path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = input.read()) != -1) {
                bytes.write(b);
            }
        } finally {
            input.close();
        }
        String content = new String(bytes.toByteArray(), "UTF-8");
        String[] loaded = new String[0];
        int start = 0;
        while (start < content.length()) {
            int end = content.indexOf('\n', start);
            if (end == -1) {
                end = content.length();
            }
            String line = content.substring(start, end);
            start = end + 1;
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int separator = line.indexOf('=');
            if (separator <= 0) {
                continue;
            }
            int index = Integer.parseInt(line.substring(0, separator).trim());
            if (index >= loaded.length) {
                String[] grown = new String[index + 1];
                System.arraycopy(loaded, 0, grown, 0, loaded.length);
                loaded = grown;
            }
            loaded[index] = line.substring(separator + 1);
        }
        texts = loaded;
    }

    /**
     * Returns null for an index the file does not hold.
     */
    public static String get(int index) {
        if (index < 0 || index >= texts.length) {
            return null;
        }
        return texts[index];
    }
}
