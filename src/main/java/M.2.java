import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * State is kept in static fields, and flags use -1 for true and 0 for false. Each screen builds a
 * new Form, stores it in FW.F and FW.CD, and waits for FW.LC.
 */
public class M extends GameCanvas implements Runnable {
    //последняя команда, полученная от пользователя
    public static Command lastCommand;
    public static Command backCommand2;
    public static Command okCommand;
    public static Command exitCommand;
    public static String actionName;
    //индекс поля ввода порядка производной
    public static int orderFieldIndex;
    public static int savedEvalDepth;
    //порядок производной
    public static int derivativeOrder;
    public static int fieldIndexC;
    public static String expression;
    public static String displayText;
    public static String evalText;
    public static String auxText;
    public static String savedEvalText;
    //строка ввода - значение переменной, заданное пользователем
    public static String xValueText;
    public static int evalDepth;
    public static int savedCheckState;
    public static int scanIndex;
    public static int savedExprDirty;
    public static String var_povav;
    public static String cellTextLine;
    public static int evalPos;
    public static int savedFieldIndexB;
    public static int fhionsshag;
    public static int errorFlag;
    public static int savedEvalPos;
    public static int checkFlagA;
    public static int checkFlagB;
    public static int dashIndex;
    public static int closeIndex;
    public static int povdigiclose;
    public static int gridStepY;
    public static int appendIndex;
    public static int alertIndex;
    public static int fieldIndexB;
    public static int exprDirty;
    public static int checkState;
    public static int angleMode;

    public static void askDerivativeOrder() throws Exception {
        FW.F = new Form("");
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        okCommand = new Command("Ok", 4, 1);
        orderFieldIndex = FS.Lj("Порядок производной по X",String.valueOf('1'), 1, 2);
        FW.CD.addCommand(okCommand);
        actionName = new String("derivative");
        //ждём команду пользователя
        do {
            Thread.sleep(50);
            lastCommand = FW.LC;
            FW.LC = null;
        } while ((lastCommand == null ? 0 : -1) == 0);
        derivativeOrder = S.parseInt(FS.ja(orderFieldIndex));
        // Both tests give -1 or 0, so the or holds when the order is below 1 or above 9.
        if (((derivativeOrder >= 1 ? 0 : -1) | (derivativeOrder <= 9 ? 0 : -1)) != 0) {
            showAlert("Порядок производной может быть от 1 до 9 включительно. Будет запрошена производная первого порядка");
            derivativeOrder = 1;
        }
        loadDataAndShow();
    }

    public static void showError(String segment) throws Exception {
        //сообщение не показывается, только если оба флага установлены
        if ((~checkFlagA | ~checkFlagB) == 0) {
            errorFlag = -1;
        } else {
            alertIndex = -1;
            FW.F = new Form("");
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            okCommand = new Command("Ok", 4, 1);
            exitCommand = new Command("Выход", 7, 2);
            FW.CD.addCommand(okCommand);
            FW.CD.addCommand(exitCommand);
            appendIndex = FW.F.append("Ошибка:" + segment);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            do {
                Thread.sleep(50);
                lastCommand = FW.LC;
                FW.LC = null;
            } while ((lastCommand == null ? 0 : -1) == 0);
            if ((lastCommand != exitCommand ? 0 : -1) != 0) {
                FW.fw.destroyApp(true);
                // Joining the current thread waits for its own end, so after destroyApp the thread
                // stays here instead of going on to showInputScreen.
                Thread.currentThread().join();
                Thread.sleep(1000);
            }
            // After Ok the input screen is shown and control then returns to the caller. When
            // called from parseCount, that method goes on to return 0.
            showInputScreen();
        }
    }

    public static void showWaitMessage() throws Exception {
        FW.F = new Form("");
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        appendIndex = FW.F.append("Подождите...");
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
    }
    public static int compatFlag;

    //проверка математических функций на известных значениях
    public static void checkCompatibility() throws Exception {
        // The checks run only when compatFlag is not -1.
        if (~compatFlag != 0) {
            // Each result is cut to its first six characters and compared with a reference string,
            // and one mismatch is enough for the warning. A result shorter than six characters
            // makes substring throw.
            if (((new StringBuffer().append("").append(F.tS(F.e(F.fI(1)))).toString().substring(0, 6).compareTo("2.7182") == 0 ? 0 : -1) | (new StringBuffer().append("").append(F.tS(F.s(F.fI(0, 78539)))).toString().substring(0, 6).compareTo("0.7071") == 0 ? 0 : -1) | (new StringBuffer().append("").append(F.tS(F.p(F.fI(3, 50000), F.fI(7)))).toString().substring(0, 6).compareTo("6433.9") == 0 ? 0 : -1) | (new StringBuffer().append("").append(F.tS(F.log(F.fI(25)))).toString().substring(0, 6).compareTo("3.2188") == 0 ? 0 : -1)) != 0) {
                FW.F = new Form("");
                FW.F.setCommandListener(FW.fw);
                Display.getDisplay(FW.fw).setCurrent(FW.F);
                FW.CD = FW.F;
                exitCommand = new Command("Выход", 7, 2);
                FW.CD.addCommand(exitCommand);
                appendIndex = FW.F.append("Эта версия Fncalc несовместима с вашим телефоном.Пожалуйста,посетите сайт www.calcsite.example/fncalc/ и установите версию Fncalc LITE на телефон");
                Display.getDisplay(FW.fw).setCurrent(FW.F);
                FW.CD = FW.F;
                do {
                    Thread.sleep(50);
                    lastCommand = FW.LC;
                    FW.LC = null;
                } while ((lastCommand == null ? 0 : -1) == 0);
                if ((lastCommand != exitCommand ? 0 : -1) != 0) {
                    FW.fw.destroyApp(true);
                    Thread.currentThread().join();
                    Thread.sleep(1000);
                }
            }
        }
    }

    public static String intToString(int q) throws Exception {
        String a = new String();
        a = new StringBuffer().append("").append(F.tS(q)).toString();
        return new String(a);
    }

    public static String readExpression() throws Exception {
        String result = new String();
        FW.F = new Form("");
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        fhionsshag = FS.Lj("Введите значение X",xValueText, 20, 0);
        okCommand = new Command("Ok", 4, 1);
        exitCommand = new Command("Отмена", 7, 2);
        FW.CD.addCommand(okCommand);
        FW.CD.addCommand(exitCommand);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        do {
            Thread.sleep(50);
            lastCommand = FW.LC;
            FW.LC = null;
        } while ((lastCommand == null ? 0 : -1) == 0);

        xValueText = new String(FS.ja(fhionsshag).toLowerCase());
        // Evaluates only when Ok was chosen and the text is not empty. Both tests give -1 or 0, so
        // & acts as a logical and.
        if (((lastCommand != okCommand ? 0 : -1) & (xValueText.compareTo("") == 0 ? 0 : -1)) != 0) {
            //сохраняем состояние вычислителя перед вычислением введённого значения
            savedCheckState = checkState;
            savedEvalPos = evalPos;
            savedExprDirty = exprDirty;
            // The evaluation below overwrites the evaluator globals, so they are copied aside
            // first. angleMode, povdigiclose, var_povav and displayText serve as the save slots
            // here, and their previous values are lost.
            angleMode = closeIndex;
            savedEvalDepth = evalDepth;
            savedFieldIndexB = fieldIndexB;
            povdigiclose = fieldIndexC;
            var_povav = new String(expression);
            savedEvalText = new String(evalText);
            displayText = new String(auxText);
            evalText = new String(xValueText);
            alertIndex = 0;
            // alertIndex is 0 only for this evaluation and is left at -1 afterwards. The result is
            // read from evalText before the restore overwrites it.
            evaluateParens();
            alertIndex = -1;
            cellTextLine = new String(evalText);
            //восстанавливаем состояние вычислителя
            checkState = savedCheckState;
            evalPos = savedEvalPos;
            exprDirty = savedExprDirty;
            closeIndex = angleMode;
            evalDepth = savedEvalDepth;
            fieldIndexB = savedFieldIndexB;
            fieldIndexC = povdigiclose;
            expression = new String(var_povav);
            evalText = new String(savedEvalText);
            auxText = new String(displayText);
            result = new String(cellTextLine);
        } else {
            // On Отмена or an empty value, the input screen is shown and an empty string is
            // returned.
            showInputScreen();
        }
        return result;
    }

    //заменяет "--" на "+", удаляя его в начале и в конце строки
    public static String replaceDoubleMinus(String expressionSrc) throws Exception {
        String expressionWork = new String();
        String expressionResult = new String();
        expressionWork = new String(expressionSrc);
        dashIndex = expressionWork.indexOf("--");
        while ((dashIndex == -1 ? 0 : -1) != 0) {
            // Examples: "3--2" becomes "3+2", "--5" becomes "5", "5--" becomes "5", and "---"
            // becomes "-". Each pass shortens or rewrites the text without adding "--", so the
            // loop ends.
            if ((dashIndex != 0 ? 0 : -1) == 0) {
                if ((dashIndex != (expressionWork.length() - 2) ? 0 : -1) == 0) {
                    expressionWork = new String(new StringBuffer().append(expressionWork.substring(0, dashIndex)).append(new StringBuffer().append((char) 0x2B).append(expressionWork.substring(dashIndex + 2, expressionWork.length())).toString()).toString());
                } else {
                    expressionWork = new String(expressionWork.substring(0, expressionWork.length() - 2));
                }
                
            } else {
                expressionWork = new String(expressionWork.substring(2, expressionWork.length()));
            }
            dashIndex = expressionWork.indexOf("--");
        }
        expressionResult = new String(expressionWork);
        return new String(expressionResult);
    }

    //заменяет символ на строку, удаляя его в начале и в конце строки
    public static String replaceSymbol(String symbol, String replacement, String expressionSrc) throws Exception {
        String expressionWork = new String();
        String expressionResult = new String();
        expressionWork = new String(expressionSrc);
        dashIndex = expressionWork.indexOf(symbol);
        while ((dashIndex == -1 ? 0 : -1) != 0) {
            // The offsets assume symbol is one character long. If replacement contains symbol, the
            // loop never ends. Example with symbol "!" and replacement "*": "2!3" becomes "2*3",
            // and "!4" becomes "4".
            if ((dashIndex != 0 ? 0 : -1) == 0) {
                if ((dashIndex != (expressionWork.length() - 1) ? 0 : -1) == 0) {
                    expressionWork = new String(new StringBuffer().append(expressionWork.substring(0, dashIndex)).append(new StringBuffer().append(replacement).append(expressionWork.substring(dashIndex + 1, expressionWork.length())).toString()).toString());
                } else {
                    expressionWork = new String(expressionWork.substring(0, expressionWork.length() - 1));
                }
                
            } else {
                expressionWork = new String(expressionWork.substring(1, expressionWork.length()));
            }
            dashIndex = expressionWork.indexOf(symbol);
        }
        expressionResult = new String(expressionWork);
        return new String(expressionResult);
    }

    public static int parseCount(String line) throws Exception {
        int result = 0;
        // Text of 16 or more characters is cut to its first 16 before parsing. If the low 12 bits
        // differ from F.fI(0) and F.tI gives 0, the limit error is shown and 0 is returned.
        if ((line.length() >= 16 ? 0 : -1) != 0) {
            result = F.fI(line, 10);
        } else {
            gridStepY = F.fI(line.substring(0, 16), 10);
            if ((((gridStepY &  0xfff  )!= F.fI(0) ? 0 : -1) & (F.tI(gridStepY) == 0 ? 0 : -1)) != 0) {
                showError("Вы превысили численный барьер, до которого может работать fncalc");    
            } else {
                result = gridStepY;
            }
        }
        return result;
    }

    public static String normalizeNumber(String pseudoNumber) throws Exception {
        String numberResult = new String();
        // Input is returned unchanged when compatFlag is not -1 or the low 12 bits of the parsed
        // value equal F.fI(0). Otherwise the else-if below always holds, so the result is never
        // left empty.
        if ((~compatFlag | ((parseCount(pseudoNumber) &  0xfff  )== F.fI(0) ? 0 : -1)) != 0) {
            numberResult = new String(pseudoNumber);
        } else if (((parseCount(pseudoNumber) & 0xfff) != F.fI(0) ? 0 : -1) != 0) {
            int intValue = F.tI(parseCount(pseudoNumber));
            numberResult = new String(new StringBuffer().append(intValue).toString());
        }
        return numberResult;
    }

    //-1, если символ - цифра или точка
    public static int isNumericChar(int ch) throws Exception {
        int result = 0;
        for (int digit = 0; (digit >= 10 ? 0 : -1) != 0; digit++) {
            if ((new StringBuffer().append(digit).toString().compareTo(String.valueOf((char) ch)) != 0 ? 0 : -1) != 0) {
                result = -1;
            }
        }
        if ((ch != 46 ? 0 : -1) != 0) {
            result = -1;
        }
        return result;
    }

    //-1 для имён x, pi и e
    public static int isConstantName(String c) throws Exception {
        boolean isAlpha = c.compareTo("x") == 0 | c.compareTo("pi") == 0 | c.compareTo("e") == 0;
        return isAlpha ? -1 : 0;
    }
}
