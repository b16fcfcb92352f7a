import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

public class M extends GameCanvas implements Runnable {
	// Режим точности построения графиков
	public static int stepMode;
	
	// Переменные для хранения пределов вывода диаграмм
	public static int xMin;
	public static int xMax;
	public static int yMin;
	public static int yMax;
	
	// Редактируемое выражение
	public static String expression2;
	
	public static Image I;
	
	// Индексы пунктов меню операций
	public static int skgd;
	public static int addItem;
	public static int subtractItem;
	public static int multiplyItem;
	public static int divideItem;
	public static int bracketsItem;
	public static int variableItem;
	public static int piItem;
	public static int eItem;
	public static int factorialItem;
	public static int expItem;
	public static int lnItem;
	public static int lgItem;
	public static int logItem;
	public static int powItem;
	public static int sqrtItem;
	public static int sqrItem;
	public static int sinItem;
	public static int cosItem;
	public static int tanItem;
	public static int ctanm;
	public static int asinItem;
	public static int acosItem;
	public static int atanItem;
	public static int sinhItem;
	public static int coshItem;
	public static int tanhItem;
	public static int cothItem;
	public static int sechItem;
	public static int cschItem;
	public static int absItem;
	public static int truncItem;
	public static int fracItem;
	public static int toDegItem;
	public static int toRadItem;
	public static int kronItem;
	public static int heavisideItem;
	public static int secItem;
	public static int cscItem;
	
	// Переменная для хранения последней нажатой команды
	public static Command lastCommand;
	public static Command exitCommand;
	public static Command saveCommand;
	public static Command cancelCommand;
	public static Command okCommand;
	public static Command pasteCommand;
	public static Command backCommand2;
	
	// Id меню режимов построения
	public static int precisionChoice;
	public static int maxPrecisionItem;
	public static int fhions_shag_medium_id;
	public static int choiceIndex;
	
	// id полей формы настроек 
	public static int fhionsxmin;
	public static int fhionsxmax;
	public static int fhionsymin;
	public static int fhionsymax;
	
	// Значения режима точности
	public static int fhions_shag_medium;
	public static int fhions_shag_low;
	
	/**
	 * Форма настроек пределов и точности построения графиков.
	 */
	public static void var_showfhions() throws Exception {
		// Each call builds a fresh form and reassigns every field id below, so ids from an earlier
		// visit are never reused.
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);

		FW.CD = FW.F;

		// Limits are shown as plain decimal text, so xMin = -10 appears as "-10".
		fhionsxmin = FS.Lj("X Min", new StringBuffer().append("").append(
				xMin).toString(), 20, 2);
		fhionsxmax = FS.Lj("X Max", new StringBuffer().append("").append(
				xMax).toString(), 20, 2);
		fhionsymin = FS.Lj("Y Min", new StringBuffer().append("").append(
				yMin).toString(), 20, 2);
		fhionsymax = FS.Lj("Y Max", new StringBuffer().append("").append(
				yMax).toString(), 20, 2);
		
		// Each item id is the position its item gets, so it depends on which branch below runs. If
		// stepMode matches none of the three values, no items are added and the item ids keep
		// whatever they held before.
		precisionChoice = FS.Lj("Точность построения графиков(влияет на скорость)", 1);
		// Текущий режим идёт первым в списке
		if (stepMode == 1) {
			// stepMode is tested against 1 before the other two modes, so if fhions_shag_medium or
			// fhions_shag_low also equals 1, this ordering is the one used.
			maxPrecisionItem = FS.I(precisionChoice, "Максимальная(медленно)");
			fhions_shag_medium_id = FS.I(precisionChoice, "Средняя");
			choiceIndex = FS.I(precisionChoice, "Низкая(быстро)");
		} else if (stepMode == fhions_shag_medium) {
			fhions_shag_medium_id = FS.I(precisionChoice, "Средняя");
			maxPrecisionItem = FS.I(precisionChoice, "Максимальная(медленно)");
			choiceIndex = FS.I(precisionChoice, "Низкая(быстро)");
		} else if (stepMode == fhions_shag_low) {
			choiceIndex = FS.I(precisionChoice, "Низкая(быстро)");
			fhions_shag_medium_id = FS.I(precisionChoice, "Средняя");
			maxPrecisionItem = FS.I(precisionChoice, "Максимальная(медленно)");
		}
		
		// Commands are told apart only by object identity, so the EXIT type here does not make
		// this one end anything.
		saveCommand = new Command("Сохранить", Command.EXIT, 1);
		okCommand = new Command("По умолчанию", Command.SCREEN, 2);
		cancelCommand = new Command("Отмена", Command.SCREEN, 3);
		
		FW.F.addCommand(saveCommand);
		FW.F.addCommand(okCommand);
		FW.F.addCommand(cancelCommand);

		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		// Ждём нажатия команды
		do {
			// Polls every 50 ms until some command has been stored in FW.LC. This thread stays
			// blocked in the loop until then.
			Thread.sleep(50);
			Command command = FW.LC;
			// Clearing FW.LC consumes the command, so the same press is not seen again by the next
			// waiting loop.
			FW.LC = null;
			lastCommand = command;
		} while (lastCommand == null);
		
		// Cancel matches neither test, so the limits and mode are left as they were.
		if (lastCommand == saveCommand) {
			var_savefhions();
		}
		if (lastCommand == okCommand) {
			resetView();
		}
		
		// Every command, including cancel, ends by returning to the input screen.
		showInputScreen();
	}
	
	public static void var_showbk() throws Exception {
		// This form is replaced by the list at once, and FW.CD ends up pointing at the list, so
		// the commands added later go onto the list.
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		
		pasteCommand = new Command("Вставить", Command.EXIT, 1);
		exitCommand = new Command("Назад", Command.OK, 2);
		
		FW.L = new List("Операции", Choice.IMPLICIT);
		Display.getDisplay(FW.fw).setCurrent(FW.L);
		FW.CD = FW.L;
		
		FW.L.setCommandListener(FW.fw);
		// Each id is the index that append returned. The branches below compare by id, so their
		// order need not follow the order of the menu items.
		skgd = FW.L.append(") :Скобка", null);
		addItem = FW.L.append("a+b :Сумма", null);
		subtractItem = FW.L.append("a-b :Разность", null);
		multiplyItem = FW.L.append("a*b :Произведение", null);
		divideItem = FW.L.append("a/b :Частное", null);
		bracketsItem = FW.L.append("() :Скобки", null);
        variableItem = FW.L.append("x :Переменная", null);
        piItem = FW.L.append("pi :Число PI", null);
		eItem = FW.L.append("e: Число E", null);
		factorialItem = FW.L.append("a! :Факториал", null);
		expItem = FW.L.append("exp(a) :Экспонента", null);
		lnItem = FW.L.append("ln(a) :Натуральный логарифм", null);
		lgItem = FW.L.append("lg(a) :Десятичный логарифм", null);
		logItem = FW.L.append("log(a,b) :Логарифм", null);
		powItem = FW.L.append("pow(a,b) :Возведение в степень", null);
		sqrtItem = FW.L.append("sqrt(a) :Корень квадратный", null);
        sqrItem = FW.L.append("sqr(a) :Возведение в квадрат", null);
        sinItem = FW.L.append("sin(a) :Синус", null);
        cosItem = FW.L.append("cos(a) :Косинус", null);
        tanItem = FW.L.append("tan(a) :Тангенс", null);
        ctanm = FW.L.append("ctan(a) :Котангенс", null);
        secItem = FW.L.append("sc(a) :Секанс", null);
        cscItem = FW.L.append("csc(a) :Косеканс", null);
        asinItem = FW.L.append("asin(a) :Арксинус", null);
        acosItem = FW.L.append("acos(a) :Арккосинус", null);
        atanItem = FW.L.append("atan(a) :Арктангенс", null);
        sinhItem = FW.L.append("sh(a) :Гип.синус", null);
        // The label starts with a Cyrillic letter, but the branch for this item appends the Latin
        // text "ch()".
        coshItem = FW.L.append("\u0441h(a) :Гип.косинус", null);
        tanhItem = FW.L.append("th(a) :Гип.тангенс", null);
        cothItem = FW.L.append("cth(a) :Гип.котангенс", null);
        sechItem = FW.L.append("sch(a) :Гип.секанс", null);
        cschItem = FW.L.append("csch(a) :Гип.косеканс", null);
        absItem = FW.L.append("abs(a) :Модуль", null);
        truncItem = FW.L.append("trunc(a) :Целая часть", null);
        fracItem = FW.L.append("frac(a) :Дробная часть", null);
        toDegItem = FW.L.append("todeg(a) :Рад.-Градусы", null);
        toRadItem = FW.L.append("torad(a) :Гр.-Радианы", null);
        kronItem = FW.L.append("kron(a,b) :Кронейкера дельта", null);
        heavisideItem = FW.L.append("h(a) :Хевисайда ф-ия", null);
        
		// FW.CD is the list at this point, so both commands are attached to the list and not to
		// the form.
		FW.CD.addCommand(pasteCommand);
		FW.CD.addCommand(exitCommand);
		// Ждём нажатия команды
		do {
			Thread.sleep(50);
			Command command = FW.LC;
			FW.LC = null;
			lastCommand = command;
		} while (lastCommand == null);
		
		// Любая команда, кроме «Назад», вставляет выбранную операцию
		if (lastCommand != exitCommand) {
	        // Any command other than "Назад" reaches this chain, and the current selection decides
	        // what is appended. If expression2 is null, StringBuffer.append writes "null", so the
	        // result starts with "null".
	        if (FW.L.getSelectedIndex() == skgd) {
	            expression2 = new StringBuffer().append(expression2).append(')').toString();
	        } else if (FW.L.getSelectedIndex() == addItem) {
	            expression2 = new StringBuffer().append(expression2).append('+').toString();
	        } else if (FW.L.getSelectedIndex() == subtractItem) {
	            expression2 = new StringBuffer().append(expression2).append('-').toString();
	        } else if (FW.L.getSelectedIndex() == multiplyItem) {
	            expression2 = new StringBuffer().append(expression2).append('*').toString();
	        } else if (FW.L.getSelectedIndex() == divideItem) {
	            expression2 = new StringBuffer().append(expression2).append('/').toString();
	        } else if (FW.L.getSelectedIndex() == bracketsItem) {
	            // Functions and brackets are appended with empty parentheses. For example, "2*"
	            // becomes "2*()" and "x" with sin becomes "xsin()".
	            expression2 = new StringBuffer().append(expression2).append("()").toString();
	        } else if (FW.L.getSelectedIndex() == variableItem) {
	            expression2 = new StringBuffer().append(expression2).append('x').toString();
	        } else if (FW.L.getSelectedIndex() == piItem) {
	            expression2 = new StringBuffer().append(expression2).append("pi").toString();
	        } else if (FW.L.getSelectedIndex() == eItem) {
	            expression2 = new StringBuffer().append(expression2).append('e').toString();
	        } else if (FW.L.getSelectedIndex() == factorialItem) {
	            expression2 = new StringBuffer().append(expression2).append('!').toString();
	        } else if (FW.L.getSelectedIndex() == expItem) {
	            expression2 = new StringBuffer().append(expression2).append("exp()").toString();
	        } else if (FW.L.getSelectedIndex() == lnItem) {
	            expression2 = new StringBuffer().append(expression2).append("ln()").toString();
	        } else if (FW.L.getSelectedIndex() == lgItem) {
	            expression2 = new StringBuffer().append(expression2).append("lg()").toString();
	        } else if (FW.L.getSelectedIndex() == logItem) {
	            // Two-argument functions get a comma between empty slots, so "log(,)" needs both
	            // arguments filled in by hand.
	            expression2 = new StringBuffer().append(expression2).append("log(,)").toString();
	        } else if (FW.L.getSelectedIndex() == powItem) {
	            expression2 = new StringBuffer().append(expression2).append("pow(,)").toString();
	        } else if (FW.L.getSelectedIndex() == sqrtItem) {
	            expression2 = new StringBuffer().append(expression2).append("sqrt()").toString();
	        } else if (FW.L.getSelectedIndex() == sqrItem) {
	            expression2 = new StringBuffer().append(expression2).append("sqr()").toString();
	        } else if (FW.L.getSelectedIndex() == sinItem) {
	            expression2 = new StringBuffer().append(expression2).append("sin()").toString();
	        } else if (FW.L.getSelectedIndex() == cosItem) {
	            expression2 = new StringBuffer().append(expression2).append("cos()").toString();
	        } else if (FW.L.getSelectedIndex() == tanItem) {
	            expression2 = new StringBuffer().append(expression2).append("tan()").toString();
	        } else if (FW.L.getSelectedIndex() == ctanm) {
	            expression2 = new StringBuffer().append(expression2).append("ctan()").toString();
	        } else if (FW.L.getSelectedIndex() == asinItem) {
	            expression2 = new StringBuffer().append(expression2).append("asin()").toString();
	        } else if (FW.L.getSelectedIndex() == acosItem) {
	            expression2 = new StringBuffer().append(expression2).append("acos()").toString();
	        } else if (FW.L.getSelectedIndex() == atanItem) {
	            expression2 = new StringBuffer().append(expression2).append("atan()").toString();
	        } else if (FW.L.getSelectedIndex() == absItem) {
	            expression2 = new StringBuffer().append(expression2).append("abs()").toString();
	        } else if (FW.L.getSelectedIndex() == truncItem) {
	            expression2 = new StringBuffer().append(expression2).append("trunc()").toString();
	        } else if (FW.L.getSelectedIndex() == fracItem) {
	            expression2 = new StringBuffer().append(expression2).append("frac()").toString();
	        } else if (FW.L.getSelectedIndex() == toDegItem) {
	            expression2 = new StringBuffer().append(expression2).append("todeg()").toString();
	        } else if (FW.L.getSelectedIndex() == toRadItem) {
	            expression2 = new StringBuffer().append(expression2).append("torad()").toString();
	        } else if (FW.L.getSelectedIndex() == kronItem) {
	            expression2 = new StringBuffer().append(expression2).append("kron(,)").toString();
	        } else if (FW.L.getSelectedIndex() == secItem) {
	        	expression2 = new StringBuffer().append(expression2).append("sc()").toString();
	        } else if (FW.L.getSelectedIndex() == cscItem) {
	        	expression2 = new StringBuffer().append(expression2).append("csc()").toString();
	        } else if (FW.L.getSelectedIndex() == heavisideItem) {
	        	expression2 = new StringBuffer().append(expression2).append("h()").toString();
	        } else if (FW.L.getSelectedIndex() == sinhItem) {
	        	expression2 = new StringBuffer().append(expression2).append("sh()").toString();
	        } else if (FW.L.getSelectedIndex() == cschItem) {
	        	expression2 = new StringBuffer().append(expression2).append("csch()").toString();
	        } else if (FW.L.getSelectedIndex() == coshItem) {
	        	expression2 = new StringBuffer().append(expression2).append("ch()").toString();
	        } else if (FW.L.getSelectedIndex() == sechItem) {
	        	expression2 = new StringBuffer().append(expression2).append("sch()").toString();
	        } else if (FW.L.getSelectedIndex() == tanhItem) {
	        	expression2 = new StringBuffer().append(expression2).append("th()").toString();
	        } else if (FW.L.getSelectedIndex() == cothItem) {
	        	expression2 = new StringBuffer().append(expression2).append("cth()").toString();
	        } else {
	        	// Reached only when the selected index matches none of the stored item ids. The
	        	// user is still returned to the input screen afterwards.
	        	showError("Неизвестный пункт меню");
	        } 
		}
		// The input screen is shown after both a paste and "Назад".
		showInputScreen();
	}
}
