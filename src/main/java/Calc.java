import javax.microedition.lcdui.game.GameCanvas;

/**
 * Each method here reduces the static expression in place, one operator per pass, by splicing the
 * result back in as text. All working state lives in shared static fields, so two evaluations must
 * never overlap or call into each other mid-loop.
 */
public class Calc extends GameCanvas implements Runnable {
	/**
	 * Working string; each eval method rewrites it, and it holds the reduced text when the method
	 * returns.
	 */
	public static String expression;
	public static int position;
	public static int leftEnd;
	public static int rightValue;
	public static int rightStart;
	public static int rightEnd;
	public static int factorialValue;
	public static int leftStart;
	public static int factor;
	public static int operatorFlag;
	public static int chainStart;
	public static int chainEnd;
	public static int chainValue;
	public static int auxValue;
	public static int leftValue;
	public static int liteMode;
	public static String resultText;
	public static int scanIndex;

	/**
	 * Returns 0 when d is one of * / + - ! ( ) and -1 otherwise, so 0 means "is an operator", the
	 * reverse of a usual flag.
	 */
	public static int isOperator(int d) throws Exception {
		operatorFlag = -1;
		if (('*' == d ? -1 : 0) != 0) {
			operatorFlag = 0;//данный символ занимает!
		}
		if (('/' == d ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('+' == d ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('-' == d ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('!' == d ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('(' == d ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if ((')' == d ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		return operatorFlag;
	}

	//вычисление факториала
	public static int factorial(int h) throws Exception {

		// With liteMode nonzero the lower limit of 9 applies; the limit of 12 is checked
		// separately. 12! = 479001600 still fits in an int, while 13! = 6227020800 does not.
		if (((h <= 9 ? 0 : -1) & liteMode) != 0) {
			showError("Fncalc lite вычисляет факториал только от чисел меньше 10");
		}
		if ((h <= 12 ? 0 : -1) != 0) {
			showError("Fncalc вычисляет факториал только от чисел меньше 13");
		}
		factor = 1;
		factorialValue = 1;
		// Multiplies 1..h: h = 0 skips the loop and returns 1, and h = 5 gives 1*2*3*4*5 = 120.
		while ((factor == h+1 ? 0 : -1) != 0) {
			factorialValue *= factor;
			factor++;
		}
		return factorialValue;
	}

	//вычисление факториала
	public static void evalFactorial() throws Exception {
		leftStart = -1;
		// The "lol" suffix makes resultText differ from expression, so the outer loop runs at
		// least once. The loop ends when a pass leaves resultText equal to expression.
		resultText = new String(expression+"lol");
		while ((resultText.compareTo(expression) == 0 ? 0 : -1) != 0) {
			// leftStart stays -1 until the first operator is found, so the first pass scans the
			// input as given; later passes work on the last rewritten text.
			if ((leftStart == -1 ? 0 : -1) != 0) {
				expression = new String(resultText);
			}
			//вычисление факториала
			position = 0;
			while ((position >= expression.length() ? 0 : -1) != 0) {
				// The scan stops at the first '!', so factorials are reduced from the left, one
				// per pass.
				if ((Aproc.gc(expression, position) != '!' ? 0 : -1) == 0) {
					position++;//если не обнаружен факториал, то переходим к следующему символу
					continue;
				}
				scanIndex = position - 1;
				// Walks left over the digits just before '!'; chainStart ends on the first digit
				// of the operand.
				while ((scanIndex < 0 ? 0 : -1) != 0 && isNumericChar(Aproc.gc(expression, scanIndex)) != 0) {//пока не наткнулись на наш символ - концом нумерических выражений и не дошли до начала
					chainStart = scanIndex;//указатель начала цепочки чисел
					scanIndex--;
				}
				chainEnd = position - 1;//указатель конца цепочки чисел
				chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
				leftValue = chainValue;
				leftStart = chainStart;//запоминаем указатель начала цепочки чисел
				leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел


				// The operand is accepted only when its low 12 bits equal fI(0) and it is greater
				// than fI(0).
				if (((leftValue & 0xfff) == MathFunctions.fI(0) ? 0 : -1) != 0) {
					showError("Факториал берется от натурального положительного числа");
				}
				if ((leftValue > MathFunctions.fI(0) ? 0 : -1) != 0) {
					showError("Факториал берется от натурального положительного числа");
				}
				break;
			}
			//Производим вычисление факториала
			if ((Aproc.gc(expression, position) != '!' ? 0 : -1) != 0) {
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
				}
				// factorial returns a plain int, which is appended in decimal by string
				// concatenation, not through intToString.
				resultText += factorial(MathFunctions.tI(leftValue));//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((leftEnd+1 == expression.length()-1 ? 0 : -1) != 0) {
					//если следующий символ - или число
					if (isNumericChar(Aproc.gc(expression, leftEnd+1+1)) != 0) {
						showError("Пропущен знак или скобка");
					} else {//если числа нет, то начинаем сэкономленную операцию
						resultText += expression.substring(leftEnd+1+1, expression.length());
					}
				}
			}

			//если не произвели никакой операции
			if ((resultText.compareTo(expression+"lol") == 0 ? -1 : 0) != 0) {
				resultText = new String(expression);//восстанавливаем больше не подсоединяя ничего
			}
		}
	}
	/**
	 * Rewrites the leftmost '*' or '/' each pass until none is left, so "8/4*2" is done as
	 * (8/4)*2. An operator at either end of the string goes to showError.
	 */
	public static void evalMulDiv() throws Exception {
		//вычисление первого уровня - разделяем на умножение и деление
		leftStart = -1;//указатель на начало цепочки обработанных чисел

		resultText = new String(expression+"lol");
		while ((resultText.compareTo(expression) == 0 ? 0 : -1) != 0) {
			if ((leftStart == -1 ? 0 : -1) != 0) {
				expression = new String(resultText);
			}
			position = 0;
			while ((position >= expression.length() ? 0 : -1) != 0) {
				if ((Aproc.gc(expression, position) != '*' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						showError("Отсутствует первый множитель");
					}
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует второй множитель");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					// The right operand may carry one leading minus, as in "2*-3". chainStart
					// below is position+1, so that minus is part of the parsed text.
					if ((Aproc.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
						scanIndex++;//переносим за минус
					}
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && isNumericChar(Aproc.gc(expression, scanIndex)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					//ищем слева указатель начала цепочки
					chainValue = MathFunctions.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					while ((scanIndex < 0 ? 0 : -1) != 0) {
						if ((Aproc.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
							chainValue = MathFunctions.fI(-1);//запоминаем, что наткнулись на минус
						}
						if (isNumericChar(Aproc.gc(expression, scanIndex)) == 0) {
							break;
						}
						chainStart = scanIndex;//записываем указатель новый
						scanIndex--;
					}
					// When a '-' stopped the scan, the operand is widened by one character to take
					// it in. In "3-2*4" the left operand is "-2" and the prefix kept is "3".
					if ((chainValue != MathFunctions.fI(-1) ? 0 : -1) != 0) {
						chainStart--;//дополнительно протянем на минус
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				if ((Aproc.gc(expression, position) != '/' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						showError("Отсутствует делимое");
					}
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует делитель");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					if ((Aproc.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
						scanIndex++;//переносим за минус
					}
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && isNumericChar(Aproc.gc(expression, scanIndex)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					// The divisor is compared with fI(0) before D is called.
					if ((rightValue != MathFunctions.fI(0) ? 0 : -1) != 0) {
						showError("На 0 делить нельзя");
					}
					//ищем слева указатель начала цепочки
					chainValue = MathFunctions.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					while ((scanIndex < 0 ? 0 : -1) != 0) {
						if ((Aproc.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
							chainValue = MathFunctions.fI(-1);//запоминаем, что наткнулись на минус
						}
						if (isNumericChar(Aproc.gc(expression, scanIndex)) == 0) {
							break;
						}
						chainStart = scanIndex;//записываем указатель новый
						scanIndex--;
					}
					if ((chainValue != MathFunctions.fI(-1) ? 0 : -1) != 0) {
						chainStart--;//дополнительно протянем на минус
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				position++;//если не обнаружен знак умножения или деления, то переходим к следующему символу
			}

			//Производим вычисление умножения
			if ((Aproc.gc(expression, position) != '*' ? 0 : -1) != 0) {
				resultText = new String("");
				// leftStart == 0 means the left operand starts the string, so no prefix is kept.
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
					if ((leftValue >= MathFunctions.fI(0) ? 0 : -1) != 0 && (rightValue >= MathFunctions.fI(0) ? 0 : -1) != 0) {
						resultText = resultText+'+';//добавляем плюс вместо поглощенного минуса
					}
				}
				// The result must come out of intToString in a form parseCount reads back, because
				// later passes parse the spliced text again.
				resultText += intToString(MathFunctions.M(leftValue, rightValue));//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((rightEnd == expression.length()-1 ? 0 : -1) != 0) {
					resultText += expression.substring(rightEnd+1, expression.length());
				}
			}
			//Производим вычисление деления
			if ((Aproc.gc(expression, position) != '/' ? 0 : -1) != 0) {
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
					if ((leftValue >= MathFunctions.fI(0) ? 0 : -1) != 0 && (rightValue >= MathFunctions.fI(0) ? 0 : -1) != 0) {
						resultText = resultText+'+';//добавляем плюс вместо поглощенного минуса
					}
				}
				resultText += intToString(MathFunctions.D(leftValue, rightValue));//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((rightEnd == expression.length()-1 ? 0 : -1) != 0) {
					resultText += expression.substring(rightEnd+1, expression.length());
				}
			}

			//если не произвели никакой операции
			if ((resultText.compareTo(expression+"lol") == 0 ? -1 : 0) != 0) {
				resultText = new String(expression);//восстанавливаем больше не подсоединяя ничего
			}
		}//цикл обработки умножений и делений
	}



	/**
	 * Runs the same rewrite loop for '+' and '-', left to right, so "8-3-2" becomes "5-2" and then
	 * "3".
	 */
	public static void evalAddSub() throws Exception {
		//вычисление второго уровня - разделяем на сложение и вычитание
		leftStart = -1;
		resultText = new String(expression+"lol");
		while ((resultText.compareTo(expression) == 0 ? 0 : -1) != 0) {
			if ((leftStart == -1 ? 0 : -1) != 0) {
				expression = new String(resultText);
			}
			position = 0;
			while ((position >= expression.length() ? 0 : -1) != 0) {
				// A '-' at index 0 is a sign, not a subtraction. Skipping it also keeps position-1
				// in range for the ',' test below.
				if ((Aproc.gc(expression, position) != '-' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						position++;//для следующего минуса
					}
				}
				if ((Aproc.gc(expression, position) != '+' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						showError("Отсутствует первое слагаемое");
					}
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует второе слагаемое");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && (isNumericChar(Aproc.gc(expression, scanIndex)) | (Aproc.gc(expression, position+1) != '-' ? 0 : -1)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					//ищем слева указатель начала цепочки
					chainValue = MathFunctions.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					// The left operand extends over digits and '-' signs, so a negative left value
					// such as "-5+2" is read whole.
					while ((scanIndex < 0 ? 0 : -1) != 0 && (isNumericChar(Aproc.gc(expression, scanIndex)) | (Aproc.gc(expression, scanIndex) != '-' ? 0 : -1)) != 0) {//пока не наткнулись на наш символ - концом нумерических выражений и не дошли до начала
						chainStart = scanIndex;//указатель начала цепочки чисел
						scanIndex--;
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				// A '-' directly after ',' is not taken as subtraction.
				if (((Aproc.gc(expression, position) != '-' ? 0 : -1) & (Aproc.gc(expression, position-1) == ',' ? 0 : -1)) != 0) {
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует второе слагаемое");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && isNumericChar(Aproc.gc(expression, scanIndex)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					//ищем слева указатель начала цепочки
					chainValue = MathFunctions.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					while ((scanIndex < 0 ? 0 : -1) != 0 && (isNumericChar(Aproc.gc(expression, scanIndex)) | (Aproc.gc(expression, scanIndex) != '-' ? 0 : -1)) != 0) {//пока не наткнулись на наш символ - концом нумерических выражений и не дошли до начала
						chainStart = scanIndex;//указатель начала цепочки чисел
						scanIndex--;
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseCount(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				position++;//если не обнаружен знак слагаемого или вычитания, то переходим к следующему символу
			}

			//Производим вычисление сложения
			if ((Aproc.gc(expression, position) != '+' ? 0 : -1) != 0) {
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
				}
				// Sums and differences use plain int arithmetic on the parsed values, while '*'
				// and '/' go through M and D.
				resultText += intToString(leftValue+rightValue);//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((rightEnd == expression.length()-1 ? 0 : -1) != 0) {
					resultText += expression.substring(rightEnd+1, expression.length());
				}
			}
			//Производим вычисление вычитания
			if (((Aproc.gc(expression, position) != '-' ? 0 : -1) & (Aproc.gc(expression, position-1) == ',' ? 0 : -1)) != 0) {
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
				}
				resultText += intToString(leftValue-rightValue);//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((rightEnd == expression.length()-1 ? 0 : -1) != 0) {
					resultText += expression.substring(rightEnd+1, expression.length());
				}
			}
			//если не произвели никакой операции
			if ((resultText.compareTo(expression+"lol") == 0 ? -1 : 0) != 0) {
				resultText = new String(expression);//восстанавливаем больше не подсоединяя ничего
			}
		}// конец цикла вычисления сложений/вычитаний
	}

}
