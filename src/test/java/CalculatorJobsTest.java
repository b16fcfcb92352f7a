/*
 * Checks each job reachable from the input box by driving the MIDlet through Phone. Every test
 * must end back at the input box, because all tests share one running MIDlet and Phone.enter
 * asserts that screen before typing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

/** One test a job of the input box, each run from the input box through the MIDlet's own screens. */
public class CalculatorJobsTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        // After the first start this returns at once, so static state such as plot bounds carries
        // over between tests.
        Phone.start();
    }

    @Test
    public void splashShowsEditionAndVersionThenAKeyOpensTheInputBox() throws Exception {
        assertEquals("FNCALC lite", M.appTitle);
        assertEquals("Ver. 2.2", M.versionText);
        assertTrue(FW.CD == FW.TB);
        assertEquals("fncalc lite", FW.TB.getTitle());
    }

    @Test
    public void okEvaluatesTheExpression() throws Exception {
        assertEquals("2+2*3 = 8", Phone.enter("2+2*3", M.okCommand));
        Phone.ok();
        assertEquals("pi = 3.14159265358979323846264338327", Phone.enter("pi", M.okCommand));
        Phone.ok();
    }

    @Test
    public void emptyBoxIsReported() throws Exception {
        assertEquals("Пустая строка", Phone.enter("", M.okCommand));
        Phone.ok();
    }

    @Test
    public void xIsAskedForAndMayBeAnExpression() throws Exception {
        // An expression with x first opens a form asking for X; field 0 takes the value, which may
        // itself be an expression.
        assertEquals("Введите значение X", Phone.enter("2*x+1", M.okCommand));
        Phone.type(0, "3");
        Phone.press(M.okCommand);
        assertEquals("При х=3 ; 2*x+1 = 7", Phone.screen());
        Phone.ok();
        Phone.enter("sin(x)", M.okCommand);
        Phone.type(0, "pi/2");
        Phone.press(M.okCommand);
        assertEquals("При х=pi/2 ; sin(x) = 1", Phone.screen());
        Phone.ok();
    }

    @Test
    public void pasteAppendsTheChosenOperation() throws Exception {
        Phone.enter("2", M.pasteCommand);
        // Choosing from the paste list appends that item's text to the box, so "2" plus the log
        // item becomes "2log(,)".
        assertTrue(Phone.screen().startsWith(") :Скобка\na+b :Сумма"));
        Phone.choose(M.logItem);
        assertEquals("2log(,)", Phone.screen());
        Phone.press(M.pasteCommand);
        Phone.choose(M.addItem);
        assertEquals("2log(,)+", Phone.screen());
    }

    @Test
    public void clearAsksFirst() throws Exception {
        assertEquals("Очистить?", Phone.enter("1+1", M.clearCommand));
        Phone.press(M.exitCommand);
        assertEquals("1+1", Phone.screen());
        Phone.press(M.clearCommand);
        Phone.press(M.okCommand);
        assertEquals("", Phone.screen());
    }

    @Test
    public void graphDrawsTheCurveAndArrowsMoveTheView() throws Exception {
        Phone.enter("x*x", M.graphCommand);
        assertTrue(FW.CD == M.T);
        int height = M.I.getHeight();
        // Red means exact 0xff0000 pixels of M.I: the curve must cover more than 50, some in the
        // top quarter, none from row M.axisY + 4 down.
        assertTrue(redPixels(0, height) > 50);
        assertTrue(redPixels(0, height / 4) > 0);
        assertEquals(0, redPixels(M.axisY + 4, height));
        // The worker's stack depth is taken before the arrow keys and checked after, so moving the
        // view must leave the same call depth.
        int depth = Phone.worker.getStackTrace().length;
        Phone.key(M.T.getKeyCode(Canvas.LEFT));
        // From -10..10, LEFT moves both x bounds down by 6 to -16..4, and UP moves the y view up
        // by 6 to -4..16.
        assertEquals(-16, M.xMin);
        assertEquals(4, M.xMax);
        Phone.key(M.T.getKeyCode(Canvas.UP));
        assertEquals(-4, M.viewYMin);
        assertEquals(16, M.viewYMax);
        assertEquals(depth, Phone.worker.getStackTrace().length);
        Phone.press(M.cmdSettings);
        assertEquals("X Min\nX Max\nY Min\nY Max\nТочность построения графиков(влияет на скорость)", Phone.screen());
        Phone.press(M.okCommand);
        assertEquals(-10, M.xMin);
        assertEquals(10, M.viewYMax);
    }

    @Test
    public void settingsApplyToTheNextPlotAndCheckTheBounds() throws Exception {
        Phone.enter("x", M.cmdSettings);
        Phone.type(0, "0");
        Phone.type(1, "5");
        Phone.press(M.saveCommand);
        Phone.press(M.graphCommand);
        // The saved 0..5 must reach M.cachedXMin and M.cachedXMax once the graph is drawn.
        assertEquals(0, M.cachedXMin);
        assertEquals(5, M.cachedXMax);
        Phone.press(M.okCommand);
        Phone.press(M.cmdSettings);
        Phone.type(0, "5");
        Phone.type(1, "0");
        Phone.press(M.saveCommand);
        // A minimum above the maximum is refused; Ok on the settings form then restores -10..10,
        // so later tests start from there.
        assertEquals("Ошибка:X Min должен быть меньше  X Max", Phone.screen());
        Phone.ok();
        Phone.press(M.cmdSettings);
        Phone.press(M.okCommand);
        assertEquals(-10, M.xMin);
        assertEquals(10, M.xMax);
    }

    @Test
    public void definiteIntegralOfXSquared() throws Exception {
        Phone.enter("x*x", M.definiteIntegralCommand);
        Phone.type(0, "0");
        Phone.type(1, "1");
        Phone.press(M.integralCommand);
        // The exact value is 1/3; the pattern lets the last two of the four decimals vary.
        assertTrue(Phone.screen(), Phone.screen().matches(".*Интеграл от: x\\*x равен 0\\.33\\d\\d"));
        Phone.ok();
    }

    @Test
    public void determinantOfAThreeByThreeMatrix() throws Exception {
        Phone.enter("", M.matricesCommand);
        assertEquals("Определитель", Phone.screen());
        Phone.choose(0);
        String[] cells = {"1", "2", "3", "4", "5", "6", "7", "8", "10"};
        for (int i = 0; i < 9; i++) {
            Phone.type(i, cells[i]);
        }
        Phone.press(M.determinantCommand);
        // Whether the fields run by rows or columns, 1*(50-48) - 2*(40-42) + 3*(32-35) = -3.
        assertEquals("=   -3", M.determinantText);
        Phone.press(M.matrixBackCommand);
        // Going back keeps the cells, so field 8 still holds 10; clearing empties them.
        assertEquals("10", FS.ja(8));
        Phone.press(M.determinantCommand);
        Phone.press(M.clearMatrixCommand);
        assertEquals("", FS.ja(8));
        Phone.press(M.matrixMenuCommand);
        assertTrue(FW.CD == FW.TB);
    }

    @Test
    public void aboutShowsTheSplashUntilAKey() throws Exception {
        Phone.enter("", M.aboutCommand);
        assertTrue(FW.CD == M.T);
        Phone.key(-5);
        assertTrue(FW.CD == FW.TB);
    }

    static int redPixels(int fromRow, int toRow) {
        // Reads rows fromRow up to but not including toRow at full width, masking off alpha before
        // comparing with pure red.
        int[] rgb = new int[M.I.getWidth() * (toRow - fromRow)];
        M.I.getRGB(rgb, 0, M.I.getWidth(), 0, fromRow, M.I.getWidth(), toRow - fromRow);
        int red = 0;
        for (int p : rgb) {
            red += (p & 0xffffff) == 0xff0000 ? 1 : 0;
        }
        return red;
    }
}
