import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class M extends GameCanvas implements Runnable {

	public static Random RNG;
	public static Image I;
	public static M T;
	public static Graphics G;
	// variable for Key Control
	public static int KC;
	public static int KP;
	public static int[] IC;
	public static int displayMode;
	public static String actionName;
	public static int commandsInstalled;
	public static int actionPending;
	public static int cursorColumn;
	public static int choiceIndex;
	public static int cellWidth;
	public static int cosItem;
	public static int answerValue;
	public static int bracketsItem;
	public static int fieldIndex;
	public static int bufferIndex;
	public static int cachedStep;
	public static int firstValue;
	public static String appTitle;
	public static int scrollY;
	public static int startupState;
	public static int charsPerLine;
	public static int precisionDigits;
	public static String statusText;
	public static int operatorIndex;
	public static String errorText;
	public static int angleMode;
	public static int angleUnit;
	public static int inputCursor;
	public static int atanItem;
	public static Command aboutCommand;
	public static String expression;
	public static String aboutText;
	public static int bufferEnd;
	public static String stateLabel;
	public static int buildFlag;
	public static String deviceInfo;
	public static Command helpCommand;
	public static int firstInputId;
	public static int bgval;
	public static int gridStep;
	public static int gridStepY;
	public static Command backListCommand;
	public static int blockIndex;
	public static String expressionText;
	public static String bodyText;
	public static int ninthValue;
	public static int eighthValue;
	public static int tenthValue;
	public static String promptText;
	public static int cacheSlot;
	public static int coshItem;
	public static int borderX;
	public static int bufferY;
	public static Command cancelCommand;
	public static int ceState;
	public static int ceopen;
	public static String argument;
	public static int cellDirty;
	public static int bracketGroup;
	public static int cellFilled;
	public static int cgopen;
	public static int cgclose;
	public static Command clearCommand;
	public static int bufferCount;
	public static int checkState;
	public static int cursorJump;
	public static int colorSet;
	public static Command okCommand;
	public static int commandIndex;
	public static Command equCommand;
	public static int countumesh;
	public static int ctanm;
	public static String cellTextLine;
	public static int cell11;
	public static int stepMode;
	public static int upperY;
	public static int decimalCount;
	public static int debugLevel;
	public static int errorCode;
	public static int columnOffset;
	public static int digitGroup;
	public static int digitIndex;
	public static int fgValue;
	public static int pendingRedraw;
	public static int durationValue;
	public static int displayShift;
	public static int drawRow;
	public static String detailText;
	public static int decimalPlaces;
	public static int displayMargin;
	public static int dmval;
	public static int downCount;
	public static int checkFlagA;
	public static int dragZone;
	public static int deltaX;
	public static int dividerPos;
	public static int exponentEnabled;
	public static int editCount;
	public static String editText;
	public static int entryType;
	public static int cachedXMax;
	public static int entryIndex;
	public static int editHeight;
	public static int equalsPressed;
	public static int elementMode;
	public static int elementLength;
	public static int ekopen;
	public static int ekclose;
	public static int bracketLevel;
	public static int editPos;
	public static String expression2;
	public static int elementStart;
	public static int fontBaseline;
	public static String formulaText;
	public static int evalMode;
	public static int divideItem;
	public static Command closeCommand;
	public static int functionCount;
	public static Command clearFormCommand;
	public static String displayText;
	public static int gotoMode;
	public static int graphGrid;
	public static int fhions_shag_medium_id;
	public static int fhions_shag_medium;
	public static int fhions_shag_low;
	public static Command plotCommand;
	public static int graphColor;
	public static int stepValue;
	public static int fillQuality;
	public static int functionKey;
	public static int fhionsxmin;
	public static int fhionsxmax;
	public static int fhionsshag;
	public static int fhionsymin;
	public static int fhionsymax;
	public static int functionIndex;
	public static int functionNumber;
	public static int functionMode;
	public static Command homeCommand;
	public static int formIndex;
	public static int fractionPart;
	public static int fontStyle;
	public static int formValue;
	public static int fontUnit;
	public static int zoomFactor;
	public static Command screenCommand;
	public static int fzval;
	public static int graphBottom;
	public static int graphFlag;
	public static int eItem;
	public static int axisY;
	public static int graphJump;
	public static int graphHeight;
	public static String graphTitle;
	public static int argValue;
	public static int graphMode;
	public static int lowerY;
	public static int graphPoints;
	public static int graphScale;
	public static int dashIndex;
	public static int graphX;
	public static int graphUnit;
	public static int graphTop;
	public static int graphWidth;
	public static int gwval;
	public static Command getCommand;
	public static String imei;
	public static int fullScreen;
	public static int historyOffset;
	public static int cachedYMax;
	public static int historyJump;
	public static int historyIndex;
	public static int historyCount;
	public static String currentScreenTag;
	public static int historyHead;
	public static Command backCommand;
	public static String footerText;
	public static int historyMax;
	public static int historyUsed;
	public static int appendIndex;
	public static Command backCommand2;
	public static int hintWidth;
	public static int hintVisible;
	public static Command menuCommand;
	public static int inputGroup;
	public static int derivativeOrder;
	public static int inputCount;
	public static int inputBase;
	public static int inputEnd;
	public static int axisX;
	public static String inputText;
	public static int cachedXMin;
	public static String insertText;
	public static Command selectCommand;
	public static Command historyCommand;
	public static String outputText;
	public static int inputLimit;
	public static String messageText;
	public static int inputStart;
	public static int inputRow;
	public static int inputPos;
	public static int itemWidth;
	public static String language;
	public static int alertIndex;
	public static int jb_kx_xpixshag;
	public static int jumpAmount;
	public static int itemSize;
	public static int jumpEnd;
	public static int gameAction;
	public static String jbquote;
	public static String dataText;
	public static int compatFlag;
	public static int jumpFlag;
	public static int keyEvent;
	public static String keyText;
	public static int jumpOffset;
	public static int joinCount;
	public static int jumpUnit;
	public static int jumpStep;
	public static String editionName;
	public static String bufferText;
	public static int jumpWidth;
	public static int checkFlagB;
	public static Command pasteCommand;
	public static int keyDelay;
	public static int finalValue;
	public static int curXPixel;
	public static Command keyCommand;
	public static int keyCount;
	public static int keyHold;
	public static int keyIndex;
	public static int keyOffset;
	public static int lineCount;
	public static int xpixnew;
	public static String var_povav;
	public static int keyQueue;

	/**
	 * Makes T the current screen, draws the splash into the off-screen image through G, and blocks
	 * until a key or a pending action arrives, then hands over to runMainScreen.
	 */
	public static void showSplash() throws Exception {
		// pendingRedraw is cleared before the screen switch.
		pendingRedraw = 0;
		Display.getDisplay(FW.fw).setCurrent(T);
		FW.CD = T;
		// The whole image is filled first, so text drawn below sits on a clean background.
		G.setColor(250, 254, 224);
		G.fillRect(0, 0, I.getWidth(), I.getHeight());
		// Face 0, style 1 and size 16 are the MIDP system face, bold and large.
		G.setFont(Font.getFont(0, 1, 16));
		G.setColor(39, 1, 1);
		// Each line is centred as (image width - text width) / 2. Anchor 20 is TOP | LEFT (16 +
		// 4), so y is the top of the text. The title sits two font heights above the vertical
		// middle.
		G.drawString(appTitle, (I.getWidth() - G.getFont().stringWidth(appTitle)) / 2,
				F.tI(F.fI(I.getHeight() / 2)) - 2 * G.getFont().getHeight(), 20);
		// Style 0 and size 0 are plain and medium. This line sits one font height above the middle
		// plus 2 px.
		G.setFont(Font.getFont(0, 0, 0));
		G.drawString("by Sample Author", (I.getWidth() - G.getFont().stringWidth("by Sample Author")) / 2,
				2 + F.tI(F.fI(I.getHeight() / 2)) - G.getFont().getHeight(), 20);
		// Size 8 is small. The next two lines stack downward from the middle plus 2 px, one
		// small-font height apart.
		G.setFont(Font.getFont(0, 0, 8));
		G.drawString(promptText, (I.getWidth() - G.getFont().stringWidth(promptText)) / 2,
				2 + F.tI(F.fI(I.getHeight() / 2)), 20);
		G.drawString("www.author.example/fncalc/",
				(I.getWidth() - G.getFont().stringWidth("www.author.example/fncalc/")) / 2,
				2 + F.tI(F.fI(I.getHeight() / 2)) + G.getFont().getHeight(), 20);
		G.setColor(0, 0, 0);
		// Bottom line, held 2 px above the lower edge using the small font height.
		G.drawString("Press any key", (I.getWidth() - G.getFont().stringWidth("Press any key")) / 2,
				I.getHeight() - G.getFont().getHeight() - 2, 20);
		M canvas = T;
		// Repaint is forced with serviceRepaints before the blocking wait below; without it the
		// splash might not appear while this thread sleeps.
		canvas.repaint();
		canvas.serviceRepaints();
		jbquote = new String("");
		// wait for a key press or a pending action
		while (true) {
			// KC is zeroed straight after it is read, so the press that closes the splash is
			// consumed and a later read of KC does not see it again.
			int key = KC;
			KC = 0;
			// A nonzero actionPending also ends the wait, but it is not cleared here, so the
			// pending action is still set when runMainScreen starts.
			if (key != 0 || actionPending != 0) {
				break;
			}
			// Polls every 100 ms on the calling thread. The loop has no timeout and leaves only on
			// a key code or a pending action.
			Thread.sleep(100);
		}
		// Reached only after the wait loop above has ended.
		runMainScreen();
	}

	/**
	 * Tries a fixed list of system property keys in order and returns the first non-empty value.
	 * The result is never null, and it is "0" when no key yields anything.
	 */
	public static String readImei() throws Exception {
		String ImeiStrg;

		String testtwice = new String();

		//Samsung
		testtwice = System.getProperty("com.samsung.imei");
		// A missing property comes back as null. It is replaced with an empty string so compareTo
		// cannot throw, and an empty value counts as absent, falling through to the next key.
		if (testtwice == null) {
			testtwice = new String();
		}
		if (testtwice.compareTo("") != 0) {
			// The property is read a second time, with the same null guard, and the value returned
			// is a new copy of that second read.
			String value = System.getProperty("com.samsung.imei");
			if (value == null) {
				value = new String();
			}
			ImeiStrg = new String(value);
		} else {
			//Sony Ericsson
			testtwice = System.getProperty("com.sonyericsson.imei");
			if (testtwice == null) {
				testtwice = new String();
			}
			if (testtwice.compareTo("") != 0) {
				String value = System.getProperty("com.sonyericsson.imei");
				if (value == null) {
					value = new String();
				}
				ImeiStrg = new String(value);
			}
			else {
				testtwice = System.getProperty("IMEI");
				if (testtwice == null) {
					testtwice = new String();
				}
				if (testtwice.compareTo("") != 0) {
					String value = System.getProperty("IMEI");
					if (value == null) {
						value = new String();
					}
					ImeiStrg = new String(value);
				}
				else {
					//Motorola
					testtwice = System.getProperty("com.motorola.IMEI");
					if (testtwice == null) {
						testtwice = new String();
					}
					if (testtwice.compareTo("") != 0) {
						String value = System.getProperty("com.motorola.IMEI");
						if (value == null) {
							value = new String();
						}
						ImeiStrg = new String(value);
					}
					else {
						testtwice = System.getProperty("phone.imei");
						if (testtwice == null) {
							testtwice = new String();
						}
						if (testtwice.compareTo("") != 0) {
							String value = System.getProperty("phone.imei");
							if (value == null) {
								value = new String();
							}
							ImeiStrg = new String(value);
						}
						else {
							//Nokia
							testtwice = System.getProperty("com.nokia.IMEI");
							if (testtwice == null) {
								testtwice = new String();
							}
							if (testtwice.compareTo("") != 0) {
								String value = System.getProperty("com.nokia.IMEI");
								if (value == null) {
									value = new String();
								}
								ImeiStrg = new String(value);
							} else {
								// Fallback when every key is missing or empty.
								ImeiStrg = new String(String.valueOf('0'));
							}
						}
					}
				}
			}
		}
		return ImeiStrg;
	}

	public static void R() throws Exception {
		RNG = new Random();
		IC = new int[25];

		//Key code
		KC = 0;
		KP = 0;

		//Display mode
		displayMode = 0;

		fgValue = 0;

		displayText = new String();
		imei = new String();
		actionName = new String();
		commandsInstalled = 0;
		fullScreen = 0;
		pendingRedraw = 0;
		gotoMode = 0;
		actionPending = 0;
		keyEvent = 0;
		digitIndex = 0;
		inputGroup = 0;
		cursorColumn = 0;
		graphGrid = 0;
		exponentEnabled = 0;
		axisX = 0;
		axisY = 0;
		jb_kx_xpixshag = 0;
		derivativeOrder = 0;
		jumpEnd = 0;
		stepMode = 0;
		entryType = 0;
		fhions_shag_medium_id = 0;
		choiceIndex = 0;
		fhions_shag_medium = 0;
		fhions_shag_low = 0;
		keyText = new String();
		inputText = new String();
		gameAction = 0;
		historyOffset = 0;
		compatFlag = 0;
		jumpAmount = 0;
		historyMax = 0;
		jumpOffset = 0;
		inputEnd = 0;
		editCount = 0;
		graphColor = 0;
		itemSize = 0;
		durationValue = 0;
		inputCount = 0;
		finalValue = 0;
		argValue = 0;
		stepValue = 0;
		cellWidth = 0;
		xpixnew = 0;
		bufferIndex = 0;
		cachedXMin = 0;
		cachedXMax = 0;
		cacheSlot = 0;
		cachedYMax = 0;
		cachedStep = 0;
		curXPixel = 0;
		ceState = 0;
		itemWidth = 0;
		editText = new String();
		outputText = new String();
		alertIndex = 0;
		historyJump = 0;
		firstValue = 0;
		xpixstart = 0;
		gridStep = 0;
		lowerY = 0;
		graphScale = 0;
		upperY = 0;
		dashIndex = 0;
		gridStepY = 0;
		keyCount = 0;
		fontBaseline = 0;
		decimalCount = 0;
		precisionDigits = 0;
		bufferCount = 0;
		fillQuality = 0;
		cellTextLine = new String();
		formulaText = new String();
		bodyText = new String();
		var_povav = new String();
		insertText = new String();
		statusText = new String();
		formValue = 0;
		graphJump = 0;
		dragZone = 0;
		angleMode = 0;
		jumpFlag = 0;
		graphFlag = 0;
		povdigiclose = 0;
		equalsPressed = 0;
		checkState = 0;
		entryIndex = 0;
		colorSet = 0;
		cursorJump = 0;
		functionKey = 0;
		cosItem = 0;
		historyUsed = 0;
		inputCursor = 0;
		bufferEnd = 0;
		coshItem = 0;
		evalMode = 0;
		debugLevel = 0;
		graphX = 0;
		elementMode = 0;
		inputLimit = 0;
		eItem = 0;
		graphUnit = 0;
		divideItem = 0;
		historyIndex = 0;
		inputStart = 0;
		graphHeight = 0;
		editPos = 0;
		historyCount = 0;
		elementLength = 0;
		graphTop = 0;
		borderX = 0;
		deltaX = 0;
		atanItem = 0;
		errorCode = 0;
		operatorIndex = 0;
		keyOffset = 0;
		elementStart = 0;
		jumpUnit = 0;
		displayShift = 0;
		inputRow = 0;
		functionNumber = 0;
		keyQueue = 0;
		ctanm = 0;
		drawRow = 0;
		functionMode = 0;
		columnOffset = 0;
		answerValue = 0;
		skgd = 0;
		// Every command gets an empty label, type SCREEN and priority 1.
		menuCommand = new Command(new String(), Command.SCREEN, 1);
		selectCommand = new Command(new String(), Command.SCREEN, 1);
		aboutCommand = new Command(new String(), Command.SCREEN, 1);
		closeCommand = new Command(new String(), Command.SCREEN, 1);
		plotCommand = new Command(new String(), Command.SCREEN, 1);
		homeCommand = new Command(new String(), Command.SCREEN, 1);
		keyCommand = new Command(new String(), Command.SCREEN, 1);
		backListCommand = new Command(new String(), Command.SCREEN, 1);
		okCommand = new Command(new String(), Command.SCREEN, 1);
		equCommand = new Command(new String(), Command.SCREEN, 1);
		getCommand = new Command(new String(), Command.SCREEN, 1);
		hintWidth = 0;
		blockIndex = 0;
		messageText = new String();
		expression2 = new String();
		jbquote = new String();
		fontUnit = 0;
		promptText = new String();
		stateLabel = new String();
		language = new String();
		editionName = new String();
		appTitle = new String();
		jumpStep = 0;
		hintVisible = 0;
		bufferY = 0;
		dataText = new String();
		expression = new String();
		errorText = new String();
		functionCount = 0;
		editHeight = 0;
		bracketsItem = 0;
		expressionText = new String();
		ceopen = 0;
		fieldIndex = 0;
		argument = new String();
		formIndex = 0;
		aboutText = new String();
		appendIndex = 0;
		bufferText = new String();
		buildFlag = 0;
		jumpWidth = 0;
		ekopen = 0;
		ekclose = 0;
		bracketLevel = 0;
		fontStyle = 0;
		digitGroup = 0;
		ninthValue = 0;
		bracketGroup = 0;
		cgopen = 0;
		cgclose = 0;
		detailText = new String();
		fhionsxmin = 0;
		fhionsxmax = 0;
		fhionsymin = 0;
		fhionsymax = 0;
		fhionsshag = 0;
		graphTitle = new String();
		footerText = new String();
		deviceInfo = new String();
		currentScreenTag = new String();
		cell11 = 0;
		graphMode = 0;
		angleUnit = 0;
		graphPoints = 0;
		eighthValue = 0;
		lineCount = 0;
		fractionPart = 0;
		tenthValue = 0;
		decimalPlaces = 0;
		graphWidth = 0;
		firstInputId = 0;
		zoomFactor = 0;
		displayMargin = 0;
		charsPerLine = 0;
		tempumesh = new String();
		countumesh = 0;
		gwval = 0;
		bgval = 0;
		fzval = 0;
		dmval = 0;
		historyHead = 0;
		inputPos = 0;
		peremnomenu = 0;
		commandIndex = 0;
		keyDelay = 0;
		keyHold = 0;
		downCount = 0;
		checkFlagA = 0;
		checkFlagB = 0;
		joinCount = 0;
		scrollY = 0;
		keyIndex = 0;
		functionIndex = 0;
		dividerPos = 0;
		cellDirty = 0;
		cellFilled = 0;
		graphBottom = 0;
		inputBase = 0;

		cancelCommand = new Command(new String(), Command.SCREEN, 1);
		backCommand2 = new Command(new String(), Command.SCREEN, 1);
		backCommand = new Command(new String(), Command.SCREEN, 1);
		var_menufw = new Command(new String(), Command.SCREEN, 1);
		screenCommand = new Command(new String(), Command.SCREEN, 1);
		clearCommand = new Command(new String(), Command.SCREEN, 1);
		helpCommand = new Command(new String(), Command.SCREEN, 1);
		pasteCommand = new Command(new String(), Command.SCREEN, 1);
		clearFormCommand = new Command(new String(), Command.SCREEN, 1);
		historyCommand = new Command(new String(), Command.SCREEN, 1);

		startupState = 0;

		//Compatibility check
		compatFlag = -1;
		// compatFlag and fullScreen start at -1 and commandsInstalled at 0 before
		// checkCompatibility runs. The tests below treat any nonzero value as set, so if the check
		// leaves them unchanged the edition is lite, no sensor, full screen.
		commandsInstalled = 0;
		fullScreen = -1;

		// The three flags tested below are meant to be set by this call.
		checkCompatibility();

		language = new String("ru");

		if (compatFlag != 0) {
			editionName = new String("lite");
		} else {
			editionName = new String("standard");
		}

		// editionName is built from three flags. For example, compatFlag 0, commandsInstalled 1
		// and fullScreen 0 give "standard_sensor_nofs".
		if (commandsInstalled != 0) {
			editionName += "_sensor";
		} else {
			editionName += "_nosensor";
		}

		if (fullScreen != 0) {
			editionName += "_fs";
		} else {
			editionName += "_nofs";
		}

		// promptText is derived from stateLabel, giving "Ver. 2.2".
		stateLabel = new String("2.2");
		promptText = new String("Ver. " + stateLabel);

		// The title depends only on compatFlag, so it stays consistent with the lite or standard
		// part of editionName.
		if (compatFlag != 0) {
			appTitle = new String("FNCALC lite");
		} else {
			appTitle = new String("FNCALC");
		}
		fontUnit = 0;

		pendingRedraw = 0;

		alertIndex = -1;

		// Screens 240 px or wider get the larger values 8 and 16, and narrower ones get 3 and 5.
		if (I.getWidth() > 239) {
			fhions_shag_medium = 8;
			fhions_shag_low = 16;
		} else {
			fhions_shag_medium = 3;
			fhions_shag_low = 5;
		}

		// The returned value is copied into a new String, so imei is never null.
		String imeiValue = readImei();
		imei = new String(imeiValue);

		loadSettings();

		// These copies must come after loadSettings. Copied earlier, they would capture the zeroes
		// set by the reset above.
		cachedXMin = firstValue;
		cachedXMax = gridStep;
		cacheSlot = lowerY;
		cachedYMax = upperY;
		cachedStep = stepValue;

		expression2 = new String("");
		formulaText = new String("");
		editText = new String("");
		outputText = new String("");

		appendIndex = -1;
		gotoMode = 0;
		downCount = 0;
		checkFlagA = 0;

		// Both axes start at half the image size, with integer division applied before the F
		// calls. For example, a 175 x 220 image gives 87 and 110.
		axisX = F.tI(F.fI(I.getWidth() / 2));
		axisY = F.tI(F.fI(I.getHeight() / 2));

		// appTitle and promptText must be set before this call, because the splash draws them.
		showSplash();

		while (true) {
			if (-1 == 0) {
				break;
			}
			Thread.sleep(100);
		}
		FW.fw.destroyApp(true);
	}

}
