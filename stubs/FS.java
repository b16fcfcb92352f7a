import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

/** Stand-in for the MIDletPascal runtime's form library, which no registry serves; it works on FW.F. */
public class FS {
    /** Appends a TextField and returns its index. */
    public static int Lj(String label, String text, int max, int constraints) {
        return FW.F.append(new TextField(label, text, max, constraints));
    }

    public static String ja(int i) {
        return ((TextField) FW.F.get(i)).getString();
    }

    public static void ja(int i, String text) {
        ((TextField) FW.F.get(i)).setString(text);
    }

    /** Appends a ChoiceGroup and returns its index. */
    public static int Lj(String label, int choiceType) {
        return FW.F.append(new ChoiceGroup(label, choiceType));
    }

    /** Appends an item to a ChoiceGroup and returns the item's index. */
    public static int I(int group, String text) {
        return ((ChoiceGroup) FW.F.get(group)).append(text, null);
    }

    /** -1 when the item is selected, else 0. */
    public static int L(int group, int item) {
        return ((ChoiceGroup) FW.F.get(group)).isSelected(item) ? -1 : 0;
    }
}
