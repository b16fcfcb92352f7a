import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * All state lives in static fields shared by the screen methods. Each screen is built, shown, and
 * then a loop polls FW.LC until a command arrives.
 */
public class M extends GameCanvas implements Runnable {
	public static String actionName;
	public static Command lastCommand;
	public static String resultValue;
	public static String version;
	public static Command pasteCommand;
	public static String outputText;
	public static Command aboutCommand;
	public static Command indefiniteIntegralCommand;
	public static int requestResult;
	public static String variableInput;
	public static String expression;
	public static String xValue;
	public static Command graphCommand;
	public static int updateNotified;
	public static Command cmdSettings;
	public static Command clearCommand;
	public static Command auxCommand;
	public static Command updateCheckCommand;
	public static String imei;
	public static Command matricesCommand;
	public static int appendIndex;
	public static Command okCommand;
	public static int derivativeOrder;
	public static Command exitCommand;
	public static Command derivativeCommand;
	public static String functionText;
	public static String language;
	public static int liteMode;
	public static String mode;
	public static Command definiteIntegralCommand;

	public static void loadDataAndShow() throws Exception {
		if (expression.compareTo("") == 0) {
			showError("\u041f\u0443\u0441\u0442\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430");
		}
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		// The loading screen carries a single command. Pressing it during polling returns to
		// input.
		okCommand = new Command("\u041e\u0442\u043c\u0435\u043d\u0430", Command.OK, 1);
		FW.CD.addCommand(okCommand);
		appendIndex = FW.F.append("\u0418\u0434\u0451\u0442 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445...");
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		String phoneLocale;
		String platform;
		// The non-short-circuit | evaluates both sides. Integral requests and first-order
		// derivatives send no order field; every other derivative order adds one.
		if (actionName.compareTo("integral") == 0 | derivativeOrder == 1) {
			String f_cook = "ver=" + version;
			f_cook += ";action=" + actionName;
			f_cook += ";imei=" + imei;
			f_cook += ";lang=" + language;
			f_cook += ";mode=" + mode;
			// A missing property becomes an empty string, because concatenating null would put the
			// text "null" into the cookie.
			phoneLocale = System.getProperty("microedition.locale");
			if (phoneLocale == null) {
				phoneLocale = new String(); }
			f_cook += ";phonelang=" + phoneLocale;
			platform = System.getProperty("microedition.platform");
			if (platform == null) {
				platform = new String(); }
			// Cookie fields are separated by ';', so a ';' inside the platform name is replaced
			// with "-!-" to keep the fields apart.
			platform = replaceSymbol(String.valueOf(';'), "-!-", platform);
			f_cook += ";platform=" + platform;
			f_cook += ";func=" + functionText;
			Lib_proweb.q_property("Cookie", f_cook);
		} else {
			String f_cook = "ver=" + version;
			f_cook += ";action=" + actionName;
			f_cook += ";order=" + derivativeOrder;
			f_cook += ";imei=" + imei;
			f_cook += ";lang=" + language;
			f_cook += ";mode=" + mode;
			phoneLocale = System.getProperty("microedition.locale");
			if (phoneLocale == null) {
				phoneLocale = new String(); }
			f_cook += ";phonelang=" + phoneLocale;
			platform = System.getProperty("microedition.platform");
			if (platform == null) {
				platform = new String(); }
			platform = replaceSymbol(String.valueOf(';'), "-!-", platform);
			f_cook += ";platform=" + platform;
			f_cook += ";func=" + functionText;

			Lib_proweb.q_property("Cookie", f_cook);
		}
		requestResult = Lib_proweb.q_request("http://calc-server.example/fncalc/talk/", "GET", "", "auto");
		outputText = new String(Lib_proweb.get_stream());
		// read until the server's end marker; any command meanwhile returns to the input screen
		while (outputText.indexOf("!!fnend") == -1) {
			outputText = new String(Lib_proweb.get_stream());
			Thread.sleep(100);
			// Reading FW.LC and then clearing it means one command is handled only once. A command
			// that arrives while waiting leaves this screen.
			lastCommand = FW.LC;
			FW.LC = null;
			if (lastCommand != null) {
				showInputScreen();
			}
		}
		// After splitting on "!!", field 0 is the status, 1 is the server's version, 2 is the
		// result text and 3 is the text for an alert.
		Lib_parse.line(outputText, "!!");
		if ((Lib_parse.get(0).compareTo("ok") == 0) | (Lib_parse.get(0).compareTo("badfunc") == 0) | (Lib_parse.get(0).compareTo("message") == 0)) {
			outputText = new String(Lib_parse.get(2));
			// A transport error message replaces whatever result text the server sent.
			if (Lib_proweb.get_error().compareTo("") != 0) {
				outputText = new String("- - - \u041e\u0448\u0438\u0431\u043a\u0430: " + Lib_proweb.get_error());
			}
			Lib_proweb.close();
			// the server reports another version and the user has not been told yet
			if (Lib_parse.get(1).compareTo(version) != 0 & updateNotified == 0) {
				updateNotified = -1;
				String latestVersion = Lib_parse.get(1);
				showAlert("\u0412\u0430\u0448\u0430 \u0432\u0435\u0440\u0441\u0438\u044f Fncalc \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u0430. \u041f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0432\u0435\u0440\u0441\u0438\u044f - " + latestVersion + ". \u0423 \u0412\u0430\u0441 \u0432\u0435\u0440\u0441\u0438\u044f - " + version + ". \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0437\u0430\u0439\u0434\u0438\u0442\u0435 \u043d\u0430 \u0441\u0430\u0439\u0442 www.calc-server.example/fncalc/ \u0438 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044e\u044e \u0432\u0435\u0440\u0441\u0438\u044e.");
			}
			// A "message" status shows its alert and then still builds the result form below. Only
			// "badfunc" stops at the alert.
			if (Lib_parse.get(0).compareTo("message") == 0) {
				showAlert(Lib_parse.get(3));
			}
			if (Lib_parse.get(0).compareTo("badfunc") == 0) {
				showAlert(Lib_parse.get(3));
			} else {
				FW.F = new Form(new String());
				FW.F.setCommandListener(FW.fw);
				Display.getDisplay(FW.fw).setCurrent(FW.F);
				FW.CD = FW.F;
				okCommand = new Command("Ok", Command.EXIT, 1);
				graphCommand = new Command("\u0413\u0440\u0430\u0444\u0438\u043a", Command.SCREEN, 2);
				definiteIntegralCommand = new Command("\u041e\u043f\u0440. \u0438\u043d\u0442\u0435\u0433\u0440\u0430\u043b", Command.SCREEN, 3);
				indefiniteIntegralCommand = new Command("\u041d\u0435\u043e\u043f\u0440. \u0438\u043d\u0442\u0435\u0433\u0440\u0430\u043b", Command.SCREEN, 4);
				derivativeCommand = new Command("\u041f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u043d\u0430\u044f", Command.SCREEN, 5);
				cmdSettings = new Command("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", Command.SCREEN, 6);
				aboutCommand = new Command("\u041e fncalc", Command.SCREEN, 7);
				exitCommand = new Command("\u0412\u044b\u0445\u043e\u0434", Command.SCREEN, 8);
				FW.CD.addCommand(okCommand);
				FW.CD.addCommand(graphCommand);
				FW.CD.addCommand(definiteIntegralCommand);
				FW.CD.addCommand(indefiniteIntegralCommand);
				FW.CD.addCommand(derivativeCommand);
				FW.CD.addCommand(cmdSettings);
				FW.CD.addCommand(aboutCommand);
				FW.CD.addCommand(exitCommand);
				if (actionName.compareTo("integral") == 0) {
					outputText = new String("\u041d\u0435\u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d\u043d\u044b\u0439 \u0438\u043d\u0442\u0435\u0433\u0440\u0430\u043b \u043e\u0442: " + expression + " \u0440\u0430\u0432\u0435\u043d : " + outputText);
				} else {
					outputText = new String("\u041f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u043d\u0430\u044f " + derivativeOrder + "-\u0433\u043e \u043f\u043e\u0440\u044f\u0434\u043a\u0430 \u043f\u043e X \u043e\u0442: " + expression + " \u0440\u0430\u0432\u043d\u0430 : " + outputText);
				}
				appendIndex = FW.F.append(outputText);
				Display.getDisplay(FW.fw).setCurrent(FW.F);
				FW.CD = FW.F;
				checkCompatibility();
				do {
					Thread.sleep(50);
					lastCommand = FW.LC;
					FW.LC = null;
				} while (lastCommand == null);
				// Joining the current thread blocks indefinitely, so nothing below runs after
				// exit.
				if (lastCommand == exitCommand) {
					FW.fw.destroyApp(true);
					Thread.currentThread().join();
					Thread.sleep(1000);
				}
				if (lastCommand == graphCommand) { plotExpression(); }
				if (lastCommand == definiteIntegralCommand) { showIntegralOptions(); }
				if (lastCommand == indefiniteIntegralCommand) { runIntegral(); }
				if (lastCommand == derivativeCommand) { askDerivativeOrder(); }
				if (lastCommand == cmdSettings) { showSettings(); }
				if (lastCommand == aboutCommand) { showSplashScreen(); }
			}
		} else {
			// Any status other than ok, badfunc or message is treated as a failed connection.
			showAlert("\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c");
		}
		// Every outcome of a request ends back at the input screen.
		showInputScreen();
	}

	public static void showInputScreen() throws Exception {
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		pasteCommand = new Command("\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c", Command.EXIT, 1);
		// Lite mode changes only the title. Both boxes hold at most 200 characters.
		if (liteMode != 0) {
			FW.TB = new TextBox("fncalc lite", expression, 200, TextField.ANY);
			Display.getDisplay(FW.fw).setCurrent(FW.TB);
			FW.CD = FW.TB;
			FW.TB.setCommandListener(FW.fw);
		} else {
			FW.TB = new TextBox("fncalc", expression, 200, TextField.ANY);
			Display.getDisplay(FW.fw).setCurrent(FW.TB);
			FW.CD = FW.TB;
			FW.TB.setCommandListener(FW.fw);
		}
		okCommand = new Command("Ok", Command.SCREEN, 1);
		graphCommand = new Command("\u0413\u0440\u0430\u0444\u0438\u043a", Command.SCREEN, 2);
		definiteIntegralCommand = new Command("\u041e\u043f\u0440. \u0438\u043d\u0442\u0435\u0433\u0440\u0430\u043b", Command.SCREEN, 3);
		indefiniteIntegralCommand = new Command("\u041d\u0435\u043e\u043f\u0440. \u0438\u043d\u0442\u0435\u0433\u0440\u0430\u043b", Command.SCREEN, 4);
		derivativeCommand = new Command("\u041f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u043d\u0430\u044f", Command.SCREEN, 5);
		clearCommand = new Command("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c", Command.SCREEN, 6);
		matricesCommand = new Command("\u041c\u0430\u0442\u0440\u0438\u0446\u044b", Command.SCREEN, 7);
		cmdSettings = new Command("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", Command.SCREEN, 8);
		aboutCommand = new Command("\u041e fncalc", Command.SCREEN, 9);
		updateCheckCommand = new Command("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u043f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c", Command.SCREEN, 10);
		exitCommand = new Command("\u0412\u044b\u0445\u043e\u0434", Command.SCREEN, 11);
		FW.CD.addCommand(pasteCommand);
		FW.CD.addCommand(okCommand);
		FW.CD.addCommand(clearCommand);
		FW.CD.addCommand(graphCommand);
		FW.CD.addCommand(definiteIntegralCommand);
		FW.CD.addCommand(indefiniteIntegralCommand);
		FW.CD.addCommand(derivativeCommand);
		FW.CD.addCommand(matricesCommand);
		FW.CD.addCommand(cmdSettings);
		FW.CD.addCommand(aboutCommand);
		FW.CD.addCommand(updateCheckCommand);
		FW.CD.addCommand(exitCommand);
		// This is cleared before each evaluation. Only a nonempty value afterwards selects the "at
		// x=" form of the output.
		variableInput = new String("");
		do {
			Thread.sleep(50);
			lastCommand = FW.LC;
			FW.LC = null;
		} while (lastCommand == null);
		// Lowercasing lets "PI" and "E" match the constant checks below. functionText keeps this
		// lowercased copy for the request cookie.
		expression = new String(FW.TB.getString()).toLowerCase();
		functionText = new String(expression);
		if (lastCommand == exitCommand) {
			FW.fw.destroyApp(true);
			Thread.currentThread().join();
			Thread.sleep(1000);
		}
		// Typing "test" runs the compatibility check before any command is dispatched.
		if (expression.compareTo("test") == 0) {
			checkCompatibility();
		}
		// When a handler returns, control falls through to evaluating the same expression below.
		if (lastCommand == graphCommand) { plotExpression(); }
		if (lastCommand == definiteIntegralCommand) { showIntegralOptions(); }
		if (lastCommand == indefiniteIntegralCommand) { runIntegral(); }
		if (lastCommand == derivativeCommand) { askDerivativeOrder(); }
		if (lastCommand == matricesCommand) { showMatrices(); }
		if (lastCommand == cmdSettings) { showSettings(); }
		if (lastCommand == pasteCommand) { showPasteScreen(); }
		if (lastCommand == aboutCommand) { showSplashScreen(); }
		if (lastCommand == updateCheckCommand) { checkUpdate(); }
		if (lastCommand == clearCommand) { clearExpression(); }
		// These constants bypass evaluation and parseNumber, so all 30 significant digits reach
		// formatNumber unchanged.
		if (expression.compareTo("pi") == 0) { resultValue = new String("3.14159265358979323846264338327"); }
		else if (expression.compareTo(String.valueOf('e')) == 0) { resultValue = new String("2.71828182845904523536028747135"); }
		else {
			evaluateParens();
			// The numeric conversion is skipped when evaluation leaves an empty result.
			if (resultValue.compareTo("") != 0) {
				resultValue = new String("" + F.tS(parseNumber(resultValue)));
			}
		}
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		okCommand = new Command("Ok", Command.EXIT, 1);
		graphCommand = new Command("\u0413\u0440\u0430\u0444\u0438\u043a", Command.SCREEN, 2);
		definiteIntegralCommand = new Command("\u0418\u043d\u0442\u0435\u0433\u0440\u0430\u043b", Command.SCREEN, 3);
		cmdSettings = new Command("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", Command.SCREEN, 4);
		aboutCommand = new Command("\u041e fncalc", Command.SCREEN, 5);
		exitCommand = new Command("\u0412\u044b\u0445\u043e\u0434", Command.SCREEN, 6);
		FW.CD.addCommand(okCommand);
		FW.CD.addCommand(graphCommand);
		FW.CD.addCommand(definiteIntegralCommand);
		FW.CD.addCommand(cmdSettings);
		FW.CD.addCommand(aboutCommand);
		FW.CD.addCommand(exitCommand);
		// An empty input shows the empty-line message instead of a result.
		if (expression.compareTo("") != 0) {
			if (variableInput.compareTo("") != 0) {
				outputText = new String("\u041f\u0440\u0438 \u0445=" + xValue + " ; " + expression + " = " + formatNumber(resultValue));
			} else {
				outputText = new String(expression + " = " + formatNumber(resultValue));
			}
		} else {
			outputText = new String("\u041f\u0443\u0441\u0442\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430");
		}
		appendIndex = FW.F.append(outputText);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		checkCompatibility();
		do {
			Thread.sleep(50);
			lastCommand = FW.LC;
			FW.LC = null;
		} while (lastCommand == null);
		if (lastCommand == exitCommand) {
			FW.fw.destroyApp(true);
			Thread.currentThread().join();
			Thread.sleep(1000);
		}
		if (lastCommand == graphCommand) { plotExpression(); }
		if (lastCommand == definiteIntegralCommand) { showIntegralOptions(); }
		if (lastCommand == cmdSettings) { showSettings(); }
		if (lastCommand == aboutCommand) { showSplashScreen(); }
		// After the result screen is handled, the flow re-enters input by calling this method
		// again.
		showInputScreen();
	}
}
