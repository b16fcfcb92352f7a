import static org.junit.Assert.assertNotSame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Выход ends the MIDlet; MicroEmulator then shows its launcher and the JVM goes on. */
public class ExitTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        FW.fw.commandAction(M.exitCommand, FW.CD);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == FW.fw; i++) {
            Thread.sleep(50);
        }
        assertNotSame(FW.fw, MIDletBridge.getCurrentMIDlet());
    }
}
