/*
 * Checks how expressions are evaluated by typing each into the input box and pressing Ok; eval
 * returns the value after the echoed expression, or the whole text of an error form.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The evaluator's rules, each case typed into the input box and read off the result or error form. */
public class EvaluatorRulesTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    static String eval(String expression) throws Exception {
        String shown = Phone.enter(expression, M.okCommand);
        Phone.ok();
        // For "8/4*2 = 4" the value starts at 5 + 3 = 8, past the expression and " = ".
        return shown.startsWith("Ошибка:") ? shown : shown.substring(expression.length() + 3);
    }

    @Test
    public void operatorsGoLeftToRightByLevel() throws Exception {
        // 8/4*2 is 4 and 8-3-2 is 3 only when equal levels go left to right; 2+4! is 26, so !
        // binds before +.
        assertEquals("4", eval("8/4*2"));
        assertEquals("3", eval("8-3-2"));
        // 1/3 rounds to 1365/4096 in F's fixed point, and 1365*10000/4096 = 3332.5, cut to four
        // decimals, gives 0.3332.
        assertEquals("0.3332", eval("1/3"));
        assertEquals("120", eval("5!"));
        assertEquals("26", eval("2+4!"));
    }

    @Test
    public void signs() throws Exception {
        assertEquals("11", eval("3-2*-4"));
        assertEquals("-6", eval("2*-3"));
        assertEquals("-3", eval("-5+2"));
        assertEquals("5", eval("3--2"));
        assertEquals("-512", eval("pow(-8,3)"));
        assertEquals("-6", eval("1+2*-3-1"));
    }

    @Test
    public void brackets() throws Exception {
        assertEquals("14", eval("2*(3+(4))"));
        assertEquals("Ошибка:Не хватает )", eval("(2+3"));
        assertEquals("Ошибка:Не хватает (", eval("2+3)"));
        assertEquals("Ошибка:Пусто в скобке", eval("2*()"));
        // Unlike a written-out product, a number right before ( is an error.
        assertEquals("Ошибка:Пропущен знак или скобка", eval("2(3)"));
    }

    @Test
    public void functionsAndTheirDomains() throws Exception {
        assertEquals("1", eval("sin(pi/2)"));
        assertEquals("1024", eval("pow(2,10)"));
        assertEquals("3", eval("log(2,8)"));
        assertEquals("Ошибка:Подкоренное выражение должно быть больше нуля", eval("sqrt(-1)"));
        assertEquals("Ошибка:Аргумент логарифма должен быть больше нуля", eval("ln(0)"));
        assertEquals("Ошибка:sin равен от -1 до 1", eval("asin(2)"));
        assertEquals("Ошибка:Неизвестная функция", eval("foo(1)"));
        assertEquals("Ошибка:Пропущен аргумент", eval("pow(2,)"));
    }

    @Test
    public void missingOperandsAndDivisionByZero() throws Exception {
        assertEquals("Ошибка:Отсутствует второе слагаемое", eval("2+"));
        assertEquals("Ошибка:Отсутствует первый множитель", eval("*2"));
        assertEquals("Ошибка:На 0 делить нельзя", eval("1/0"));
    }

    @Test
    public void factorialLimits() throws Exception {
        assertEquals("Ошибка:Fncalc lite вычисляет факториал только от чисел меньше 10", eval("10!"));
        assertEquals("Ошибка:Факториал берется от натурального положительного числа", eval("2.5!"));
    }

    @Test
    public void numericBarrier() throws Exception {
        String barrier = "Ошибка:Вы превысили численный барьер, до которого может работать fncalc";
        // exp(20), about 4.85e8, is past the just under 524288 that an int with 12 fraction bits
        // holds, and exp(-20), about 2.1e-9, is below the 1/4096 step; both give the same error.
        assertEquals(barrier, eval("exp(20)"));
        assertEquals(barrier, eval("exp(-20)"));
    }
}
