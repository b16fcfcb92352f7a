/*
 * Checks the jobs the MIDlet sends to TalkServer on this machine: each test sets what the server
 * reports, enters a function, presses the job's command and reads the forms and alerts that
 * follow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Производная, Неопр. интеграл and the update check, through the stand-in talk server as the HTTP proxy. */
public class ServerJobsTest {
    static HttpServer server;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        // Port 0 lets the system pick a free port; the proxy properties are set before the MIDlet
        // starts so its HTTP requests reach this server.
        server = TalkServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Phone.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void serverSettings() {
        TalkServer.latestVersion = "2.2";
        TalkServer.message = "";
    }

    static String derivative(String f, String order) throws Exception {
        Phone.enter(f, M.derivativeCommand);
        assertEquals("Порядок производной по X", Phone.screen());
        Phone.type(0, order);
        Phone.press(M.okCommand);
        return Phone.screen();
    }

    @Test
    public void derivativeOfTheChosenOrder() throws Exception {
        assertEquals("Производная 2-го порядка по X от: x*x*x равна : 6*x", derivative("x*x*x", "2"));
        Phone.ok();
        assertEquals("Производная 1-го порядка по X от: sin(x) равна : Cos(x)", derivative("sin(x)", "1"));
        Phone.ok();
    }

    @Test
    public void orderOutOfRangeFallsBackToTheFirst() throws Exception {
        // An order of 0 brings an alert; after it the first-order result is shown.
        assertTrue(derivative("x*x", "0").startsWith("Порядок производной может быть от 1 до 9"));
        Phone.press(M.alertOkCommand);
        assertEquals("Производная 1-го порядка по X от: x*x равна : 2*x", Phone.screen());
        Phone.press(M.graphCommand);
        assertTrue(FW.CD == M.T);
        Phone.press(M.okCommand);
    }

    @Test
    public void indefiniteIntegral() throws Exception {
        assertEquals("Неопределённый интеграл от: x*x равен : x^3/3", Phone.enter("x*x", M.indefiniteIntegralCommand));
        Phone.ok();
    }

    @Test
    public void functionTheServerCannotReadIsExplained() throws Exception {
        // The alert shows the reason TalkServer gives for a function it cannot translate.
        assertEquals("unknown name: foo", Phone.enter("foo(x)", M.indefiniteIntegralCommand));
        Phone.press(M.alertOkCommand);
        assertTrue(FW.CD == FW.TB);
    }

    @Test
    public void serverMessageComesBeforeTheResult() throws Exception {
        // A message turns the reply's status from ok to message; the MIDlet shows it first and the
        // result after the alert.
        TalkServer.message = "Сервер переезжает";
        assertEquals("Сервер переезжает", Phone.enter("x", M.indefiniteIntegralCommand));
        Phone.press(M.alertOkCommand);
        assertEquals("Неопределённый интеграл от: x равен : x^2/2", Phone.screen());
        Phone.ok();
    }

    @Test
    public void newerVersionIsAnnouncedOnceAndTheUpdateCheckComparesVersions() throws Exception {
        // Version 2.3 is newer than the MIDlet's 2.2, so only the first reply warns; the update
        // check warns again, and once the server says 2.2 it reports the version as latest.
        TalkServer.latestVersion = "2.3";
        assertTrue(derivative("x", "1").startsWith("Ваша версия Fncalc устарела. Последняя версия - 2.3."));
        Phone.press(M.alertOkCommand);
        Phone.ok();
        assertEquals("Производная 1-го порядка по X от: x равна : 1", derivative("x", "1"));
        Phone.ok();
        assertTrue(Phone.enter("", M.updateCheckCommand).startsWith("Ваша версия Fncalc устарела. Последняя версия - 2.3."));
        Phone.press(M.alertOkCommand);
        TalkServer.latestVersion = "2.2";
        assertTrue(Phone.enter("", M.updateCheckCommand).startsWith("Ваша версия Fncalc является самой последней"));
        Phone.press(M.alertOkCommand);
        assertTrue(FW.CD == FW.TB);
    }

    @Test
    public void withoutServerTheWaitScreenStaysUntilCancelled() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Nothing is expected to answer on port 1, so the request fails; the wait screen must
        // still be up after half a second, and Ok leaves it.
        System.setProperty("http.proxyPort", "1");
        try {
            assertEquals("Идёт загрузка данных...", Phone.enter("x", M.indefiniteIntegralCommand));
            Thread.sleep(500);
            assertEquals("Идёт загрузка данных...", Phone.screen());
            Phone.press(M.okCommand);
            assertTrue(FW.CD == FW.TB);
        } finally {
            // The real port is put back even on failure so later tests reach the server.
            System.setProperty("http.proxyPort", port);
        }
    }
}
