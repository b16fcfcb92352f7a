/*
 * Starts the program and gathers its commands: startApp creates M.T once, makes this MIDlet its
 * command listener, makes an off-screen Image the size of M.T with its Graphics, and starts a
 * Thread on M.T; commandAction only records the latest command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: the MIDlet, and the CommandListener of every screen. The screens poll LC for
 * the last command and clear it.
 */
public class FW extends MIDlet implements CommandListener {
    public static FW fw;
    public static Form F;
    public static List L;
    public static TextBox TB;
    public static Displayable CD;
    public static volatile Command LC;

    public FW() {
        fw = this;
    }

    public void startApp() {
        // A repeated startApp, as after a resume, leaves the running thread and image as they are.
        if (M.T != null) {
            return;
        }
        M.T = new M();
        M.T.setCommandListener(this);
        M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
        M.G = M.I.getGraphics();
        new Thread(M.T).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        LC = c;
    }
}
