/*
 * Checks the definite integral job through its form: fields 0, 1 and 2 take the lower limit, upper
 * limit and partition count, and the reply's last word is the value.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Опр. интеграл: the trapezoid sum over either direction of the range, and the checks of its form. */
public class DefiniteIntegralTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    static String integral(String f, String lower, String upper, String partitions) throws Exception {
        Phone.enter(f, M.definiteIntegralCommand);
        Phone.type(0, lower);
        Phone.type(1, upper);
        Phone.type(2, partitions);
        Phone.press(M.integralCommand);
        String shown = Phone.screen();
        // Ok runs on error forms too, so each call ends at the input box.
        Phone.ok();
        return shown;
    }

    static double value(String shown) {
        return Double.parseDouble(shown.substring(shown.lastIndexOf(' ') + 1));
    }

    @Test
    public void rangeBelowZero() throws Exception {
        // The integral of x from -2 to -1 is (1 - 4)/2 = -1.5.
        assertEquals(-1.5, value(integral("x", "-2", "-1", "200")), 0.01);
    }

    @Test
    public void rangeRunningDownward() throws Exception {
        // Swapped limits flip the sign: x*x from 1 to -1 gives -2/3, and from 0 to -1 gives -1/3.
        assertEquals(-0.67, value(integral("x*x", "1", "-1", "200")), 0.01);
        assertEquals(-0.33, value(integral("x*x", "0", "-1", "200")), 0.01);
    }

    @Test
    public void lastStripEndsAtTheUpperLimit() throws Exception {
        // The trapezoid rule is exact on a line, so 0.5 with only 3 strips shows the last strip
        // stops at the upper limit.
        assertEquals(0.5, value(integral("x", "0", "1", "3")), 0.001);
        assertEquals(-0.5, value(integral("x", "1", "0", "3")), 0.001);
        assertEquals(0.5, value(integral("x", "0", "1", "10000")), 0.001);
    }

    @Test
    public void limitsAndPartitionsAreChecked() throws Exception {
        assertEquals("Ошибка:Не указан нижний предел", integral("x", "", "1", "200"));
        assertEquals("Ошибка:Верхний предел не должен совпадать с нижним", integral("x", "1", "1", "200"));
        assertEquals("Ошибка:Число разбиений должно быть больше нуля", integral("x", "0", "1", "0"));
        assertEquals("Ошибка:Число разбиений должно быть больше нуля", integral("x", "0", "1", "-3"));
        assertEquals("Ошибка:При задании параметра нельзя использовать переменную", integral("x", "x", "1", "200"));
        assertEquals("Ошибка:Пустая строка", Phone.enter("", M.definiteIntegralCommand));
        Phone.ok();
    }
}
