import javax.microedition.lcdui.game.GameCanvas;

/**
 * All state is kept in public static fields that evaluate overwrites as it runs, so a nested or
 * concurrent call would clobber them. Flags use -1 for true and 0 for false so they can be
 * combined with & | ~.
 */
public class M extends GameCanvas implements Runnable {
    public static int precisionDigits;
    public static int bufferCount;
    public static int argumentValue;
    public static String variableText;
    public static int functionFound;
    public static int cachedChar;
    public static int secondArgument;
    public static int alertIndex;
    public static int compatFlag;
    public static int checkFlagB;
    public static int resultValue;

    // Evaluates the named function or constant for the given argument text and returns the fixed-point result.
    // Two-argument functions (pow, kron, log) take their arguments separated by a comma.
    public static int evaluate(String s, String fncalc) throws Exception {
        // Reset so flags from an earlier call don't carry over. functionFound alone decides
        // whether a result is returned.
        checkFlagB = 0;
        functionFound = 0;

        if ((s.compareTo("pow") == 0 ? -1 : 0) != 0) {
            precisionDigits = 0;
            while ((precisionDigits >= fncalc.length() ? 0 : -1) != 0) {
                if ((S.gc(fncalc, precisionDigits) == 44 ? -1 : 0) == 0) {
                    precisionDigits++;
                    // The end was reached without a comma.
                    if ((precisionDigits == fncalc.length() ? -1 : 0) != 0) {
                        showError("Пропущен аргумент");
                    }
                    continue;
                }
                // A comma in the first or last place leaves one side empty.
                if (((precisionDigits != 0 ? 0 : -1) | (precisionDigits != fncalc.length() - 1 ? 0 : -1)) != 0) {
                    showError("Пропущен аргумент");
                }
                // precisionDigits is now the comma's index, so "2,3" splits at 1 into "2" and "3".
                bufferCount = parseCount(fncalc.substring(0, precisionDigits));
                secondArgument = parseCount(fncalc.substring(precisionDigits + 1, fncalc.length()));
                break;
            }
            checkFlagB = -1;

            // Error when the base is negative and F.D(F.fI(1), exponent) has clear low 12 bits and
            // an even F.tI value. (v & 1) * -1 is -1 for odd v, so ~ of it is -1 for even v.
            if ((~((F.tI(F.D(F.fI(1), secondArgument)) & 1) * -1)
                    & ((F.D(F.fI(1), secondArgument) & 0xfff) == F.fI(0) ? -1 : 0)
                    & (bufferCount >= F.fI(0) ? 0 : -1)) != 0) {
                showError("Подкоренное выражение должно быть больше нуля");
            } else if (((bufferCount >= F.fI(0) ? 0 : -1)
                    & ~((F.tI(secondArgument) & 1) * -1)
                    & ((secondArgument & 0xfff) == F.fI(0) ? -1 : 0)) != 0) {
                // A negative base with an exponent whose low 12 bits match F.fI(0) and whose F.tI
                // value is even is negated before F.p, and the sign is not restored. For example,
                // "-8,2" takes this branch with base 8.
                resultValue = F.p(F.M(F.fI(-1), bufferCount), secondArgument);
            } else if ((bufferCount >= F.fI(0) ? 0 : -1) != 0) {
                // Every other negative base is negated for F.p and the result multiplied by
                // F.fI(-1). For example, "-8,3" takes this branch.
                resultValue = F.M(F.fI(-1),
                        F.p(F.M(F.fI(-1), bufferCount), secondArgument));
            } else {
                resultValue = F.p(bufferCount, secondArgument);
            }
            functionFound = -1;
        }

        if ((s.compareTo("kron") == 0 ? -1 : 0) != 0) {
            precisionDigits = 0;
            while ((precisionDigits >= fncalc.length() ? 0 : -1) != 0) {
                if ((S.gc(fncalc, precisionDigits) == 44 ? -1 : 0) == 0) {
                    precisionDigits++;
                    if ((precisionDigits == fncalc.length() ? -1 : 0) != 0) {
                        showError("Пропущен аргумент");
                    }
                    continue;
                }
                if (((precisionDigits != 0 ? 0 : -1) | (precisionDigits != fncalc.length() - 1 ? 0 : -1)) != 0) {
                    showError("Пропущен аргумент");
                }
                bufferCount = parseCount(fncalc.substring(0, precisionDigits));
                secondArgument = parseCount(fncalc.substring(precisionDigits + 1, fncalc.length()));
                break;
            }

            // Compares the raw values, so the result is F.fI(1) only on exact equality.
            if ((bufferCount == secondArgument ? -1 : 0) != 0) {
                resultValue = F.fI(1);
            } else {
                resultValue = F.fI(0);
            }
            functionFound = -1;
        } else if ((s.compareTo("log") == 0 ? -1 : 0) != 0) {
            precisionDigits = 0;
            while ((precisionDigits >= fncalc.length() ? 0 : -1) != 0) {
                if ((S.gc(fncalc, precisionDigits) == 44 ? -1 : 0) == 0) {
                    precisionDigits++;
                    if ((precisionDigits == fncalc.length() ? -1 : 0) != 0) {
                        showError("Пропущен аргумент");
                    }
                    continue;
                }
                if (((precisionDigits != 0 ? 0 : -1) | (precisionDigits != fncalc.length() - 1 ? 0 : -1)) != 0) {
                    showError("Пропущен аргумент");
                }
                bufferCount = parseCount(fncalc.substring(0, precisionDigits));
                secondArgument = parseCount(fncalc.substring(precisionDigits + 1, fncalc.length()));
                break;
            }
            checkFlagB = -1;

            if ((secondArgument > F.fI(0) ? 0 : -1) != 0) {
                showError("Аргумент логарифма должен быть больше нуля");
            } else {
                // The first argument is the base. The value is F.log of the second divided by
                // F.log of the first, and only the second is checked.
                resultValue = F.D(F.log(secondArgument), F.log(bufferCount));
            }
            functionFound = -1;
        } else {
            // Only the single-argument names parse the whole text as one value. The kron and log
            // branches above leave argumentValue unchanged.
            argumentValue = parseCount(fncalc);
        }

        // Each name is a separate if with no early return. Every test below runs, and only blocks
        // whose name equals s take effect.
        if ((s.compareTo("sqrt") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            // The test is inverted, so only a negative argument errors and zero is accepted.
            if ((argumentValue >= F.fI(0) ? 0 : -1) != 0) {
                showError("Подкоренное выражение должно быть больше нуля");
            } else {
                resultValue = F.S(argumentValue);
            }
            functionFound = -1;
        }

        // The value and the flag are set in separate ifs on the same name. A new function needs
        // both, or it ends in "Неизвестная функция".
        if ((s.compareTo("sqr") == 0 ? -1 : 0) != 0) {
            resultValue = F.M(argumentValue, argumentValue);
        }
        if ((s.compareTo("sqr") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        if ((s.compareTo("acos") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            // The accepted range is -1 to 1 inclusive.
            if ((argumentValue >= F.fI(-1) ? 0 : -1) != 0) {
                showError("cos равен от -1 до 1");
            } else if ((argumentValue <= F.fI(1) ? 0 : -1) != 0) {
                showError("cos равен от -1 до 1");
            } else {
                resultValue = F.AC(argumentValue);
            }
            functionFound = -1;
        }

        if ((s.compareTo("asin") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            if ((argumentValue >= F.fI(-1) ? 0 : -1) != 0) {
                showError("sin равен от -1 до 1");
            } else if ((argumentValue <= F.fI(1) ? 0 : -1) != 0) {
                showError("sin равен от -1 до 1");
            } else {
                resultValue = F.AS(argumentValue);
            }
            functionFound = -1;
        }

        if ((s.compareTo("cos") == 0 ? -1 : 0) != 0) {
            resultValue = F.C(argumentValue);
        }
        if ((s.compareTo("cos") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("sc") == 0 ? -1 : 0)
                | (s.compareTo("sec") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(1), F.C(argumentValue));
        }
        if (((s.compareTo("sc") == 0 ? -1 : 0)
                | (s.compareTo("sec") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("csc") == 0 ? -1 : 0)
                | (s.compareTo("cosec") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(1), F.s(argumentValue));
        }
        if (((s.compareTo("csc") == 0 ? -1 : 0)
                | (s.compareTo("cosec") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("atan") == 0 ? -1 : 0)
                | (s.compareTo("atn") == 0 ? -1 : 0)
                | (s.compareTo("atg") == 0 ? -1 : 0)) != 0) {
            resultValue = F.atan(argumentValue);
        }
        if (((s.compareTo("atan") == 0 ? -1 : 0)
                | (s.compareTo("atn") == 0 ? -1 : 0)
                | (s.compareTo("atg") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if ((s.compareTo("exp") == 0 ? -1 : 0) != 0) {
            resultValue = F.e(argumentValue);
        }
        if ((s.compareTo("exp") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        // Must come after the exp block, since it inspects the value just stored.
        if (((s.compareTo("exp") == 0 ? -1 : 0)
                & (resultValue == F.fI(0) ? -1 : 0)) != 0) {
            showError("Вы превысили численный барьер, до которого может работать fncalc");
        }

        if ((s.compareTo("frac") == 0 ? -1 : 0) != 0) {
            // Keeps only the low 12 bits of the argument.
            resultValue = argumentValue & 0xfff;
        }
        if ((s.compareTo("frac") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        if ((s.compareTo(String.valueOf('h')) == 0 ? -1 : 0) != 0) {
            // Inverted test: F.fI(1) for an argument of zero or more, F.fI(0) for a negative one.
            if ((argumentValue < F.fI(0) ? 0 : -1) != 0) {
                resultValue = F.fI(1);
            } else {
                resultValue = F.fI(0);
            }
        }
        if ((s.compareTo(String.valueOf('h')) == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("sh") == 0 ? -1 : 0)
                | (s.compareTo("sinh") == 0 ? -1 : 0)) != 0) {
            // The hyperbolic functions below are all built from F.e of the argument and F.e of its
            // negation.
            resultValue = F.D(
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)), F.fI(2));
        }
        if (((s.compareTo("sh") == 0 ? -1 : 0)
                | (s.compareTo("sinh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("csch") == 0 ? -1 : 0)
                | (s.compareTo("cosech") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(2),
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((s.compareTo("csch") == 0 ? -1 : 0)
                | (s.compareTo("cosech") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("ch") == 0 ? -1 : 0)
                | (s.compareTo("cosh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)), F.fI(2));
        }
        if (((s.compareTo("ch") == 0 ? -1 : 0)
                | (s.compareTo("cosh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("sch") == 0 ? -1 : 0)
                | (s.compareTo("sech") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(2),
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((s.compareTo("sch") == 0 ? -1 : 0)
                | (s.compareTo("sech") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("th") == 0 ? -1 : 0)
                | (s.compareTo("tanh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)),
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((s.compareTo("th") == 0 ? -1 : 0)
                | (s.compareTo("tanh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("cth") == 0 ? -1 : 0)
                | (s.compareTo("ctanh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)),
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((s.compareTo("cth") == 0 ? -1 : 0)
                | (s.compareTo("ctanh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // ln, lg, abs, sin, todeg, torad, trunc, pi, e and x get functionFound from the combined
        // test further down, not from their own block.
        if ((s.compareTo("ln") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            // Errors when the argument is zero or negative.
            if ((argumentValue > F.fI(0) ? 0 : -1) != 0) {
                showError("Аргумент логарифма должен быть больше нуля");
            } else {
                resultValue = F.log(argumentValue);
            }
        }

        if ((s.compareTo("lg") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            if ((argumentValue > F.fI(0) ? 0 : -1) != 0) {
                showError("Аргумент логарифма должен быть больше нуля");
            } else {
                resultValue = F.log10(argumentValue);
            }
        }

        if ((s.compareTo("abs") == 0 ? -1 : 0) != 0) {
            resultValue = F.A(argumentValue);
        }
        if ((s.compareTo("sin") == 0 ? -1 : 0) != 0) {
            resultValue = F.s(argumentValue);
        }

        if (((s.compareTo("tan") == 0 ? -1 : 0)
                | (s.compareTo("tn") == 0 ? -1 : 0)
                | (s.compareTo("tg") == 0 ? -1 : 0)) != 0) {
            resultValue = F.tan(argumentValue);
        }
        if (((s.compareTo("tan") == 0 ? -1 : 0)
                | (s.compareTo("tn") == 0 ? -1 : 0)
                | (s.compareTo("tg") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((s.compareTo("ctan") == 0 ? -1 : 0)
                | (s.compareTo("ctn") == 0 ? -1 : 0)
                | (s.compareTo("ctg") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(1), F.tan(argumentValue));
        }
        if (((s.compareTo("ctan") == 0 ? -1 : 0)
                | (s.compareTo("ctn") == 0 ? -1 : 0)
                | (s.compareTo("ctg") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if ((s.compareTo("todeg") == 0 ? -1 : 0) != 0) {
            resultValue = F.tD(argumentValue);
        }
        if ((s.compareTo("torad") == 0 ? -1 : 0) != 0) {
            resultValue = F.tR(argumentValue);
        }
        if ((s.compareTo("trunc") == 0 ? -1 : 0) != 0) {
            resultValue = F.fI(F.tI(argumentValue));
        }

        // alertIndex must be 0 or -1 because ~ is applied to it. When it is 0, the variable is
        // rejected.
        if (((s.compareTo(String.valueOf('x')) == 0 ? -1 : 0) & ~alertIndex) != 0) {
            showError("При задании параметра нельзя использовать переменную");
        }
        // The variable's value is asked for only once, the first time it is used
        if ((s.compareTo(String.valueOf('x')) == 0 ? -1 : 0) != 0 && (variableText.compareTo("") == 0 ? -1 : 0) != 0) {
            String vvod = readExpression();
            variableText = new String(vvod);
        }

        // The stored text is parsed again on every use; only the reading happens once.
        if ((s.compareTo(String.valueOf('x')) == 0 ? -1 : 0) != 0) {
            resultValue = parseCount(variableText);
        }
        // compatFlag must be 0 or -1. -1 parses the decimal string, 0 uses F.tR(F.fI(180)).
        if (((s.compareTo("pi") == 0 ? -1 : 0) & compatFlag) != 0) {
            resultValue = parseCount("3.1415926535897932384626433832795");
        }
        if (((s.compareTo("pi") == 0 ? -1 : 0) & ~compatFlag) != 0) {
            resultValue = F.tR(F.fI(180));
        }
        if ((s.compareTo(String.valueOf('e')) == 0 ? -1 : 0) != 0) {
            resultValue = F.e(F.fI(1));
        }

        if (((s.compareTo(String.valueOf('e')) == 0 ? -1 : 0)
                | (s.compareTo("pi") == 0 ? -1 : 0)
                | (s.compareTo(String.valueOf('x')) == 0 ? -1 : 0)
                | (s.compareTo("trunc") == 0 ? -1 : 0)
                | (s.compareTo("torad") == 0 ? -1 : 0)
                | (s.compareTo("todeg") == 0 ? -1 : 0)
                | (s.compareTo("sin") == 0 ? -1 : 0)
                | (s.compareTo("abs") == 0 ? -1 : 0)
                | (s.compareTo("lg") == 0 ? -1 : 0)
                | (s.compareTo("ln") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // Checks whatever resultValue holds, before the unknown-function test. Only the upper
        // bound is tested.
        if ((resultValue < F.p(F.fI(10), F.fI(15)) ? 0 : -1) != 0) {
            showError("Вы превысили численный барьер, до которого может работать fncalc");
        }

        int result = 0;
        // Zero when no name matched.
        if (functionFound != 0) {
            result = resultValue;
        } else {
            showError("Неизвестная функция");
        }
        return result;
    }

    // Returns 0 when the character is a digit or one of * . , / + - !, and -1 otherwise.
    public static int isValidChar(int character) throws Exception {
        // Unlike the flags elsewhere, 0 here means accepted and -1 means rejected.
        int j = 0;
        int i = 0;
        int isChar = -1;

        // Digits are found by comparing the character with the strings "0" to "9", so only ASCII
        // digits match.
        for (j = 0; (j >= 10 ? 0 : -1) != 0; j++) {
            if ((new StringBuffer().append(j).toString().compareTo(
                    String.valueOf((char) character)) == 0 ? -1 : 0) != 0) {
                isChar = 0;
            }
        }

        if ((42 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        if ((46 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        if ((44 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        if ((47 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        if ((43 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        if ((45 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        if ((33 == character ? -1 : 0) != 0) {
            isChar = 0;
        }
        return isChar;
    }
}
