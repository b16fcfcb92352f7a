import java.util.ArrayList;
import java.util.List;

/** Stand-in for MIDletPascal's text-splitting library, which no registry serves. */
public class Lib_parse {
    static List<String> parts = new ArrayList<>();

    public static void line(String text, String separator) {
        parts = new ArrayList<>();
        int from = 0;
        for (int at; (at = text.indexOf(separator, from)) != -1; from = at + separator.length()) {
            parts.add(text.substring(from, at));
        }
        parts.add(text.substring(from));
    }

    /** Part i, or "" past the end. */
    public static String get(int i) {
        return i < parts.size() ? parts.get(i) : "";
    }
}
