/** Stand-in for the MIDletPascal runtime's string functions, which no registry serves. */
public class S {
    /** The char code at index i, or 0 outside the string. */
    public static int gc(String s, int i) {
        return i < 0 || i >= s.length() ? 0 : s.charAt(i);
    }

    /** The integer the text holds, or 0 for text that is no integer. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
