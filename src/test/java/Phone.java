import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import org.microemu.app.Headless;
import org.microemu.log.StdOutAppender;

/** Runs the MIDlet in MicroEmulator's Headless host and works its screens as a phone user does. */
public class Phone {
    static Thread worker;

    /** Starts the MIDlet (once a JVM) and leaves it at the input box. */
    static void start() throws Exception {
        if (worker != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        StdOutAppender.enabled = false;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FW"});
        for (int i = 0; i < 400 && worker == null; i++) {
            Thread.sleep(50);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals("M") && e.getMethodName().equals("run")) {
                        worker = t;
                    }
                }
            }
        }
        idle();
        assertTrue(FW.CD == M.T);
        key(-5);
    }

    /** Waits until the MIDlet's thread polls for input again. */
    static void idle() throws Exception {
        Displayable seen = null;
        int calm = 0;
        for (int i = 0; i < 600 && calm < 3; i++) {
            Thread.sleep(40);
            boolean waiting = worker.getState() == Thread.State.TIMED_WAITING && FW.LC == null && M.KC == 0;
            calm = waiting && FW.CD == seen ? calm + 1 : 0;
            seen = FW.CD;
        }
        if (calm < 3) {
            Throwable stuck = new Throwable("the MIDlet's thread is " + worker.getState());
            stuck.setStackTrace(worker.getStackTrace());
            throw new AssertionError(stuck);
        }
    }

    static void press(Command c) throws Exception {
        FW.fw.commandAction(c, FW.CD);
        idle();
    }

    static void key(int code) throws Exception {
        M.T.keyPressed(code);
        M.T.keyReleased(code);
        idle();
    }

    /** Picks item i of the current list, as the select key does. */
    static void choose(int i) throws Exception {
        FW.L.setSelectedIndex(i, true);
        press(List.SELECT_COMMAND);
    }

    /** Types text into field i of the current form. */
    static void type(int i, String text) {
        ((TextField) ((Form) FW.CD).get(i)).setString(text);
    }

    /** Enters an expression in the input box and presses one of its commands. */
    static String enter(String text, Command c) throws Exception {
        assertTrue("not at the input box: " + screen(), FW.CD == FW.TB);
        FW.TB.setString(text);
        press(c);
        return screen();
    }

    /** Back to the input box from a result or error form (their Ok). */
    static void ok() throws Exception {
        press(M.okCommand);
        assertTrue("not at the input box: " + screen(), FW.CD == FW.TB);
    }

    /** The text the current screen shows. */
    static String screen() {
        Displayable d = FW.CD;
        StringBuilder text = new StringBuilder();
        if (d instanceof Form) {
            for (int i = 0; i < ((Form) d).size(); i++) {
                Item item = ((Form) d).get(i);
                text.append(item instanceof StringItem ? ((StringItem) item).getText() : item.getLabel()).append('\n');
            }
        } else if (d instanceof TextBox) {
            text.append(((TextBox) d).getString());
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                text.append(((List) d).getString(i)).append('\n');
            }
        } else {
            text.append("canvas");
        }
        return text.toString().trim();
    }
}
