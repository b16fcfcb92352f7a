/*
 * Runs a menu-driven calculator on a MIDP canvas. R sets up the static state, shows a splash
 * screen and hands control to showInputScreen, whose loop reads an expression from a TextBox and
 * dispatches to other screens: plotting, definite integrals, a 3x3 determinant, settings, a paste
 * menu of operations, and HTTP GET requests through Lib_proweb for derivatives, indefinite
 * integrals and update checks. Most screens build a fresh Form, List, TextBox or make the canvas
 * current, then poll FW.LC, or the key code KC for the canvas, every 50 or 100 ms. Evaluation
 * rewrites text. evaluateParens reduces one innermost bracket pair at a time, evalFunctions
 * replaces named functions and constants with values from evaluateFunction, and evalFactorial,
 * evalMulDiv and evalAddSub then fold the operators in that order. Each number is read by
 * parseNumber and written back by intToString. Errors go through showError, which shows a message
 * and sends the user back to the input screen unless both check flags are -1.
 */
import java.util.Random;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The single canvas instance is kept in T. The static screen methods make it current when they
 * draw charts, the determinant, messages or the splash, and run() starts the whole program through
 * R.
 */
public class M extends GameCanvas implements Runnable {
    public static Random RNG;
    public static Image I;
    /**
     * The canvas itself, used with setCurrent, repaint and serviceRepaints, and for getGameAction
     * when plotExpression reads arrow keys.
     */
    public static M T;
    /**
     * G is the Graphics that every drawing routine in this class sets colours and fonts on and
     * draws through.
     */
    public static Graphics G;
    /**
     * KC is the last key pressed. Each polling loop reads it and sets it to 0, so one press ends
     * at most one wait.
     */
    public static int KC;
    /**
     * KP holds the key code while the key is down and drops to 0 on release; no code here reads
     * it.
     */
    public static int KP;
    public static int[] IC;
    public static int dj;
    public static String actionName;
    public static int df;
    /**
     * A nonzero value ends the waits in showWrappedMessage, showDeterminant, plotExpression and
     * showSplashScreen as if a key or command had arrived. R sets it to 0.
     */
    public static int actionPending;
    public static int cu;
    public static int ct;
    public static int af;
    public static int ae;
    public static int aa;
    public static int nameStart;
    public static int argumentEnd;
    public static int bu;
    public static int bh;
    public static int am;
    public static String aj;
    public static int value12;
    public static int determinant;
    public static int lineLength;
    public static int bf;
    public static String ap;
    public static int ao;
    public static String an;
    public static int as;
    public static int field13;
    public static int ay;
    public static int ax;
    public static Command chosenCommand;
    public static String expression;
    public static String rebuiltText;
    public static int be;
    public static String bd;
    public static int bc;
    public static String determinantText;
    public static Command matrixExitCommand;
    public static int bg;
    public static int bgval;
    public static int bi;
    public static int bm;
    public static Command bk;
    public static int bj;
    public static String functionName;
    public static String br;
    public static int bp;
    public static int field22;
    public static int field32;
    public static String bt;
    public static int ca;
    public static int bw;
    public static int bx;
    public static int openIndex;
    public static Command messageOkCommand;
    public static int ci;
    public static int argumentStart;
    public static String functionArgument;
    public static int value23;
    public static int cg;
    public static int value31;
    public static int cgopen;
    public static int cgclose;
    public static Command clearCommand;
    public static int cm;
    public static int passCount;
    public static int cj;
    public static int cs;
    public static Command co;
    public static int determinantItem;
    public static Command cq;
    public static int lineIndex;
    public static int ctanItem;
    public static String cv;
    public static int field11;
    public static int dd;
    public static int cy;
    public static int dc;
    public static int db;
    public static int da;
    public static int cz;
    public static int dg;
    public static int di;
    public static int fg;
    public static int pendingRedraw;
    public static int du;
    public static int ds;
    public static int dr;
    public static String variableText;
    public static int field33;
    public static int dm;
    public static int dmval;
    public static int dn;
    public static int dt;
    public static int dz;
    public static int dx;
    public static int value22;
    public static int ee;
    public static int ec;
    public static String ed;
    public static int et;
    public static int ej;
    public static int ei;
    public static int nameEnd;
    public static int eq;
    public static int em;
    public static int el;
    public static int ekopen;
    public static int ekclose;
    public static int ek;
    public static int ep;
    public static String inputExpression;
    public static int es;
    public static int fb;
    public static String fa;
    public static int ev;
    public static int ex;
    public static Command ey;
    public static int charIndex;
    public static Command clearMatrixCommand;
    public static String hb;
    public static int go;
    public static int gg;
    public static int mediumPrecisionItem;
    public static int mediumStep;
    public static int lowStep;
    public static Command fh;
    public static int gc;
    public static int ft;
    public static int fq;
    public static int fk;
    public static int xMinField;
    public static int xMaxField;
    public static int xValueField;
    public static int yMinField;
    public static int yMaxField;
    public static int value21;
    public static int fn;
    public static int fm;
    public static Command fl;
    public static int functionValue;
    public static int field31;
    public static int fs;
    public static int fv;
    public static int fu;
    public static int fz;
    public static Command determinantCommand;
    public static int fzval;
    public static int value32;
    public static int gf;
    public static int gd;
    public static int gl;
    public static int gj;
    public static int gh;
    public static String gk;
    public static int argValue;
    public static int field12;
    public static int gq;
    public static int field21;
    public static int gs;
    public static int ha;
    public static int gx;
    public static int gu;
    public static int gt;
    public static int gw;
    public static int gwval;
    public static Command gz;
    public static String jk;
    public static int hz;
    public static int ho;
    public static int hm;
    public static int hj;
    public static int hi;
    public static int hc;
    /**
     * Holds the name of the screen method that ran last ("fi", "showMatrices", "showDeterminant"
     * or "showMatrixForm"). Only showMatrixForm reads it.
     */
    public static String lastScreen;
    public static int longestCell;
    public static Command matrixMenuCommand;
    public static String messageFooter;
    public static int hx;
    public static int hu;
    public static int appendIndex;
    public static Command matrixOkCommand;
    public static int hw;
    public static int groupStart;
    public static Command alertOkCommand;
    public static int ig;
    public static int id;
    public static int ic;
    public static int value33;
    public static int ie;
    public static int iy;
    public static String it;
    public static int ik;
    public static String ij;
    public static Command ii;
    public static Command ih;
    public static String io;
    public static int il;
    public static String evalText;
    public static int is;
    public static int ir;
    public static int digitWidth;
    public static int iw;
    public static String iv;
    /**
     * At -1, evaluateFunction accepts x. readVariableValue and askIntegralRange set it to 0 while
     * they evaluate a user-typed value, and showAlert and showError set it back to -1.
     */
    public static int variableAllowed;
    public static int xValueStep;
    public static int ja;
    public static int iz;
    public static int je;
    public static int jc;
    /**
     * The expression last drawn by plotExpression. A different input forces a replot, and
     * showSplashScreen empties it so the next plot always redraws.
     */
    public static String plottedExpression;
    public static String innerText;
    public static int jj;
    public static int jf;
    public static int ke;
    public static String kc;
    public static int jo;
    public static int value11;
    public static int ju;
    public static int closeIndex;
    public static String ka;
    public static String jz;
    public static int jw;
    public static int jx;
    public static Command matrixBackCommand;
    public static int rowHeight;
    public static int finalValue;
    public static int kg;
    public static Command kf;
    public static int kk;
    public static int columnWidth;
    public static int value13;
    public static int ko;
    public static int field23;
    public static int nextXPixel;
    public static String savedExpression;
    public static int savedArgumentEnd;
    public static int kq;
    public static int peremnomenu;
    public static int closeBracketItem;
    public static String lineText;
    public static Command listOkCommand;
    public static int startXPixel;

    /**
     * super(false) tells GameCanvas not to suppress key events, so keyPressed and keyReleased
     * below receive them. setFullScreenMode(true) gives the canvas the whole display.
     */
    public M() {
        super(false);
        setFullScreenMode(true);
    }

    /**
     * Drawing routines work through G and then call T.repaint and T.serviceRepaints. paint itself
     * only copies the image I.
     */
    public void paint(Graphics g) {
        // The image's corner lands on the canvas origin.
        g.drawImage(I, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Any exception thrown by R, or by the screen methods it calls, is caught and dropped here, so
     * the thread simply ends.
     */
    public void run() {
        try {
            R();
        } catch (Exception _ex) {
        }
    }

    /**
     * Both fields get the code. KC is consumed by the polling loops, while KP mirrors whether a
     * key is held.
     */
    public void keyPressed(int keyCode) {
        KC = keyCode;
        KP = keyCode;
    }

    /**
     * Only KP is cleared. KC keeps the press until some wait loop reads and zeroes it.
     */
    public void keyReleased(int keyCode) {
        KP = 0;
    }

    // Shows a message, wrapped over several lines if it is wider than the screen, and waits for a key
    public static void showWrappedMessage(String message) throws Exception {
        // The whole image is filled first so no earlier screen shows through behind the text.
        G.setColor(193, 244, 255);
        G.fillRect(0, 0, I.getWidth(), I.getHeight());
        G.setColor(0, 0, 0);
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        // Integer division makes the quotient 0 only when the message is wider than the image. For
        // a 176 px image and a 400 px message, 176 / 400 = 0, so the text is wrapped.
        if (I.getWidth() / G.getFont().stringWidth(message) < 1) {
            lineIndex = 0;
            // Lines are cut by character count, not by measured width. The message is split into
            // stringWidth / width + 1 parts, so 400 px over 176 px gives 2 + 1 = 3 parts, and a
            // 60-character message gets lineLength 20.
            lineLength = Math.abs(message.length() / (Math.abs(G.getFont().stringWidth(message) / I.getWidth()) + 1));
            // Each pass takes the next lineLength characters, and Math.min keeps the last slice
            // inside the string. A 61-character message at 20 per line therefore ends with a
            // one-character fourth line.
            while (lineIndex * lineLength < message.length()) {
                lineText = new String(message.substring(lineIndex * lineLength, Math.min((lineIndex + 1) * lineLength, message.length())));
                lineIndex++;
                // lineIndex is already incremented, so the first wrapped line sits one line
                // height plus 2 px below the top, while an unwrapped message starts at y 0.
                G.drawString(lineText, 2, (G.getFont().getHeight() + 2) * lineIndex, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            G.drawString(message, 2, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The footer is centred horizontally and sits 2 px above the bottom edge, whatever the
        // message height.
        G.drawString(messageFooter, (I.getWidth() - G.getFont().stringWidth(messageFooter)) / 2,
                I.getHeight() - G.getFont().getHeight() - 2, Graphics.TOP | Graphics.LEFT);
        pendingRedraw = 0;
        // The canvas becomes the current screen with messageOkCommand attached. The loop below
        // ends on a key or actionPending only; it never reads FW.LC.
        Display.getDisplay(FW.fw).setCurrent(T);
        FW.CD = T;
        FW.CD.addCommand(messageOkCommand);
        while (true) {
            int key = KC;
            KC = 0;
            // KC is not cleared before the loop, so a key pressed earlier and not yet read ends
            // the wait at once. A nonzero actionPending ends it too.
            if (key != 0 || actionPending != 0) {
                return;
            }
            // Polls every 50 ms.
            Thread.sleep(50);
        }
    }

    public static void fi() throws Exception {
        // lastScreen records which screen ran last; showMatrixForm reads it.
        lastScreen = new String("fi");
        // Each of the four fields is read through FS.ja and converted with S.parseInt. For values
        // 3, 4, 4, 2 no message appears, while 3, 4, 5, 2 shows it because bgval and fzval differ.
        gwval = S.parseInt(FS.ja(gw));
        bgval = S.parseInt(FS.ja(bg));
        fzval = S.parseInt(FS.ja(fz));
        dmval = S.parseInt(FS.ja(dm));
        if (gwval <= 0 || bgval <= 0 || fzval <= 0 || dmval <= 0 || bgval != fzval) {
            showWrappedMessage("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0434\u043b\u0438\u043d\u043d\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430");
        }
    }

    // Dispatches the last chosen command
    public static void dispatchMatrixCommand() throws Exception {
        // Commands are matched by reference and the ifs are not chained with else, so every test
        // below is made in turn against chosenCommand.
        if (chosenCommand == matrixMenuCommand) {
            showInputScreen();
        }
        if (chosenCommand == matrixExitCommand) {
            // destroyApp is followed by a join on the current thread, which waits for that thread
            // itself. Nothing after this branch runs unless the join is interrupted.
            FW.fw.destroyApp(true);
            Thread.currentThread().join();
            Thread.sleep(1000);
        }
        if (chosenCommand == clearCommand) {
            // Blanks all nine cells through the two-argument FS.ja and shows the existing form
            // FW.F again without rebuilding it.
            FS.ja(field11, "");
            FS.ja(field12, "");
            FS.ja(field13, "");
            FS.ja(field21, "");
            FS.ja(field22, "");
            FS.ja(field23, "");
            FS.ja(field31, "");
            FS.ja(field32, "");
            FS.ja(field33, "");
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
        }
        // clearMatrixCommand builds its own fresh form because, when chosen on the result screen,
        // lastScreen is still "showDeterminant" and showMatrixForm would otherwise reuse the old
        // fields.
        if (chosenCommand == clearMatrixCommand) {
            FW.F = new Form(new String());
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            // Nine numeric fields of up to 99 characters each, labelled row-column from 1-1 to
            // 3-3. The ids are kept in field11 to field33.
            field11 = FS.Lj("1-1", "", 99, TextField.NUMERIC);
            field12 = FS.Lj("1-2", "", 99, TextField.NUMERIC);
            field13 = FS.Lj("1-3", "", 99, TextField.NUMERIC);
            field21 = FS.Lj("2-1", "", 99, TextField.NUMERIC);
            field22 = FS.Lj("2-2", "", 99, TextField.NUMERIC);
            field23 = FS.Lj("2-3", "", 99, TextField.NUMERIC);
            field31 = FS.Lj("3-1", "", 99, TextField.NUMERIC);
            field32 = FS.Lj("3-2", "", 99, TextField.NUMERIC);
            field33 = FS.Lj("3-3", "", 99, TextField.NUMERIC);
            showMatrixForm();
        }
        if (chosenCommand == determinantCommand) {
            showDeterminant();
        }
        if (chosenCommand == matrixBackCommand) {
            showMatrixForm();
        }
        // L is an IMPLICIT list with the single item at index determinantItem, and such a list
        // always has one item selected. So this test passes after every branch above that returns,
        // and control goes back to the input form.
        if (FW.L.getSelectedIndex() == determinantItem) {
            showMatrixForm();
        }
    }

    public static void showMatrices() throws Exception {
        // This Form is replaced on screen at once by the List below. It only serves as FW.F until
        // a matrix form is built.
        FW.F = new Form(new String());
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // dispatchMatrixCommand tells commands apart by identity, not by label, so each needs its
        // own object. These "OK" commands are BACK-typed. listOkCommand matches no branch in
        // dispatchMatrixCommand and is handled only by the selected-index test.
        matrixOkCommand = new Command("OK", Command.BACK, 1);
        listOkCommand = new Command("OK", Command.BACK, 1);
        determinantCommand = new Command("OK", Command.BACK, 1);
        clearCommand = new Command("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c", Command.SCREEN, 2);
        matrixMenuCommand = new Command("\u041c\u0435\u043d\u044e", Command.SCREEN, 3);
        matrixExitCommand = new Command("\u0412\u044b\u0445\u043e\u0434", Command.EXIT, 1);
        matrixBackCommand = new Command("\u041d\u0430\u0437\u0430\u0434", Command.BACK, 1);
        clearMatrixCommand = new Command("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c", Command.SCREEN, 2);
        messageOkCommand = new Command("OK", Command.BACK, 1);
        // An IMPLICIT list with one entry, whose index is kept in determinantItem for the test at
        // the end of dispatchMatrixCommand.
        FW.L = new List("fncalc", Choice.IMPLICIT);
        Display.getDisplay(FW.fw).setCurrent(FW.L);
        FW.CD = FW.L;
        FW.L.setCommandListener(FW.fw);
        determinantItem = FW.L.append("\u041e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u0435\u043b\u044c", null);
        FW.CD.addCommand(listOkCommand);
        lastScreen = new String("showMatrices");
        // FW.LC is read and set to null on each 50 ms pass, so a command is taken only once.
        do {
            Thread.sleep(50);
            chosenCommand = FW.LC;
            FW.LC = null;
        } while (chosenCommand == null);
        dispatchMatrixCommand();
    }

    // Computes and draws the determinant of the 3x3 matrix entered in the form
    public static void showDeterminant() throws Exception {
        // Every cell is read through FS.ja and turned into an int by S.parseInt before the
        // determinant is formed.
        value11 = S.parseInt(FS.ja(field11));
        value12 = S.parseInt(FS.ja(field12));
        value13 = S.parseInt(FS.ja(field13));
        value21 = S.parseInt(FS.ja(field21));
        value22 = S.parseInt(FS.ja(field22));
        value23 = S.parseInt(FS.ja(field23));
        value31 = S.parseInt(FS.ja(field31));
        value32 = S.parseInt(FS.ja(field32));
        value33 = S.parseInt(FS.ja(field33));
        // Rule of Sarrus over the cells read row by row (1-1 into value11, 1-2 into value12, up to
        // 3-3 into value33). For rows 1 2 3 / 4 5 6 / 7 8 10 this gives 50+96+84-105-48-80 = -3.
        // Products are int, so large entries wrap around without error.
        determinant = value11 * value22 * value33 + value21 * value32 * value13 + value31 * value12 * value23 - value13 * value22 * value31 - value23 * value32 * value11 - value33 * value12 * value21;
        // The result label gets three spaces after '='. The '=' drawn beside the grid is a
        // separate one-character string.
        determinantText = new String("=   " + determinant);
        pendingRedraw = 0;
        Display.getDisplay(FW.fw).setCurrent(T);
        FW.CD = T;
        FW.CD.addCommand(matrixBackCommand);
        FW.CD.addCommand(clearMatrixCommand);
        FW.CD.addCommand(matrixMenuCommand);
        FW.CD.addCommand(matrixExitCommand);
        G.setColor(250, 254, 224);
        G.fillRect(0, 0, I.getWidth(), I.getHeight());
        G.setColor(0, 0, 0);
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        // longestCell ends as the length in characters of the longest cell text.
        longestCell = FS.ja(field11).length();
        digitWidth = G.getFont().charWidth('0');
        if (FS.ja(field12).length() > longestCell) {
            longestCell = FS.ja(field12).length();
        }
        if (FS.ja(field13).length() > longestCell) {
            longestCell = FS.ja(field13).length();
        }
        if (FS.ja(field21).length() > longestCell) {
            longestCell = FS.ja(field21).length();
        }
        if (FS.ja(field22).length() > longestCell) {
            longestCell = FS.ja(field22).length();
        }
        if (FS.ja(field23).length() > longestCell) {
            longestCell = FS.ja(field23).length();
        }
        if (FS.ja(field31).length() > longestCell) {
            longestCell = FS.ja(field31).length();
        }
        if (FS.ja(field32).length() > longestCell) {
            longestCell = FS.ja(field32).length();
        }
        if (FS.ja(field33).length() > longestCell) {
            longestCell = FS.ja(field33).length();
        }
        // Column width: cell 1-1's width, padded by a '0' for each character the longest cell has more.
        columnWidth = G.getFont().stringWidth(FS.ja(field11)) + digitWidth * (longestCell - FS.ja(field11).length()) + 10;
        // For a 7 px '0', cell 1-1 holding "5" and a longest cell of three characters, columnWidth
        // = 7 + 7 * 2 + 10 = 31. rowHeight adds 10 px of spacing to the font height.
        rowHeight = G.getFont().getHeight() + 10;
        // The three columns are columnWidth apart and the grid, 3*columnWidth wide, is centred;
        // rows start at y 5 and are rowHeight apart. With a 176 px wide image and columnWidth 30,
        // columns start at 43, 73 and 103.
        G.drawString(FS.ja(field11), (I.getWidth() - columnWidth * 3) / 2, 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field12), (I.getWidth() - columnWidth * 3) / 2 + columnWidth, 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field13), (I.getWidth() - columnWidth * 3) / 2 + 2 * columnWidth, 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field21), (I.getWidth() - columnWidth * 3) / 2, rowHeight + 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field22), (I.getWidth() - columnWidth * 3) / 2 + columnWidth, rowHeight + 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field23), (I.getWidth() - columnWidth * 3) / 2 + 2 * columnWidth, rowHeight + 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field31), (I.getWidth() - columnWidth * 3) / 2, 2 * rowHeight + 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field32), (I.getWidth() - columnWidth * 3) / 2 + columnWidth, 2 * rowHeight + 5, Graphics.TOP | Graphics.LEFT);
        G.drawString(FS.ja(field33), (I.getWidth() - columnWidth * 3) / 2 + 2 * columnWidth, 2 * rowHeight + 5, Graphics.TOP | Graphics.LEFT);
        // Determinant bars on both sides of the matrix
        G.drawLine((I.getWidth() - columnWidth * 3) / 2 - 5, 5, (I.getWidth() - columnWidth * 3) / 2 - 5, rowHeight * 3 - 5);
        G.drawLine((I.getWidth() - columnWidth * 3) / 2 + 5 + columnWidth * 3, 5, (I.getWidth() - columnWidth * 3) / 2 + 5 + columnWidth * 3, rowHeight * 3 - 5);
        // '=' is drawn 10 px right of the grid, at y rowHeight, level with the second row.
        G.drawString(String.valueOf('='), (I.getWidth() - columnWidth * 3) / 2 + 10 + columnWidth * 3, rowHeight, Graphics.TOP | Graphics.LEFT);
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // The result is centred in the space below the grid. With rowHeight 25, a 208 px image and
        // a 16 px font, it is drawn at y 80 + (128 - 16) / 2 = 136.
        int resultTop = rowHeight * 3 + 5;
        int resultHeight = I.getHeight() - (rowHeight * 3 + 5);
        G.drawString(determinantText, (I.getWidth() - G.getFont().stringWidth(determinantText)) / 2,
                resultTop + (resultHeight - G.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        // repaint followed by serviceRepaints pushes the finished image before the method starts
        // waiting for a command.
        T.repaint();
        T.serviceRepaints();
        // Marks the result screen so showMatrixForm keeps the current form when the user goes back.
        lastScreen = new String("showDeterminant");
        // Waits for a command, polling every 50 ms, or for actionPending to turn nonzero.
        do {
            Thread.sleep(50);
            chosenCommand = FW.LC;
            FW.LC = null;
        } while (chosenCommand == null && actionPending == 0);
        // The canvas is reused by showWrappedMessage and other screens, so these commands are taken
        // off before dispatch; otherwise they would stay attached.
        FW.CD.removeCommand(matrixBackCommand);
        FW.CD.removeCommand(clearMatrixCommand);
        FW.CD.removeCommand(matrixMenuCommand);
        FW.CD.removeCommand(matrixExitCommand);
        // With actionPending set, showInputScreen() runs first. chosenCommand may still be null
        // here, in which case only the selected-index test in dispatchMatrixCommand acts.
        if (actionPending != 0) {
            showInputScreen();
        }
        dispatchMatrixCommand();
    }

    // Shows the matrix input form, rebuilding it unless coming back from the result screen
    public static void showMatrixForm() throws Exception {
        // The form is rebuilt only when not coming from the result screen. After showDeterminant,
        // lastScreen is "showDeterminant" and the existing fields keep the numbers the user typed.
        if (lastScreen.compareTo("showDeterminant") != 0) {
            FW.F = new Form(new String());
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            field11 = FS.Lj("1-1", "", 99, TextField.NUMERIC);
            field12 = FS.Lj("1-2", "", 99, TextField.NUMERIC);
            field13 = FS.Lj("1-3", "", 99, TextField.NUMERIC);
            field21 = FS.Lj("2-1", "", 99, TextField.NUMERIC);
            field22 = FS.Lj("2-2", "", 99, TextField.NUMERIC);
            field23 = FS.Lj("2-3", "", 99, TextField.NUMERIC);
            field31 = FS.Lj("3-1", "", 99, TextField.NUMERIC);
            field32 = FS.Lj("3-2", "", 99, TextField.NUMERIC);
            field33 = FS.Lj("3-3", "", 99, TextField.NUMERIC);
        }
        // FW.F is shown whether it was just built or kept from before the result screen.
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // addCommand has no effect for a command already on the screen, so re-entering
        // showMatrixForm does not add duplicates.
        FW.CD.addCommand(determinantCommand);
        FW.CD.addCommand(clearCommand);
        FW.CD.addCommand(matrixExitCommand);
        FW.CD.addCommand(matrixMenuCommand);
        // Set before the wait, so a later showMatrixForm call rebuilds the form unless
        // showDeterminant has run in between.
        lastScreen = new String("showMatrixForm");
        do {
            Thread.sleep(50);
            chosenCommand = FW.LC;
            FW.LC = null;
        } while (chosenCommand == null);
        dispatchMatrixCommand();
    }

    public static void showAlert(String message) throws Exception {
        // With variableAllowed at -1, the next evaluation accepts x again.
        variableAllowed = -1;
        FW.F = new Form(new String());
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        alertOkCommand = new Command("Ok", Command.OK, 1);
        FW.CD.addCommand(alertOkCommand);
        // append returns the new item's index, which is stored in appendIndex as the other message
        // screens do.
        appendIndex = FW.F.append(message);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // Unlike the other screens, showAlert does not dispatch; it returns with the chosen command
        // left in chosenCommand.
        do {
            Thread.sleep(50);
            chosenCommand = FW.LC;
            FW.LC = null;
        } while (chosenCommand == null);
    }

    public static void askIndefiniteIntegral() throws Exception {
        actionName = new String("integral");
        // actionName "integral" makes loadDataAndShow take the cookie branch without an order
        // field, whatever derivativeOrder holds.
        loadDataAndShow();
    }

/**
 * State is kept in static fields, and flags use -1 for true and 0 for false. Each screen builds a
 * new Form, stores it in FW.F and FW.CD, and waits for FW.LC.
 */
    //последняя команда, полученная от пользователя
    public static Command lastCommand;
    public static Command backCommand2;
    public static Command okCommand;
    public static Command exitCommand;
    //индекс поля ввода порядка производной
    public static int orderFieldIndex;
    /**
     * The saved* fields hold the evaluator's globals while readVariableValue runs a nested
     * evaluation of the typed x value.
     */
    public static int savedGroupStart;
    //порядок производной
    public static int derivativeOrder;
    public static String savedInnerText;
    public static String savedEvalText;
    //строка ввода - значение переменной, заданное пользователем
    public static String xValueText;
    public static int savedPassCount;
    public static int scanIndex;
    public static int savedNameEnd;
    public static String variableResult;
    public static int savedNameStart;
    /**
     * Set to -1 by showError in place of showing a screen when both check flags are -1.
     */
    public static int errorFlag;
    public static int savedOpenIndex;
    /**
     * showError skips its screen only when this flag and checkFlagB are both -1. R sets it to 0.
     */
    public static int checkFlagA;
    /**
     * evaluateFunction clears it on entry and sets it to -1 for pow, log, sqrt, acos, asin, ln and
     * lg before their domain checks.
     */
    public static int checkFlagB;
    /**
     * Shared by replaceDoubleMinus and replaceSymbol as the position of the current match.
     */
    public static int matchIndex;
    public static int parsedValue;
    public static int savedCloseIndex;

    public static void askDerivativeOrder() throws Exception {
        FW.F = new Form("");
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        okCommand = new Command("Ok", Command.OK, 1);
        // A numeric field of at most one character, preset to "1", so the user can type only a
        // single digit.
        orderFieldIndex = FS.Lj("Порядок производной по X",String.valueOf('1'), 1, TextField.NUMERIC);
        FW.CD.addCommand(okCommand);
        actionName = new String("derivative");
        //ждём команду пользователя
        do {
            Thread.sleep(50);
            lastCommand = FW.LC;
            FW.LC = null;
        } while ((lastCommand == null ? 0 : -1) == 0);
        derivativeOrder = S.parseInt(FS.ja(orderFieldIndex));
        // Each ternary gives -1 when its bound fails, so the OR is nonzero for an order below 1 or
        // above 9. A typed 0 fails and is replaced by 1 after the alert.
        if (((derivativeOrder >= 1 ? 0 : -1) | (derivativeOrder <= 9 ? 0 : -1)) != 0) {
            showAlert("Порядок производной может быть от 1 до 9 включительно. Будет запрошена производная первого порядка");
            derivativeOrder = 1;
        }
        // Order 1 goes out without an order field. Any other order adds ";order=" followed by the
        // digit.
        loadDataAndShow();
    }

    public static void showError(String message) throws Exception {
        //сообщение не показывается, только если оба флага установлены
        if ((~checkFlagA | ~checkFlagB) == 0) {
            // With both flags at -1 no screen is shown; the caller carries on with whatever result
            // it has.
            errorFlag = -1;
        } else {
            // Builds a form holding Ok and Exit and the message after a fixed prefix, then waits
            // for one of them.
            variableAllowed = -1;
            FW.F = new Form("");
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            okCommand = new Command("Ok", Command.OK, 1);
            exitCommand = new Command("Выход", Command.EXIT, 2);
            FW.CD.addCommand(okCommand);
            FW.CD.addCommand(exitCommand);
            appendIndex = FW.F.append("Ошибка:" + message);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            do {
                Thread.sleep(50);
                lastCommand = FW.LC;
                FW.LC = null;
            } while ((lastCommand == null ? 0 : -1) == 0);
            // The ternary is -1 only when Exit was chosen. Ok falls through to the input screen.
            if ((lastCommand != exitCommand ? 0 : -1) != 0) {
                FW.fw.destroyApp(true);
                Thread.currentThread().join();
                Thread.sleep(1000);
            }
            // After Ok the input screen is shown and control then returns to the caller. When
            // called from parseNumber, that method goes on to return 0.
            showInputScreen();
        }
    }

    public static void showWaitMessage() throws Exception {
        // Shows a single line with no commands and returns at once. askIntegralRange calls it
        // before the long integration loop so the screen does not stay on the input form.
        FW.F = new Form("");
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        appendIndex = FW.F.append("Подождите...");
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
    }
    /**
     * -1 selects the lite mode and 0 the other. R sets it to -1. It picks the titles, the edition
     * name, the factorial limit, the pi value, normalizeNumber's output and whether
     * checkCompatibility tests anything.
     */
    public static int compatFlag;

    //проверка математических функций на известных значениях
    public static void checkCompatibility() throws Exception {
        // ~compatFlag is nonzero only when compatFlag is 0, so the tests run only in that mode. R
        // calls this method with compatFlag already at -1.
        if (~compatFlag != 0) {
            // Four F results are formatted by F.tS, and the first six characters of each are
            // compared with a fixed string. Each mismatch gives -1, so any single mismatch makes
            // the OR nonzero and opens the screen below.
            if (((new StringBuffer().append("").append(F.tS(F.e(F.fI(1)))).toString().substring(0, 6).compareTo("2.7182") == 0 ? 0 : -1) | (new StringBuffer().append("").append(F.tS(F.s(F.fI(0, 78539)))).toString().substring(0, 6).compareTo("0.7071") == 0 ? 0 : -1) | (new StringBuffer().append("").append(F.tS(F.p(F.fI(3, 50000), F.fI(7)))).toString().substring(0, 6).compareTo("6433.9") == 0 ? 0 : -1) | (new StringBuffer().append("").append(F.tS(F.log(F.fI(25)))).toString().substring(0, 6).compareTo("3.2188") == 0 ? 0 : -1)) != 0) {
                FW.F = new Form("");
                FW.F.setCommandListener(FW.fw);
                Display.getDisplay(FW.fw).setCurrent(FW.F);
                FW.CD = FW.F;
                // 7 is the value of Command.EXIT.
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
                // Exit destroys the application. Any other command returns to the caller, which
                // goes on as usual.
                if ((lastCommand != exitCommand ? 0 : -1) != 0) {
                    FW.fw.destroyApp(true);
                    Thread.currentThread().join();
                    Thread.sleep(1000);
                }
            }
        }
    }

    public static String intToString(int value) throws Exception {
        // Most numbers spliced back into expression text pass through here. evalFactorial is the
        // one exception; it appends a plain int.
        return new String(F.tS(value));
    }

    public static String readVariableValue() throws Exception {
        String result = new String();
        FW.F = new Form("");
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // The field is preset with the last value typed, so a repeated prompt shows the previous
        // x.
        xValueField = FS.Lj("Введите значение X",xValueText, 20, TextField.ANY);
        okCommand = new Command("Ok", Command.OK, 1);
        exitCommand = new Command("Отмена", Command.EXIT, 2);
        FW.CD.addCommand(okCommand);
        FW.CD.addCommand(exitCommand);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        do {
            Thread.sleep(50);
            lastCommand = FW.LC;
            FW.LC = null;
        } while ((lastCommand == null ? 0 : -1) == 0);

        // Lowercased so names such as "PI" match the constant checks during evaluation.
        xValueText = new String(FS.ja(xValueField).toLowerCase());
        // The AND is nonzero only when OK was chosen and the text is not empty. Cancel or an empty
        // field goes back to the input screen instead.
        if (((lastCommand != okCommand ? 0 : -1) & (xValueText.compareTo("") == 0 ? 0 : -1)) != 0) {
            //сохраняем состояние вычислителя перед вычислением введённого значения
            savedPassCount = passCount;
            savedOpenIndex = openIndex;
            savedNameEnd = nameEnd;
            // The evaluation below overwrites the evaluator globals, so they are copied aside first.
            savedCloseIndex = closeIndex;
            savedGroupStart = groupStart;
            savedNameStart = nameStart;
            savedArgumentEnd = argumentEnd;
            savedExpression = new String(expression);
            savedEvalText = new String(evalText);
            savedInnerText = new String(innerText);
            // The typed text is evaluated as an expression, so a value such as "pi/2" or "2*3" is
            // accepted as x.
            evalText = new String(xValueText);
            variableAllowed = 0;
            // variableAllowed is 0 only for this evaluation and is left at -1 afterwards. The
            // result is read from evalText before the restore overwrites it.
            evaluateParens();
            variableAllowed = -1;
            variableResult = new String(evalText);
            //восстанавливаем состояние вычислителя
            passCount = savedPassCount;
            openIndex = savedOpenIndex;
            nameEnd = savedNameEnd;
            closeIndex = savedCloseIndex;
            groupStart = savedGroupStart;
            nameStart = savedNameStart;
            argumentEnd = savedArgumentEnd;
            expression = new String(savedExpression);
            evalText = new String(savedEvalText);
            innerText = new String(savedInnerText);
            // The result is the reduced text that evaluateParens left in evalText, not a parsed
            // number.
            result = new String(variableResult);
        } else {
            showInputScreen();
        }
        return result;
    }

    //заменяет "--" на "+", удаляя его в начале и в конце строки
    public static String replaceDoubleMinus(String expressionSrc) throws Exception {
        String expressionWork = new String();
        expressionWork = new String(expressionSrc);
        matchIndex = expressionWork.indexOf("--");
        // The loop rescans after each change and stops only when no "--" is left.
        while ((matchIndex == -1 ? 0 : -1) != 0) {
            // In "3--2" the match is at 1, neither first nor last, so the text becomes "3+2". A
            // match at index 0 drops the two characters ("--5" gives "5"), and a match at length -
            // 2 drops them from the end ("5--" gives "5").
            if ((matchIndex != 0 ? 0 : -1) == 0) {
                if ((matchIndex != (expressionWork.length() - 2) ? 0 : -1) == 0) {
                    expressionWork = new String(new StringBuffer().append(expressionWork.substring(0, matchIndex)).append(new StringBuffer().append('+').append(expressionWork.substring(matchIndex + 2, expressionWork.length())).toString()).toString());
                } else {
                    expressionWork = new String(expressionWork.substring(0, expressionWork.length() - 2));
                }
                
            } else {
                expressionWork = new String(expressionWork.substring(2, expressionWork.length()));
            }
            matchIndex = expressionWork.indexOf("--");
        }
        return new String(expressionWork);
    }

    //заменяет символ на строку, удаляя его в начале и в конце строки
    public static String replaceSymbol(String symbol, String replacement, String expressionSrc) throws Exception {
        String expressionWork = new String();
        expressionWork = new String(expressionSrc);
        matchIndex = expressionWork.indexOf(symbol);
        while ((matchIndex == -1 ? 0 : -1) != 0) {
            // Same three cases as replaceDoubleMinus, for a one-character symbol. With ";" and
            // "-!-", "a;b" becomes "a-!-b", and a leading or trailing ';' is dropped.
            if ((matchIndex != 0 ? 0 : -1) == 0) {
                if ((matchIndex != (expressionWork.length() - 1) ? 0 : -1) == 0) {
                    expressionWork = new String(new StringBuffer().append(expressionWork.substring(0, matchIndex)).append(new StringBuffer().append(replacement).append(expressionWork.substring(matchIndex + 1, expressionWork.length())).toString()).toString());
                } else {
                    expressionWork = new String(expressionWork.substring(0, expressionWork.length() - 1));
                }
                
            } else {
                expressionWork = new String(expressionWork.substring(1, expressionWork.length()));
            }
            matchIndex = expressionWork.indexOf(symbol);
        }
        return new String(expressionWork);
    }

    public static int parseNumber(String text) throws Exception {
        int result = 0;
        // The test is -1 when the text is shorter than 16 characters, and such text goes to F.fI
        // whole.
        if ((text.length() >= 16 ? 0 : -1) != 0) {
            result = F.fI(text, 10);
        } else {
            // Longer text is cut to its first 16 characters, so the 33-character pi string in
            // evaluateFunction arrives here as "3.14159265358979".
            parsedValue = F.fI(text.substring(0, 16), 10);
            // The AND is nonzero when the low 12 bits of parsedValue equal F.fI(0) and
            // F.tI(parsedValue) is not 0. That case shows the error; any other cut value is
            // returned.
            if ((((parsedValue &  0xfff  )!= F.fI(0) ? 0 : -1) & (F.tI(parsedValue) == 0 ? 0 : -1)) != 0) {
                showError("Вы превысили численный барьер, до которого может работать fncalc");    
            } else {
                result = parsedValue;
            }
        }
        // If showError comes back, result is still 0.
        return result;
    }

    public static String normalizeNumber(String pseudoNumber) throws Exception {
        String numberResult = new String();
        // The OR holds when compatFlag is 0 or the low 12 bits of the parsed value differ from
        // F.fI(0), and the text is then returned as given.
        if ((~compatFlag | ((parseNumber(pseudoNumber) &  0xfff  )== F.fI(0) ? 0 : -1)) != 0) {
            numberResult = new String(pseudoNumber);
        } else if (((parseNumber(pseudoNumber) & 0xfff) != F.fI(0) ? 0 : -1) != 0) {
            int intValue = F.tI(parseNumber(pseudoNumber));
            numberResult = new String(new StringBuffer().append(intValue).toString());
        }
        return numberResult;
    }

    //-1, если символ - цифра или точка
    public static int isNumericChar(int ch) throws Exception {
        int result = 0;
        // digit runs 0 to 9, and each digit's text is compared with the character. '7' gives -1
        // and ',' gives 0.
        for (int digit = 0; (digit >= 10 ? 0 : -1) != 0; digit++) {
            if ((new StringBuffer().append(digit).toString().compareTo(String.valueOf((char) ch)) != 0 ? 0 : -1) != 0) {
                result = -1;
            }
        }
        // '.' counts as numeric too, so "2.5" is one number chain for the operator passes.
        if ((ch != '.' ? 0 : -1) != 0) {
            result = -1;
        }
        return result;
    }

    //-1 для имён x, pi и e
    public static int isConstantName(String name) throws Exception {
        // The non-short-circuit | on booleans still evaluates all three compareTo calls. Names are
        // matched whole, so "px" gives 0.
        boolean isAlpha = name.compareTo("x") == 0 | name.compareTo("pi") == 0 | name.compareTo("e") == 0;
        return isAlpha ? -1 : 0;
    }

    /**
     * Shared by the three two-argument parsers in evaluateFunction; after a split it holds the
     * comma's index.
     */
    public static int commaIndex;
    public static int firstArgument;
    public static int argumentValue;
    /**
     * Becomes -1 once any branch recognises the name. If it is still 0 at the end, the name is
     * reported as unknown.
     */
    public static int functionFound;
    public static int cachedChar;
    public static int secondArgument;
    public static int resultValue;

    // Evaluates the named function or constant for the given argument text and returns the fixed-point result.
    // Two-argument functions (pow, kron, log) take their arguments separated by a comma.
    public static int evaluateFunction(String name, String argumentText) throws Exception {
        // Both flags start cleared for each call; only names with a domain check raise checkFlagB
        // below.
        checkFlagB = 0;
        functionFound = 0;

        if ((name.compareTo("pow") == 0 ? -1 : 0) != 0) {
            commaIndex = 0;
            // Scans for the first comma. With no comma the index reaches the end and the error is
            // shown. A comma at index 0 or in the last place means one side is empty.
            while ((commaIndex >= argumentText.length() ? 0 : -1) != 0) {
                if ((S.gc(argumentText, commaIndex) == ',' ? -1 : 0) == 0) {
                    commaIndex++;
                    if ((commaIndex == argumentText.length() ? -1 : 0) != 0) {
                        showError("Пропущен аргумент");
                    }
                    continue;
                }
                if (((commaIndex != 0 ? 0 : -1) | (commaIndex != argumentText.length() - 1 ? 0 : -1)) != 0) {
                    showError("Пропущен аргумент");
                }
                // commaIndex is now the comma's index, so "2,3" splits at 1 into "2" and "3".
                firstArgument = parseNumber(argumentText.substring(0, commaIndex));
                secondArgument = parseNumber(argumentText.substring(commaIndex + 1, argumentText.length()));
                break;
            }
            // Raised after the split so the domain test below can be skipped by showError when
            // checkFlagA is also -1.
            checkFlagB = -1;

            // Each operand is 0 or -1, so the AND holds only when all three hold: the low bit of
            // F.tI(F.D(F.fI(1), secondArgument)) is 0, the low 12 bits of that same quotient equal
            // F.fI(0), and firstArgument is below F.fI(0).
            if ((~((F.tI(F.D(F.fI(1), secondArgument)) & 1) * -1)
                    & ((F.D(F.fI(1), secondArgument) & 0xfff) == F.fI(0) ? -1 : 0)
                    & (firstArgument >= F.fI(0) ? 0 : -1)) != 0) {
                showError("Подкоренное выражение должно быть больше нуля");
            } else if (((firstArgument >= F.fI(0) ? 0 : -1)
                    & ~((F.tI(secondArgument) & 1) * -1)
                    & ((secondArgument & 0xfff) == F.fI(0) ? -1 : 0)) != 0) {
                // Taken when firstArgument is below F.fI(0) and secondArgument has low 12 bits
                // equal to F.fI(0) and an even F.tI. F.p is then applied to F.M(F.fI(-1),
                // firstArgument).
                resultValue = F.p(F.M(F.fI(-1), firstArgument), secondArgument);
            } else if ((firstArgument >= F.fI(0) ? 0 : -1) != 0) {
                // Any other firstArgument below F.fI(0) gets the previous branch's expression
                // wrapped once more in F.M(F.fI(-1), …).
                resultValue = F.M(F.fI(-1),
                        F.p(F.M(F.fI(-1), firstArgument), secondArgument));
            } else {
                // A firstArgument at or above F.fI(0) goes straight to F.p.
                resultValue = F.p(firstArgument, secondArgument);
            }
            functionFound = -1;
        }

        if ((name.compareTo("kron") == 0 ? -1 : 0) != 0) {
            // Split the same way as pow. For "3,3" both parts parse alike and the result is
            // F.fI(1); "3,4" gives F.fI(0).
            commaIndex = 0;
            while ((commaIndex >= argumentText.length() ? 0 : -1) != 0) {
                if ((S.gc(argumentText, commaIndex) == ',' ? -1 : 0) == 0) {
                    commaIndex++;
                    if ((commaIndex == argumentText.length() ? -1 : 0) != 0) {
                        showError("Пропущен аргумент");
                    }
                    continue;
                }
                if (((commaIndex != 0 ? 0 : -1) | (commaIndex != argumentText.length() - 1 ? 0 : -1)) != 0) {
                    showError("Пропущен аргумент");
                }
                firstArgument = parseNumber(argumentText.substring(0, commaIndex));
                secondArgument = parseNumber(argumentText.substring(commaIndex + 1, argumentText.length()));
                break;
            }

            if ((firstArgument == secondArgument ? -1 : 0) != 0) {
                resultValue = F.fI(1);
            } else {
                resultValue = F.fI(0);
            }
            functionFound = -1;
        } else if ((name.compareTo("log") == 0 ? -1 : 0) != 0) {
            commaIndex = 0;
            while ((commaIndex >= argumentText.length() ? 0 : -1) != 0) {
                if ((S.gc(argumentText, commaIndex) == ',' ? -1 : 0) == 0) {
                    commaIndex++;
                    if ((commaIndex == argumentText.length() ? -1 : 0) != 0) {
                        showError("Пропущен аргумент");
                    }
                    continue;
                }
                if (((commaIndex != 0 ? 0 : -1) | (commaIndex != argumentText.length() - 1 ? 0 : -1)) != 0) {
                    showError("Пропущен аргумент");
                }
                firstArgument = parseNumber(argumentText.substring(0, commaIndex));
                secondArgument = parseNumber(argumentText.substring(commaIndex + 1, argumentText.length()));
                break;
            }
            checkFlagB = -1;

            // Each ternary gives -1 when its argument is at or below F.fI(0), so either bad
            // argument shows the error.
            if (((secondArgument > F.fI(0) ? 0 : -1) | (firstArgument > F.fI(0) ? 0 : -1)) != 0) {
                showError("Аргумент логарифма должен быть больше нуля");
            } else {
                // The first argument is the base. The value is F.log of the second divided by
                // F.log of the first; both must be above zero.
                resultValue = F.D(F.log(secondArgument), F.log(firstArgument));
            }
            functionFound = -1;
        } else {
            // This else belongs to the kron/log chain, so every name other than kron and log has
            // its whole argument text parsed into argumentValue here.
            argumentValue = parseNumber(argumentText);
        }

        // Each name is a separate if with no early return. Every test below runs, and only the
        // blocks for the given name take effect.
        if ((name.compareTo("sqrt") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            if ((argumentValue >= F.fI(0) ? 0 : -1) != 0) {
                showError("Подкоренное выражение должно быть больше нуля");
            } else {
                resultValue = F.S(argumentValue);
            }
            functionFound = -1;
        }

        // Most names set resultValue and functionFound in two separate ifs that repeat the same
        // test.
        if ((name.compareTo("sqr") == 0 ? -1 : 0) != 0) {
            resultValue = F.M(argumentValue, argumentValue);
        }
        if ((name.compareTo("sqr") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        if ((name.compareTo("acos") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            // Error when argumentValue is below F.fI(-1) or above F.fI(1). The same bounds apply
            // to asin below.
            if ((argumentValue >= F.fI(-1) ? 0 : -1) != 0) {
                showError("cos равен от -1 до 1");
            } else if ((argumentValue <= F.fI(1) ? 0 : -1) != 0) {
                showError("cos равен от -1 до 1");
            } else {
                resultValue = F.AC(argumentValue);
            }
            functionFound = -1;
        }

        if ((name.compareTo("asin") == 0 ? -1 : 0) != 0) {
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

        if ((name.compareTo("cos") == 0 ? -1 : 0) != 0) {
            resultValue = F.C(argumentValue);
        }
        if ((name.compareTo("cos") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        // sc and sec are aliases: both give F.D(F.fI(1), F.C(argumentValue)).
        if (((name.compareTo("sc") == 0 ? -1 : 0)
                | (name.compareTo("sec") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(1), F.C(argumentValue));
        }
        if (((name.compareTo("sc") == 0 ? -1 : 0)
                | (name.compareTo("sec") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // csc and cosec are aliases: both give F.D(F.fI(1), F.s(argumentValue)).
        if (((name.compareTo("csc") == 0 ? -1 : 0)
                | (name.compareTo("cosec") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(1), F.s(argumentValue));
        }
        if (((name.compareTo("csc") == 0 ? -1 : 0)
                | (name.compareTo("cosec") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if (((name.compareTo("atan") == 0 ? -1 : 0)
                | (name.compareTo("atn") == 0 ? -1 : 0)
                | (name.compareTo("atg") == 0 ? -1 : 0)) != 0) {
            resultValue = F.atan(argumentValue);
        }
        if (((name.compareTo("atan") == 0 ? -1 : 0)
                | (name.compareTo("atn") == 0 ? -1 : 0)
                | (name.compareTo("atg") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if ((name.compareTo("exp") == 0 ? -1 : 0) != 0) {
            resultValue = F.e(argumentValue);
        }
        if ((name.compareTo("exp") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        // For exp, a result equal to F.fI(0) is reported as out of range.
        if (((name.compareTo("exp") == 0 ? -1 : 0)
                & (resultValue == F.fI(0) ? -1 : 0)) != 0) {
            showError("Вы превысили численный барьер, до которого может работать fncalc");
        }

        if ((name.compareTo("frac") == 0 ? -1 : 0) != 0) {
            // frac keeps only the low 12 bits of argumentValue, the same 0xfff mask the other
            // tests in this class use.
            resultValue = argumentValue & 0xfff;
        }
        if ((name.compareTo("frac") == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        // resultValue is F.fI(1) when argumentValue is at or above F.fI(0) and F.fI(0) below it,
        // so h(0) gives F.fI(1).
        if ((name.compareTo(String.valueOf('h')) == 0 ? -1 : 0) != 0) {
            if ((argumentValue < F.fI(0) ? 0 : -1) != 0) {
                resultValue = F.fI(1);
            } else {
                resultValue = F.fI(0);
            }
        }
        if ((name.compareTo(String.valueOf('h')) == 0 ? -1 : 0) != 0) {
            functionFound = -1;
        }

        // sh and sinh are aliases: F.e of the argument minus F.e of F.M(F.fI(-1), argument),
        // divided by F.fI(2).
        if (((name.compareTo("sh") == 0 ? -1 : 0)
                | (name.compareTo("sinh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)), F.fI(2));
        }
        if (((name.compareTo("sh") == 0 ? -1 : 0)
                | (name.compareTo("sinh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // csch and cosech are aliases that swap the roles of the sh expression: F.fI(2) over the
        // same difference.
        if (((name.compareTo("csch") == 0 ? -1 : 0)
                | (name.compareTo("cosech") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(2),
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((name.compareTo("csch") == 0 ? -1 : 0)
                | (name.compareTo("cosech") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // ch and cosh are aliases: the same two F.e terms as sh, added instead of subtracted, then
        // divided by F.fI(2).
        if (((name.compareTo("ch") == 0 ? -1 : 0)
                | (name.compareTo("cosh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)), F.fI(2));
        }
        if (((name.compareTo("ch") == 0 ? -1 : 0)
                | (name.compareTo("cosh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // sch and sech are aliases: F.fI(2) over the sum used by ch.
        if (((name.compareTo("sch") == 0 ? -1 : 0)
                | (name.compareTo("sech") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(2),
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((name.compareTo("sch") == 0 ? -1 : 0)
                | (name.compareTo("sech") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // th and tanh are aliases: the sh difference over the ch sum, without the factors of 2.
        if (((name.compareTo("th") == 0 ? -1 : 0)
                | (name.compareTo("tanh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)),
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((name.compareTo("th") == 0 ? -1 : 0)
                | (name.compareTo("tanh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // cth and ctanh are aliases: the th quotient with numerator and denominator swapped.
        if (((name.compareTo("cth") == 0 ? -1 : 0)
                | (name.compareTo("ctanh") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(
                    F.e(argumentValue) + F.e(F.M(F.fI(-1), argumentValue)),
                    F.e(argumentValue) - F.e(F.M(F.fI(-1), argumentValue)));
        }
        if (((name.compareTo("cth") == 0 ? -1 : 0)
                | (name.compareTo("ctanh") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // Error when argumentValue is at or below F.fI(0). functionFound for ln, lg, abs, sin,
        // todeg, torad, trunc, x, pi and e is set together in the block further down.
        if ((name.compareTo("ln") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            if ((argumentValue > F.fI(0) ? 0 : -1) != 0) {
                showError("Аргумент логарифма должен быть больше нуля");
            } else {
                resultValue = F.log(argumentValue);
            }
        }

        if ((name.compareTo("lg") == 0 ? -1 : 0) != 0) {
            checkFlagB = -1;

            if ((argumentValue > F.fI(0) ? 0 : -1) != 0) {
                showError("Аргумент логарифма должен быть больше нуля");
            } else {
                resultValue = F.log10(argumentValue);
            }
        }

        // abs and sin set only resultValue here; their functionFound also comes from that later
        // block.
        if ((name.compareTo("abs") == 0 ? -1 : 0) != 0) {
            resultValue = F.A(argumentValue);
        }
        if ((name.compareTo("sin") == 0 ? -1 : 0) != 0) {
            resultValue = F.s(argumentValue);
        }

        // tan, tn and tg are aliases for F.tan.
        if (((name.compareTo("tan") == 0 ? -1 : 0)
                | (name.compareTo("tn") == 0 ? -1 : 0)
                | (name.compareTo("tg") == 0 ? -1 : 0)) != 0) {
            resultValue = F.tan(argumentValue);
        }
        if (((name.compareTo("tan") == 0 ? -1 : 0)
                | (name.compareTo("tn") == 0 ? -1 : 0)
                | (name.compareTo("tg") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // ctan, ctn and ctg are aliases: F.D(F.fI(1), F.tan(argumentValue)).
        if (((name.compareTo("ctan") == 0 ? -1 : 0)
                | (name.compareTo("ctn") == 0 ? -1 : 0)
                | (name.compareTo("ctg") == 0 ? -1 : 0)) != 0) {
            resultValue = F.D(F.fI(1), F.tan(argumentValue));
        }
        if (((name.compareTo("ctan") == 0 ? -1 : 0)
                | (name.compareTo("ctn") == 0 ? -1 : 0)
                | (name.compareTo("ctg") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        if ((name.compareTo("todeg") == 0 ? -1 : 0) != 0) {
            resultValue = F.tD(argumentValue);
        }
        if ((name.compareTo("torad") == 0 ? -1 : 0) != 0) {
            resultValue = F.tR(argumentValue);
        }
        if ((name.compareTo("trunc") == 0 ? -1 : 0) != 0) {
            // trunc passes the value through F.tI and back through F.fI.
            resultValue = F.fI(F.tI(argumentValue));
        }

        // variableAllowed must be 0 or -1 because ~ is applied to it. When it is 0, the variable is
        // rejected.
        if (((name.compareTo(String.valueOf('x')) == 0 ? -1 : 0) & ~variableAllowed) != 0) {
            showError("При задании параметра нельзя использовать переменную");
        }
        // The variable's value is asked for only once, the first time it is used
        if ((name.compareTo(String.valueOf('x')) == 0 ? -1 : 0) != 0 && (variableText.compareTo("") == 0 ? -1 : 0) != 0) {
            variableText = new String(readVariableValue());
        }

        // x reads the stored text each time, so every x in one evaluation gets the same value.
        if ((name.compareTo(String.valueOf('x')) == 0 ? -1 : 0) != 0) {
            resultValue = parseNumber(variableText);
        }
        // In lite mode pi is parsed from text, which parseNumber cuts to 16 characters. Otherwise
        // it is F.tR(F.fI(180)).
        if (((name.compareTo("pi") == 0 ? -1 : 0) & compatFlag) != 0) {
            resultValue = parseNumber("3.1415926535897932384626433832795");
        }
        if (((name.compareTo("pi") == 0 ? -1 : 0) & ~compatFlag) != 0) {
            resultValue = F.tR(F.fI(180));
        }
        if ((name.compareTo(String.valueOf('e')) == 0 ? -1 : 0) != 0) {
            resultValue = F.e(F.fI(1));
        }

        // Ten names get functionFound here, covering those whose value branches above leave it
        // unset.
        if (((name.compareTo(String.valueOf('e')) == 0 ? -1 : 0)
                | (name.compareTo("pi") == 0 ? -1 : 0)
                | (name.compareTo(String.valueOf('x')) == 0 ? -1 : 0)
                | (name.compareTo("trunc") == 0 ? -1 : 0)
                | (name.compareTo("torad") == 0 ? -1 : 0)
                | (name.compareTo("todeg") == 0 ? -1 : 0)
                | (name.compareTo("sin") == 0 ? -1 : 0)
                | (name.compareTo("abs") == 0 ? -1 : 0)
                | (name.compareTo("lg") == 0 ? -1 : 0)
                | (name.compareTo("ln") == 0 ? -1 : 0)) != 0) {
            functionFound = -1;
        }

        // Any result at or above F.p(F.fI(10), F.fI(15)) shows the error. This test runs for every
        // name.
        if ((resultValue < F.p(F.fI(10), F.fI(15)) ? 0 : -1) != 0) {
            showError("Вы превысили численный барьер, до которого может работать fncalc");
        }

        int result = 0;
        // If no branch claimed the name, the user sees an unknown-function error and the return
        // value stays 0.
        if (functionFound != 0) {
            result = resultValue;
        } else {
            showError("Неизвестная функция");
        }
        return result;
    }

    // Returns 0 when the character is a digit or one of * . , / + - !, and -1 otherwise.
    public static int isNameChar(int character) throws Exception {
        // -1 marks a character of a function or constant name, as evalFunctions reads it.
        int j = 0;
        int i = 0;
        int nameChar = -1;

        // Letters, parentheses and any other symbol keep -1. So "sin" and "x" are name characters,
        // while "2.5" and "+" are not.
        for (j = 0; (j >= 10 ? 0 : -1) != 0; j++) {
            if ((new StringBuffer().append(j).toString().compareTo(
                    String.valueOf((char) character)) == 0 ? -1 : 0) != 0) {
                nameChar = 0;
            }
        }

        if (('*' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        if (('.' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        if ((',' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        if (('/' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        if (('+' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        if (('-' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        if (('!' == character ? -1 : 0) != 0) {
            nameChar = 0;
        }
        return nameChar;
    }

// Evaluates arithmetic expressions: flat evaluation, parenthesis handling and the top-level evaluate step.

	public static void evaluate() throws Exception {
		// Stores the current x as text so evaluateFunction takes x from variableText without
		// prompting the user.
		variableText = new String(intToString(argValue));
		// Starts from the user's text on each call, because evaluateParens overwrites evalText
		// with its result.
		evalText = new String(inputExpression);
		evaluateParens();
		// The reduced text is parsed into finalValue, which plotExpression and askIntegralRange
		// read after each call.
		finalValue = parseNumber(expression);
	}

	public static void evaluateParens() throws Exception {
		// "--" is folded to "+" before brackets are matched, so "3--(2)" enters the loop as
		// "3+(2)".
		evalText = new String(replaceDoubleMinus(evalText));
		// The first ')' always closes a group that contains no other brackets, so the loop below
		// finds that group without any counting.
		closeIndex = evalText.indexOf(String.valueOf(')'));
		while (closeIndex != -1) {
			// The first '(' in the text; the narrowing loop walks from it to the last '(' before
			// closeIndex.
			openIndex = evalText.indexOf(String.valueOf('('));
			innerText = new String(evalText);
			passCount = 0;
			// Error when no '(' exists, or when the first '(' lies after the first ')', as in
			// ")(".
			if (openIndex == -1) {
				showError("Не хватает (");
			}
			if (openIndex > closeIndex) {
				showError("Не хватает (");
			}
			// Narrow innerText down to the innermost bracket contents
			while (openIndex != -1) {
				// An empty pair such as "()" makes the first pass find '(' right before ')'.
				if (openIndex + 1 == closeIndex) {
					showError("Пусто в скобке");
				}

				// The first pass cuts at the first ')'. Later passes keep the tail, because
				// innerText already ends just before that ')'.
				if (passCount == 0) {
					innerText = new String(innerText.substring(openIndex + 1, closeIndex));
				} else {
					innerText = new String(innerText.substring(openIndex + 1, innerText.length()));
				}
				openIndex = innerText.indexOf(String.valueOf('('));
				passCount++;
			}

			// groupStart is the index of the '(' that opens the innermost group. For example,
			// evalText "2*(3+(4))" gives closeIndex 7 and innerText "4", so groupStart = 7-1-1 = 5.
			groupStart = evalText.substring(0, closeIndex).length()
					- innerText.length() - 1;
			// The group's contents are cut from evalText between groupStart and closeIndex and
			// reduced by evalFunctions, which leaves the result in expression.
			expression = new String(replaceDoubleMinus(evalText.substring(groupStart + 1, closeIndex)));

			evalFunctions();
			innerText = new String("");
			if (groupStart != 0) {
				// A '(' right after a character other than a comma that isNumericChar accepts means a
				// sign is missing.
				if ((S.gc(evalText, groupStart - 1) != ',')
						& (isNumericChar(S.gc(evalText, groupStart - 1)) != 0)) {
					showError("Пропущен знак или скобка");
				}
			}
			if (groupStart != 0) {
				// The rebuilt text is the part before the '(' plus the reduced contents; the
				// brackets themselves are dropped.
				innerText = new String(evalText.substring(0, groupStart));
			}

			innerText = new StringBuffer().append(innerText).append(expression)
					.toString();

			// Mirrors the check before the group: in "(3)2" the digit after ')' is reported as a
			// missing operator.
			if (closeIndex != (evalText.length() - 1)) {
				if ((S.gc(evalText, closeIndex + 1) != ',')
						& (isNumericChar(S.gc(evalText,
								closeIndex + 1)) != 0)) {
					showError("Пропущен знак или скобка");
				}
			}
			if (closeIndex != (evalText.length() - 1)) {
				// The tail after ')' is appended unchanged and gets its own passes later.
				innerText = new StringBuffer().append(innerText).append(evalText
						.substring(closeIndex + 1, evalText.length())).toString();
			}

			// Each pass removes one bracket pair, so "2*(3+(4))" takes two passes before the
			// remaining text is reduced.
			evalText = new String(innerText);
			closeIndex = evalText.indexOf(String.valueOf(')'));

		}
		// A '(' left over once no ')' remains is reported as a missing ')'.
		if (closeIndex == -1) {
			if (evalText.indexOf(String.valueOf('(')) != -1) {
				showError("Не хватает )");
			}
		}
		if (closeIndex == -1) {
			// With no brackets at all, the whole input goes straight to evalFunctions as one flat
			// expression.
			expression = new String(evalText);
		}
		expression = new String(replaceDoubleMinus(expression));
		evalFunctions();
		expression = new String(replaceDoubleMinus(expression));
		evalText = new String(expression);

	}

	public static void evalFunctions() throws Exception {
		// nameEnd starts at 1 only to enter the loop. Each pass resets it to -1, and the loop
		// stops after a pass that finds no name.
		nameEnd = 1;
		while (!(nameEnd == -1)) {
			// Each pass scans from the end, so names are replaced right to left. In "sin0.5+cos0",
			// cos is evaluated first.
			charIndex = expression.length() - 1;
			nameStart = -1;
			nameEnd = -1;
			// Find the last run of name characters, scanning from the end
			while (!(charIndex < 0)) {
				// nameEnd ends at the last name character and nameStart at the first one of that
				// run. nameStart stays -1 for a one-character name.
				if (isNameChar(S.gc(expression,charIndex))!=0) {
					if (!(nameEnd != -1)) {
						nameEnd = charIndex;

					} else {
						nameStart = charIndex;
					}
				} else {
					if (!(nameEnd == -1)) {

						break;
					}
				}
				charIndex--;
			}

			if (!(nameEnd == -1)) {

				if (!(nameStart != -1)) {

					// A one-character name such as "x" or "e" leaves nameStart at -1, so it is set
					// to nameEnd and read as a single character.
					nameStart = nameEnd;
					functionName = new String(String.valueOf((char) S.gc(expression,nameStart)));

				} else {
					functionName = new String(expression.substring(nameStart, nameEnd + 1));

				}

				// Names accepted by isConstantName take no argument, and evaluateFunction gets "0" for
				// them.
				if (isConstantName(functionName) != 0) {

					// Constants get "0" as their argument, and argumentEnd = nameEnd makes the
					// rebuilt text resume right after the name.
					functionArgument = new String(String.valueOf('0'));
					argumentEnd = nameEnd;
				} else {

					if (nameEnd == expression.length() - 1) {
						// Нет аргумента
						showError("Отсутствует аргумент");
					}

					charIndex = nameEnd + 1;
					// One leading minus belongs to the argument.
					if (S.gc(expression,charIndex) == '-') {
						charIndex++;
					}

					// The argument takes digits; log, kron and pow also take commas and minus signs after them
					while (!(charIndex >= expression.length())) {
						// Digits and '.' always count. A comma, or a minus right after the name or
						// right after a comma, counts only for log, kron and pow, so "log2,-8"
						// takes "2,-8".
						if ((isNumericChar(S.gc(expression,charIndex))
								| (((S.gc(expression,charIndex) == ',')
										| ((S.gc(expression,charIndex) == '-') & (charIndex == (nameEnd + 1)))
										| ((S.gc(expression,charIndex) == '-') & (S.gc(expression,charIndex - 1) == ',')))
										& ((functionName.compareTo("log") == 0)
												| (functionName.compareTo("kron") == 0)
												| (functionName.compareTo("pow") == 0)) ? -1 : 0)) != 0)

						{
							argumentEnd = charIndex;
							charIndex++;

						} else {
							break;
						}

					}

					// For "sin0.5" the name spans 0 to 2 and the argument 3 to 5, so
					// functionArgument is "0.5".
					argumentStart = nameEnd + 1;
					functionArgument = new String(expression.substring(argumentStart, argumentEnd + 1));

				}
				// The argument text goes to evaluateFunction as it stands; parsing and range
				// checks happen there.
				functionValue = evaluateFunction(functionName, functionArgument);
				rebuiltText = new String("");

				// A character accepted by isNumericChar right before the name means a sign is missing.
				if (nameStart != 0) {

					if (isNumericChar(S.gc(expression,nameStart-1))!=0 ) {
						showError("Пропущен знак или скобка");
					}
					// The text before the name is kept as the prefix of the rebuilt expression.
					rebuiltText = new String(expression.substring(0, nameStart));
				}

				// The value replaces name and argument in place. For "2*x", with nameStart 2, the
				// text becomes "2*" followed by the value of x.
				rebuiltText = new StringBuffer().append(rebuiltText).append(
						intToString(functionValue)).toString();

				// Text after the argument is kept only when the argument did not end the
				// expression.
				if (argumentEnd != (expression.length() - 1)) {

					rebuiltText = new StringBuffer().append(rebuiltText).append(

							expression.substring(argumentEnd + 1,
									expression.length())).toString();

				}
				expression = new String(rebuiltText);
				expression = new String(replaceDoubleMinus(expression));
			}
		}

		// Once no names remain, the text is folded in precedence order: factorials, then * and /,
		// then + and -, with "--" folded to "+" between each step.
		evalFactorial();

		expression = new String(replaceDoubleMinus(expression));
		evalMulDiv();

		expression = new String(replaceDoubleMinus(expression));
		evalAddSub();

		expression = new String(replaceDoubleMinus(expression));

	}

    /**
     * R sets it to 0, so plotExpression adds and removes its commands on every pass. It also picks
     * the "_sensor" or "_nosensor" part of editionName.
     */
    public static int commandsInstalled;
    public static int lowPrecisionItem;
    public static int curY;
    public static int cachedStep;
    public static int xMin;
    public static int xMax;
    public static int xOffset;
    public static int cachedYMin;
    public static int prevY;
    public static int precisionChoice;
    public static int viewYMax;
    /**
     * plotExpression clears the image white before its wait message only while this is not -1, and
     * sets it to -1 afterwards.
     */
    public static int clearFlag;
    public static String inputText;
    /**
     * -1 makes the curve loop skip the current segment. It is reset to 0 after every step, so a
     * cut affects one segment only.
     */
    public static int skipSegment;
    /**
     * -1 while plotExpression is replotting, back to 0 once the curve is done.
     */
    public static int drawing;
    public static int maxPrecisionItem;
    public static int cachedXMax;
    public static Command otherCommand;
    public static Command cmdSettings;
    public static int curValue;
    public static int step;
    /**
     * -1 once a plot has finished. plotExpression replots while it holds any other value.
     */
    public static int cacheValid;
    public static Command spareCommand;
    public static int axisY;
    public static int viewYMin;
    public static int firstY;
    public static int scrollPending;
    public static int cachedYMax;
    public static int redrawn;
    public static int yUnitsPerPixel;
    public static int yOffset;
    public static int axisX;
    public static String centerYText;
    public static int cachedXMin;
    public static int xUnitsPerPixel;
    public static int gameAction;
    /**
     * -1 selects trimmed centre labels in plotExpression; any other value prints them in full.
     */
    public static int granDisplay;
    public static String centerXText;
    public static int nextValue;
    public static int curXPixel;

    public static void plotExpression() throws Exception
    {
     // A scroll goes round this loop again, so the stack does not grow with each arrow key.
     for (;;) {
       // An empty input goes to showError, which sends the user back to the input screen.
       if (inputExpression.compareTo("")==0 ) showError("Пустая строка");
       redrawn=0;

         // redraw only when the expression or the view settings changed
         if (
            (inputExpression.compareTo(plottedExpression)!=0)   ||
             (cacheValid!=-1) ||
             (cachedXMin!=xMin) ||
             (cachedXMax!=xMax) ||
            (cachedYMin!=viewYMin) ||
             (cachedYMax!=viewYMax) ||
             (cachedStep!=step)
           )
         {
          // Everything up to the cache copies below runs only when something changed since the
          // last plot.
          drawing=-1;

          if (clearFlag!=-1)
          {
           G.setColor(255, 255, 255);
           G.fillRect(0, 0, I.getWidth(), I.getHeight());
          }
          clearFlag=-1;
           G.setColor(0, 0, 0);
           G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
           // A wait message is drawn and pushed to the screen before the slow sampling starts. The
           // image is then wiped again.
           G.drawString("Подождите...", 0, F.tI(F.fI(I.getHeight()/ 4)), Graphics.TOP|Graphics.LEFT);
           Display.getDisplay(FW.fw).setCurrent(T);
           FW.CD=T;
           T.repaint();
           T.serviceRepaints();
           G.setColor(255, 255, 255);
           G.fillRect(0, 0, I.getWidth(), I.getHeight());

          redrawn=-1;

          // cacheValid drops to 0 during the replot and returns to -1 only after the curve is
          // complete.
          cacheValid=0;
          plottedExpression=new String(inputExpression);

          // xUnitsPerPixel is the x range over the image width, built with F calls. yUnitsPerPixel
          // does the same for y over the height.
          xUnitsPerPixel=F.D(F.M(F.fI(xMax-xMin), F.fI(1,0)),F.fI(I.getWidth()));
          yUnitsPerPixel=F.D(F.M(F.fI(viewYMax-viewYMin), F.fI(1,0)),F.fI(I.getHeight()));

          // Sampling starts at xMin with the leftmost pixel column -axisX, so pixel columns count
          // from the vertical axis.
          curValue =F.fI(xMin);
          startXPixel=-axisX;
          argValue=curValue;
          evaluate();
          // firstY is the sample at xMin divided by yUnitsPerPixel. It seeds prevY for the first
          // segment.
          firstY=F.tI(F.D(finalValue, yUnitsPerPixel));
          curXPixel =startXPixel;
          prevY=firstY;

          int boundsProduct=(viewYMax*viewYMin);
          // A product of zero or less means the y range touches or crosses zero. With -5..15,
          // boundsOffset = 15 - 5 = 10; with the default -10..10 it is 0.
          if (boundsProduct<=0)
          {
           int boundsOffset=Math.abs(viewYMax)-Math.abs(viewYMin);
           yOffset=F.D(F.fI(boundsOffset),F.M(F.fI(2), yUnitsPerPixel));
          } else
          {
           // Both bounds share a sign here. For 20..40, boundsOffset = 40 - 20/2 = 30, the middle
           // of the range.
           int boundsOffset=viewYMax-Math.abs(viewYMax-viewYMin)/2;
           yOffset=F.D(F.fI(boundsOffset),yUnitsPerPixel);
          }
          // For x the same sign test is made, but both branches subtract the absolute values; only
          // the divisor differs.
          boundsProduct=(xMax*xMin);
          if (boundsProduct<=0)
          {
           int boundsOffset=Math.abs(xMax)-Math.abs(xMin);
           xOffset=F.D(F.fI(boundsOffset),F.M(F.fI(2), xUnitsPerPixel));

          } else
          {
           int boundsOffset=Math.abs(xMax)-Math.abs(xMin);
           xOffset=F.D(F.fI(boundsOffset),xUnitsPerPixel);

          }

          G.setColor(255, 255, 255);
          G.fillRect(0, 0, I.getWidth(), I.getHeight());
          G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
          G.setColor(0, 0, 0);

          // Axes are two pixels thick: column axisX and the one to its left, row axisY and the one
          // above it.
          G.drawLine(axisX, 0, axisX, I.getHeight());
          G.drawLine(axisX-1, 0, axisX-1, I.getHeight());

          G.drawLine(0,axisY,I.getWidth(),axisY);
          G.drawLine(0,axisY-1,I.getWidth(),axisY-1);

          G.setColor(175, 175, 175);

          // Eight grey lines cross the image at heights taken from its height: a tenth, a fifth,
          // and six more from F.M factors. The same eight run vertically below.
          G.drawLine(0,F.tI(F.fI((I.getHeight() / 10))),I.getWidth(),F.tI(F.fI((I.getHeight() / 10))));
          G.drawLine(0,F.tI(F.fI((I.getHeight() / 5))),I.getWidth(),F.tI(F.fI((I.getHeight() / 5))));

          G.drawLine(0,F.tI(F.M(F.fI(0,30000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,30000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,40000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,40000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,60000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,60000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,69999),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,69999),F.fI(I.getHeight()))));

          G.drawLine(0,F.tI(F.M(F.fI(0,80000),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,80000),F.fI(I.getHeight()))));
          G.drawLine(0,F.tI(F.M(F.fI(0,89999),F.fI(I.getHeight()))),I.getWidth(),F.tI(F.M(F.fI(0,89999),F.fI(I.getHeight()))));

          G.drawLine(F.tI(F.fI((I.getWidth() / 10))),0,F.tI(F.fI((I.getWidth() / 10))),I.getHeight());
          G.drawLine(F.tI(F.fI((I.getWidth() / 5))),0,F.tI(F.fI((I.getWidth() / 5))),I.getHeight());

          G.drawLine(F.tI(F.M(F.fI(0,30000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,30000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,40000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,40000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,60000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,60000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,69999),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,69999),F.fI(I.getWidth()))),I.getHeight());

          G.drawLine(F.tI(F.M(F.fI(0,80000),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,80000),F.fI(I.getWidth()))),I.getHeight());
          G.drawLine(F.tI(F.M(F.fI(0,89999),F.fI(I.getWidth()))),0,F.tI(F.M(F.fI(0,89999),F.fI(I.getWidth()))),I.getHeight());


          G.setColor(63, 0, 178);

          // The xMin label is drawn at the left edge just under the x axis.
          G.drawString(""+xMin, 1, axisY+1, Graphics.TOP| Graphics.LEFT);
          // The xMax label is right-aligned by measuring its width.
          G.drawString(""+xMax, I.getWidth()-1-(G.getFont().stringWidth(""+xMax)), axisY+1, Graphics.TOP| Graphics.LEFT);

          // The viewYMin label sits at the bottom and viewYMax at the top, both just right of the
          // y axis.
          G.drawString(""+viewYMin, axisX+1,I.getHeight()-1-G.getFont().getHeight(), Graphics.TOP| Graphics.LEFT);
          G.drawString(""+viewYMax, axisX+1, 1, Graphics.TOP| Graphics.LEFT);


          if (granDisplay!=-1)
          {
           // Full labels print the midpoint (xMin + xMax) / 2 and (viewYMin + viewYMax) / 2,
           // computed with F calls and formatted by F.tS.
           centerXText=new String(""+F.tS(F.D(F.M(F.fI(xMin), F.fI(1,0)) +F.M(F.fI(xMax), F.fI(1,0)),F.fI(2))));
           centerYText=new String(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2))));
          } else
          {
           // trim the centre labels: 3 characters when the value has a fraction, 5 otherwise
           if ((parseNumber(""+F.tS(F.D(F.M(F.fI(xMin), F.fI(1,0)) +F.M(F.fI(xMax), F.fI(1,0)),F.fI(2))))&0xFFF)!=F.fI(0))
           {
            String centerXFull=""+F.tS(F.D(F.M(F.fI(xMin), F.fI(1,0)) +F.M(F.fI(xMax), F.fI(1,0)),F.fI(2)));
            centerXText=new String(centerXFull.substring(0,(""+F.tS(F.D(F.M(F.fI(xMin), F.fI(1,0)) +F.M(F.fI(xMax), F.fI(1,0)),F.fI(2)))).length()-3));
           } else
           {
            String centerXFull=""+F.tS(F.D(F.M(F.fI(xMin), F.fI(1,0)) +F.M(F.fI(xMax), F.fI(1,0)),F.fI(2)));
            centerXText=new String(centerXFull.substring(0,(""+F.tS(F.D(F.M(F.fI(xMin), F.fI(1,0)) +F.M(F.fI(xMax), F.fI(1,0)),F.fI(2)))).length()-5));
           }
           if ((parseNumber(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2))))&0xFFF)!=F.fI(0))
           {
            String centerYFull=""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)));
            centerYText=new String(centerYFull.substring(0,(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)))).length()-3));
           } else
           {
            String centerYFull=""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)));
            centerYText=new String(centerYFull.substring(0,(""+F.tS(F.D(F.M(F.fI(viewYMin), F.fI(1,0))+F.M(F.fI(viewYMax), F.fI(1,0)),F.fI(2)))).length()-5));
           }
          }
          // Printed as "(x;y)" just right of the vertical axis, one pixel below mid-height.
          G.drawString("("+centerXText+";"+centerYText+")", axisX+2, F.tI(F.fI(I.getHeight()/ 2))+1, Graphics.TOP| Graphics.LEFT);


          G.setColor(255, 0, 0);
          // xValueStep is the x distance covered by step pixels, so each segment spans step
          // columns.
          xValueStep=F.M(xUnitsPerPixel, F.fI(step));
          // The loop runs while the current column is at or left of axisX. With axisX 88 and step
          // 3 it starts at -88, and its last segment runs from 86 to 89, 59 segments in all.
          while (curXPixel<=axisX)
          {
           nextXPixel=curXPixel+step;
           nextValue=curValue+xValueStep;
           argValue=nextValue;
           evaluate();
           curY=F.tI(F.D(finalValue, yUnitsPerPixel));
           // do not connect points that are more than a screen apart
           if (Math.abs(prevY-curY)>I.getHeight()) skipSegment=-1;

           // Each segment goes from (curXPixel, prevY) to (nextXPixel, curY), shifted by terms
           // built from axisX and from axisY plus yOffset. y is subtracted because screen y grows
           // downward.
           if (skipSegment!=-1)
            G.drawLine(curXPixel+F.tI(F.fI(0,50000)+F.fI(axisX)), F.tI(F.fI(0,50000)+F.fI(axisY)+yOffset)-prevY,F.tI(F.fI(0,50000)+F.fI(axisX))+nextXPixel,F.tI(F.fI(0,50000)+F.fI(axisY)+yOffset)-curY);

           // The new sample becomes the start of the next segment, so each x is evaluated only
           // once.
           curXPixel =nextXPixel;
           curValue =nextValue;
           prevY=curY;
           skipSegment=0;


          }

          // The finished curve is pushed to the screen before the view settings are cached.
          T.repaint();
          T.serviceRepaints();
          // These copies, together with plottedExpression and cacheValid = -1, let the next call
          // skip the replot when nothing changed. A changed step also forces a replot.
          cachedXMin=xMin;
          cachedXMax=xMax;
          cachedYMin=viewYMin;
          cachedYMax=viewYMax;
          cachedStep=step;
          // inputText is emptied after each full plot.
          inputText=new String("");
          cacheValid=-1;
          drawing=0;
         }
         // With no replot, T is made current again to show the image already drawn.
         if (redrawn!=-1)
         {
          Display.getDisplay(FW.fw).setCurrent(T);
          FW.CD=T;

         }

      // commandsInstalled is 0 from R, so fresh Ok, settings and exit commands are attached on
      // each pass and removed after the wait.
      if (commandsInstalled!=-1)
      {
       okCommand=new Command("Ok", Command.SCREEN, 1);
       cmdSettings=new Command("Настройки", Command.SCREEN, 2);
       exitCommand=new Command("Выход", Command.SCREEN, 3);

       FW.CD.addCommand(okCommand);
       FW.CD.addCommand(cmdSettings);
       FW.CD.addCommand(exitCommand);

      }
      redrawn=0;
      // Runs its tests only when compatFlag is 0.
      checkCompatibility();


         do
         {
          Thread.sleep(50);

          lastCommand=(FW.LC);
          FW.LC=null;
          int key=KC;
          KC=0;
          // getGameAction maps the raw key code to LEFT, RIGHT, UP, DOWN or other actions. No key
          // gives 0.
          gameAction = key!=0 ? T.getGameAction(key) : 0;

          // An arrow key ends the wait without a command and marks a scroll.
          if ((gameAction==LEFT)|(gameAction==RIGHT)|(gameAction==UP)|(gameAction==DOWN))
          {
           scrollPending=-1;
           break;
          }
         } while ((lastCommand==null)&&(actionPending==0));


         if (commandsInstalled!=-1)
         {
          FW.CD.removeCommand(okCommand);
          // otherCommand is not attached here; removing a command the screen does not hold has no
          // effect.
          FW.CD.removeCommand(otherCommand);
          FW.CD.removeCommand(cmdSettings);
          FW.CD.removeCommand(exitCommand);

         }
        // Exit destroys the application.
        if (lastCommand==exitCommand)
        {
         FW.fw.destroyApp(true);
         Thread.currentThread().join();
         Thread.sleep(1000);
        }
        // showSettings ends in showInputScreen, so the settings path does not come back into this
        // loop.
        if (lastCommand==cmdSettings)
        {
         showSettings();
        }

      // scroll the view by 30% of the screen in the pressed direction
      if (scrollPending!=0)
      {

       scrollPending=0;
       // LEFT lowers both x bounds and RIGHT raises them. The F.fI(0,50000) term is added before
       // F.tI.
       if (gameAction==LEFT)
       {
        xMin-=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
        xMax-=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
       }
       if (gameAction==RIGHT)
       {
        xMin+=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
        xMax+=F.tI(F.M(F.M(xUnitsPerPixel, F.fI(0,30000)),F.fI(I.getWidth()))+F.fI(0,50000));
       }
       if (gameAction==UP)
       {
        // UP raises both y bounds and DOWN lowers them, so the view shifts while the range width
        // stays the same.
        viewYMin+=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
        viewYMax+=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
       }
       if (gameAction==DOWN)
       {
        viewYMin-=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
        viewYMax-=F.tI(F.M(F.M(yUnitsPerPixel, F.fI(0,30000)),F.fI(I.getHeight()))+F.fI(0,50000));
       }
       // The shifted bounds differ from the cached ones, so the next pass runs the full redraw.
       continue;
      }
      // Ok, or a nonzero actionPending, ends the loop and returns to the input screen.
      break;
     }

         showInputScreen();



}

    public static void resetView()  throws Exception {
         // The default view is -10 to 10 on both axes with the medium step. R calls this after
         // setting mediumStep, so step becomes 3 or 8 there.
         xMin=-10;
         xMax=10;
         viewYMin=-10;
         viewYMax=10;
         step=mediumStep;
    }

public static void saveSettings()  throws Exception {
    // Each bound pair is taken only when min is strictly below max. 5 and 5 is rejected, and a
    // rejected pair leaves the old bounds in place.
    if (S.parseInt(FS.ja(xMinField))<S.parseInt(FS.ja(xMaxField))) {
        xMin=S.parseInt(FS.ja(xMinField));
        xMax=S.parseInt(FS.ja(xMaxField));
    } else {
        showError("X Min должен быть меньше  X Max");
    }
    // The y pair is checked on its own, so a valid x pair is kept even if y fails.
    if (S.parseInt(FS.ja(yMinField))<S.parseInt(FS.ja(yMaxField))) {
        viewYMin=S.parseInt(FS.ja(yMinField));
        viewYMax=S.parseInt(FS.ja(yMaxField));
    } else {
        showError("Y Min должен быть меньше Y Max");
    }
    // step follows the first of the three item ids, tested max, medium, low, for which
    // FS.L(precisionChoice, id) is nonzero. If none matches, step is unchanged.
    if (FS.L(precisionChoice,maxPrecisionItem)!=0) {
        step=1;
    } else if (FS.L(precisionChoice,mediumPrecisionItem)!=0) {
        step=mediumStep;
    } else if (FS.L(precisionChoice,lowPrecisionItem)!=0) {
        step=lowStep;
    }
}


	// Режим точности построения графиков
	
	// Переменные для хранения пределов вывода диаграмм
	
	// Редактируемое выражение
	
	
	// Индексы пунктов меню операций
	public static int addItem;
	/**
	 * These ids, from addItem to cscItem, each hold the index List.append returned in
	 * showPasteScreen. The matching chain there compares them with the selected index.
	 */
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
	public static Command saveCommand;
	public static Command cancelCommand;
	public static Command pasteCommand;
	
	// Id меню режимов построения
	
	// id полей формы настроек 
	
	// Значения режима точности
	
	/**
	 * Форма настроек пределов и точности построения графиков.
	 */
	public static void showSettings() throws Exception {
		// A new form each time, so the fields below always start from the current settings.
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);

		FW.CD = FW.F;

		// The fields are preset with the current bounds as decimal text and accept up to 20
		// numeric characters.
		xMinField = FS.Lj("X Min", new StringBuffer().append("").append(
				xMin).toString(), 20, TextField.NUMERIC);
		xMaxField = FS.Lj("X Max", new StringBuffer().append("").append(
				xMax).toString(), 20, TextField.NUMERIC);
		yMinField = FS.Lj("Y Min", new StringBuffer().append("").append(
				viewYMin).toString(), 20, TextField.NUMERIC);
		yMaxField = FS.Lj("Y Max", new StringBuffer().append("").append(
				viewYMax).toString(), 20, TextField.NUMERIC);
		
		// Each item id is the position its item gets, so it depends on which branch below runs. If
		// step matches none of the three values, no items are added and the item ids keep
		// whatever they held before.
		precisionChoice = FS.Lj("Точность построения графиков(влияет на скорость)", Choice.EXCLUSIVE);
		// Текущий режим идёт первым в списке
		if (step == 1) {
			// step is tested against 1 before the other two modes, so if mediumStep or
			// lowStep also equals 1, this ordering is the one used.
			maxPrecisionItem = FS.I(precisionChoice, "Максимальная(медленно)");
			mediumPrecisionItem = FS.I(precisionChoice, "Средняя");
			lowPrecisionItem = FS.I(precisionChoice, "Низкая(быстро)");
		} else if (step == mediumStep) {
			mediumPrecisionItem = FS.I(precisionChoice, "Средняя");
			maxPrecisionItem = FS.I(precisionChoice, "Максимальная(медленно)");
			lowPrecisionItem = FS.I(precisionChoice, "Низкая(быстро)");
		} else if (step == lowStep) {
			lowPrecisionItem = FS.I(precisionChoice, "Низкая(быстро)");
			mediumPrecisionItem = FS.I(precisionChoice, "Средняя");
			maxPrecisionItem = FS.I(precisionChoice, "Максимальная(медленно)");
		}
		
		// Save is EXIT-typed and the default-view command reuses okCommand. The action is picked
		// by identity below, not by type.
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
			Thread.sleep(50);
			lastCommand = FW.LC;
			FW.LC = null;
		} while (lastCommand == null);
		
		// Only Save validates and stores the fields. Cancel changes nothing.
		if (lastCommand == saveCommand) {
			saveSettings();
		}
		// The default-view command discards the typed values and calls resetView.
		if (lastCommand == okCommand) {
			resetView();
		}
		
		// Every choice ends here, back on the input screen.
		showInputScreen();
	}
	
	public static void showPasteScreen() throws Exception {
		// This Form is replaced on screen at once by the List below.
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		
		pasteCommand = new Command("Вставить", Command.EXIT, 1);
		exitCommand = new Command("Назад", Command.OK, 2);
		
		// An IMPLICIT list of 39 entries. Each index variable gets the position List.append
		// returns, from closeBracketItem at 0 to heavisideItem at 38.
		FW.L = new List("Операции", Choice.IMPLICIT);
		Display.getDisplay(FW.fw).setCurrent(FW.L);
		FW.CD = FW.L;
		
		FW.L.setCommandListener(FW.fw);
		closeBracketItem = FW.L.append(") :Скобка", null);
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
        ctanItem = FW.L.append("ctan(a) :Котангенс", null);
        secItem = FW.L.append("sc(a) :Секанс", null);
        cscItem = FW.L.append("csc(a) :Косеканс", null);
        asinItem = FW.L.append("asin(a) :Арксинус", null);
        acosItem = FW.L.append("acos(a) :Арккосинус", null);
        atanItem = FW.L.append("atan(a) :Арктангенс", null);
        sinhItem = FW.L.append("sh(a) :Гип.синус", null);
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
        
		// Both commands are added to the list. Selection is read later through getSelectedIndex,
		// not from the command.
		FW.CD.addCommand(pasteCommand);
		FW.CD.addCommand(exitCommand);
		// Ждём нажатия команды
		do {
			Thread.sleep(50);
			lastCommand = FW.LC;
			FW.LC = null;
		} while (lastCommand == null);
		
		// Любая команда, кроме «Назад», вставляет выбранную операцию
		if (lastCommand != exitCommand) {
	        // Any command other than "Назад" reaches this chain, and the current selection decides
	        // what is appended. If inputExpression is null, StringBuffer.append writes "null", so the
	        // result starts with "null".
	        if (FW.L.getSelectedIndex() == closeBracketItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append(')').toString();
	        } else if (FW.L.getSelectedIndex() == addItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('+').toString();
	        } else if (FW.L.getSelectedIndex() == subtractItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('-').toString();
	        } else if (FW.L.getSelectedIndex() == multiplyItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('*').toString();
	        } else if (FW.L.getSelectedIndex() == divideItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('/').toString();
	        } else if (FW.L.getSelectedIndex() == bracketsItem) {
	            // The paired entries add both brackets, leaving the cursor's content to be typed
	            // between them.
	            inputExpression = new StringBuffer().append(inputExpression).append("()").toString();
	        } else if (FW.L.getSelectedIndex() == variableItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('x').toString();
	        } else if (FW.L.getSelectedIndex() == piItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("pi").toString();
	        } else if (FW.L.getSelectedIndex() == eItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('e').toString();
	        } else if (FW.L.getSelectedIndex() == factorialItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append('!').toString();
	        } else if (FW.L.getSelectedIndex() == expItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("exp()").toString();
	        } else if (FW.L.getSelectedIndex() == lnItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("ln()").toString();
	        } else if (FW.L.getSelectedIndex() == lgItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("lg()").toString();
	        } else if (FW.L.getSelectedIndex() == logItem) {
	            // Two-argument entries get "(,)" so the comma evalFunctions needs is already in
	            // place.
	            inputExpression = new StringBuffer().append(inputExpression).append("log(,)").toString();
	        } else if (FW.L.getSelectedIndex() == powItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("pow(,)").toString();
	        } else if (FW.L.getSelectedIndex() == sqrtItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("sqrt()").toString();
	        } else if (FW.L.getSelectedIndex() == sqrItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("sqr()").toString();
	        } else if (FW.L.getSelectedIndex() == sinItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("sin()").toString();
	        } else if (FW.L.getSelectedIndex() == cosItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("cos()").toString();
	        } else if (FW.L.getSelectedIndex() == tanItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("tan()").toString();
	        } else if (FW.L.getSelectedIndex() == ctanItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("ctan()").toString();
	        } else if (FW.L.getSelectedIndex() == asinItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("asin()").toString();
	        } else if (FW.L.getSelectedIndex() == acosItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("acos()").toString();
	        } else if (FW.L.getSelectedIndex() == atanItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("atan()").toString();
	        } else if (FW.L.getSelectedIndex() == absItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("abs()").toString();
	        } else if (FW.L.getSelectedIndex() == truncItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("trunc()").toString();
	        } else if (FW.L.getSelectedIndex() == fracItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("frac()").toString();
	        } else if (FW.L.getSelectedIndex() == toDegItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("todeg()").toString();
	        } else if (FW.L.getSelectedIndex() == toRadItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("torad()").toString();
	        } else if (FW.L.getSelectedIndex() == kronItem) {
	            inputExpression = new StringBuffer().append(inputExpression).append("kron(,)").toString();
	        } else if (FW.L.getSelectedIndex() == secItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("sc()").toString();
	        } else if (FW.L.getSelectedIndex() == cscItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("csc()").toString();
	        } else if (FW.L.getSelectedIndex() == heavisideItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("h()").toString();
	        } else if (FW.L.getSelectedIndex() == sinhItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("sh()").toString();
	        } else if (FW.L.getSelectedIndex() == cschItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("csch()").toString();
	        } else if (FW.L.getSelectedIndex() == coshItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("ch()").toString();
	        } else if (FW.L.getSelectedIndex() == sechItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("sch()").toString();
	        } else if (FW.L.getSelectedIndex() == tanhItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("th()").toString();
	        } else if (FW.L.getSelectedIndex() == cothItem) {
	        	inputExpression = new StringBuffer().append(inputExpression).append("cth()").toString();
	        } else {
	        	showError("Неизвестный пункт меню");
	        } 
		}
		// The input screen shows the extended text in its TextBox, ready for editing.
		showInputScreen();
	}

	public static String version;
	public static String outputText;
	public static Command aboutCommand;
	public static Command indefiniteIntegralCommand;
	public static int requestResult;
	public static Command graphCommand;
	/**
	 * -1 once the user has been told about a newer version. loadDataAndShow alerts only while it
	 * is 0; checkForUpdates sets it.
	 */
	public static int updateNotified;
	public static Command auxCommand;
	public static Command updateCheckCommand;
	/**
	 * Filled once in R by readImei and sent in every cookie.
	 */
	public static String imei;
	public static Command matricesCommand;
	public static Command derivativeCommand;
	public static String language;
	public static String editionName;
	public static Command definiteIntegralCommand;

	public static void loadDataAndShow() throws Exception {
		// An empty input goes to showError and back to the input screen before any request is
		// made.
		if (inputExpression.compareTo("") == 0) {
			showError("\u041f\u0443\u0441\u0442\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430");
		}
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		// This form's one command makes the read loop below return to the input screen when
		// chosen.
		okCommand = new Command("\u041e\u0442\u043c\u0435\u043d\u0430", Command.OK, 1);
		FW.CD.addCommand(okCommand);
		appendIndex = FW.F.append("\u0418\u0434\u0451\u0442 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445...");
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		String phoneLocale;
		String platform;
		// "integral", or order 1, takes the cookie without an order field. For a third-order
		// derivative the cookie reads "ver=2.2;action=derivative;order=3;imei=…;lang=ru;mode=…"
		// and so on.
		if (actionName.compareTo("integral") == 0 | derivativeOrder == 1) {
			String cookie = "ver=" + version;
			cookie += ";action=" + actionName;
			cookie += ";imei=" + imei;
			cookie += ";lang=" + language;
			cookie += ";mode=" + editionName;
			// A missing locale or platform property is sent as an empty value instead of "null".
			phoneLocale = System.getProperty("microedition.locale");
			if (phoneLocale == null) {
				phoneLocale = new String(); }
			cookie += ";phonelang=" + phoneLocale;
			platform = System.getProperty("microedition.platform");
			if (platform == null) {
				platform = new String(); }
			// ';' separates the cookie fields, so any ';' in the platform text becomes "-!-".
			platform = replaceSymbol(String.valueOf(';'), "-!-", platform);
			cookie += ";platform=" + platform;
			// func is evalText, the lowercased input set by showInputScreen.
			cookie += ";func=" + evalText;
			// The cookie string goes to Lib_proweb.q_property under the name "Cookie" before the
			// request call.
			Lib_proweb.q_property("Cookie", cookie);
		} else {
			String cookie = "ver=" + version;
			cookie += ";action=" + actionName;
			cookie += ";order=" + derivativeOrder;
			cookie += ";imei=" + imei;
			cookie += ";lang=" + language;
			cookie += ";mode=" + editionName;
			phoneLocale = System.getProperty("microedition.locale");
			if (phoneLocale == null) {
				phoneLocale = new String(); }
			cookie += ";phonelang=" + phoneLocale;
			platform = System.getProperty("microedition.platform");
			if (platform == null) {
				platform = new String(); }
			platform = replaceSymbol(String.valueOf(';'), "-!-", platform);
			cookie += ";platform=" + platform;
			cookie += ";func=" + evalText;

			Lib_proweb.q_property("Cookie", cookie);
		}
		// The request is made with "GET"; its return value is kept in requestResult and not
		// checked here.
		requestResult = Lib_proweb.q_request("http://calc-server.example/fncalc/talk/", "GET", "", "auto");
		// The first read is taken before the loop, so a reply already holding the end marker skips
		// the wait.
		outputText = new String(Lib_proweb.get_stream());
		// read until the server's end marker; any command meanwhile returns to the input screen
		while (outputText.indexOf("!!fnend") == -1) {
			outputText = new String(Lib_proweb.get_stream());
			Thread.sleep(100);
			lastCommand = FW.LC;
			FW.LC = null;
			if (lastCommand != null) {
				showInputScreen();
			}
		}
		// Lib_parse.line gets the reply and "!!". Entries 0 to 3 are then read through
		// Lib_parse.get.
		Lib_parse.line(outputText, "!!");
		// Entry 0 must be "ok", "badfunc" or "message"; anything else is reported as a connection
		// error.
		if ((Lib_parse.get(0).compareTo("ok") == 0) | (Lib_parse.get(0).compareTo("badfunc") == 0) | (Lib_parse.get(0).compareTo("message") == 0)) {
			outputText = new String(Lib_parse.get(2));
			// A non-empty error text from Lib_proweb replaces the result text.
			if (Lib_proweb.get_error().compareTo("") != 0) {
				outputText = new String("- - - \u041e\u0448\u0438\u0431\u043a\u0430: " + Lib_proweb.get_error());
			}
			// Lib_proweb.close runs before any alert, so the alerts below wait with the connection
			// closed.
			Lib_proweb.close();
			// the server reports another version and the user has not been told yet
			if (Lib_parse.get(1).compareTo(version) != 0 & updateNotified == 0) {
				updateNotified = -1;
				String latestVersion = Lib_parse.get(1);
				showAlert("\u0412\u0430\u0448\u0430 \u0432\u0435\u0440\u0441\u0438\u044f Fncalc \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u0430. \u041f\u043e\u0441\u043b\u0435\u0434\u043d\u044f\u044f \u0432\u0435\u0440\u0441\u0438\u044f - " + latestVersion + ". \u0423 \u0412\u0430\u0441 \u0432\u0435\u0440\u0441\u0438\u044f - " + version + ". \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0437\u0430\u0439\u0434\u0438\u0442\u0435 \u043d\u0430 \u0441\u0430\u0439\u0442 www.calc-server.example/fncalc/ \u0438 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044e\u044e \u0432\u0435\u0440\u0441\u0438\u044e.");
			}
			// "message" shows entry 3 as an alert and then still builds the result form below.
			if (Lib_parse.get(0).compareTo("message") == 0) {
				showAlert(Lib_parse.get(3));
			}
			// "badfunc" shows entry 3 and skips the result form.
			if (Lib_parse.get(0).compareTo("badfunc") == 0) {
				showAlert(Lib_parse.get(3));
			} else {
				// The result screen offers eight commands that lead on to the other tools with the
				// same input.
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
				// The sentence wording depends on actionName; the derivative form includes
				// derivativeOrder.
				if (actionName.compareTo("integral") == 0) {
					outputText = new String("\u041d\u0435\u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d\u043d\u044b\u0439 \u0438\u043d\u0442\u0435\u0433\u0440\u0430\u043b \u043e\u0442: " + inputExpression + " \u0440\u0430\u0432\u0435\u043d : " + outputText);
				} else {
					outputText = new String("\u041f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u043d\u0430\u044f " + derivativeOrder + "-\u0433\u043e \u043f\u043e\u0440\u044f\u0434\u043a\u0430 \u043f\u043e X \u043e\u0442: " + inputExpression + " \u0440\u0430\u0432\u043d\u0430 : " + outputText);
				}
				appendIndex = FW.F.append(outputText);
				Display.getDisplay(FW.fw).setCurrent(FW.F);
				FW.CD = FW.F;
				// Runs its tests only when compatFlag is 0.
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
				// Each of these screens ends in showInputScreen. Plain Ok falls through to the
				// call after this block.
				if (lastCommand == graphCommand) { plotExpression(); }
				if (lastCommand == definiteIntegralCommand) { askIntegralRange(); }
				if (lastCommand == indefiniteIntegralCommand) { askIndefiniteIntegral(); }
				if (lastCommand == derivativeCommand) { askDerivativeOrder(); }
				if (lastCommand == cmdSettings) { showSettings(); }
				if (lastCommand == aboutCommand) { showSplashScreen(); }
			}
		} else {
			// Any status other than the three expected ones gets the connection-error alert.
			showAlert("\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c");
		}
		// Every path through the method ends here.
		showInputScreen();
	}

	public static void showInputScreen() throws Exception {
		// Each pass is one calculation: the input box, then its result.
		for (;;) {
		// Each pass rebuilds the screen, so commands and the TextBox are fresh objects.
		FW.F = new Form(new String());
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		pasteCommand = new Command("\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c", Command.EXIT, 1);
		// The TextBox title depends on compatFlag. It holds up to 200 characters, preset with the
		// last input.
		if (compatFlag != 0) {
			FW.TB = new TextBox("fncalc lite", inputExpression, 200, TextField.ANY);
			Display.getDisplay(FW.fw).setCurrent(FW.TB);
			FW.CD = FW.TB;
			FW.TB.setCommandListener(FW.fw);
		} else {
			FW.TB = new TextBox("fncalc", inputExpression, 200, TextField.ANY);
			Display.getDisplay(FW.fw).setCurrent(FW.TB);
			FW.CD = FW.TB;
			FW.TB.setCommandListener(FW.fw);
		}
		// Commands are new objects on each pass, so the identity tests below match only this
		// pass's objects.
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
		// Twelve commands in all.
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
		// variableText is cleared so the first x met during evaluation prompts through
		// readVariableValue.
		variableText = new String("");
		do {
			Thread.sleep(50);
			lastCommand = FW.LC;
			FW.LC = null;
		} while (lastCommand == null);
		// Lowercasing lets "PI" and "E" match the constant checks below. evalText keeps this
		// lowercased copy for the request cookie.
		inputExpression = new String(FW.TB.getString()).toLowerCase();
		evalText = new String(inputExpression);
		// Exit destroys the application before any evaluation.
		if (lastCommand == exitCommand) {
			FW.fw.destroyApp(true);
			Thread.currentThread().join();
			Thread.sleep(1000);
		}
		// Typing "test" runs the checks in checkCompatibility. Evaluation of the text still
		// follows.
		if (inputExpression.compareTo("test") == 0) {
			checkCompatibility();
		}
		// Each of these ends by calling showInputScreen, whose loop has no exit. Only a command
		// matching none of them, such as Ok, reaches the evaluation below.
		if (lastCommand == graphCommand) { plotExpression(); }
		if (lastCommand == definiteIntegralCommand) { askIntegralRange(); }
		if (lastCommand == indefiniteIntegralCommand) { askIndefiniteIntegral(); }
		if (lastCommand == derivativeCommand) { askDerivativeOrder(); }
		if (lastCommand == matricesCommand) { showMatrices(); }
		if (lastCommand == cmdSettings) { showSettings(); }
		if (lastCommand == pasteCommand) { showPasteScreen(); }
		if (lastCommand == aboutCommand) { showSplashScreen(); }
		if (lastCommand == updateCheckCommand) { checkForUpdates(); }
		if (lastCommand == clearCommand) { clearExpression(); }
		// These constants bypass evaluation and parseNumber, so all 30 significant digits reach
		// normalizeNumber unchanged.
		if (inputExpression.compareTo("pi") == 0) { expression = new String("3.14159265358979323846264338327"); }
		else if (inputExpression.compareTo(String.valueOf('e')) == 0) { expression = new String("2.71828182845904523536028747135"); }
		else {
			// Brackets, functions and operators are reduced. The result text is left in
			// expression.
			evaluateParens();
			if (expression.compareTo("") != 0) {
				// The reduced text is parsed and reformatted by F.tS. An empty result is left as
				// is.
				expression = new String("" + F.tS(parseNumber(expression)));
			}
		}
		// The result screen has six commands. Ok is EXIT-typed and simply ends this pass.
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
		// When x was used during evaluation, variableText is set, and the line starts with the
		// typed x value.
		if (inputExpression.compareTo("") != 0) {
			if (variableText.compareTo("") != 0) {
				outputText = new String("\u041f\u0440\u0438 \u0445=" + xValueText + " ; " + inputExpression + " = " + normalizeNumber(expression));
			} else {
				outputText = new String(inputExpression + " = " + normalizeNumber(expression));
			}
		} else {
			outputText = new String("\u041f\u0443\u0441\u0442\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430");
		}
		// normalizeNumber reformats the value as a plain integer only in the lite case it handles.
		appendIndex = FW.F.append(outputText);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD = FW.F;
		// Runs its tests only when compatFlag is 0.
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
		// These screens end in showInputScreen. Any other command lets the loop start a new pass.
		if (lastCommand == graphCommand) { plotExpression(); }
		if (lastCommand == definiteIntegralCommand) { askIntegralRange(); }
		if (lastCommand == cmdSettings) { showSettings(); }
		if (lastCommand == aboutCommand) { showSplashScreen(); }
		// After the result screen is handled, the loop goes back to the input box.
		}
	}


	// variable for Key Control
	public static int displayMode;
	public static int cursorColumn;
	public static int cellWidth;
	public static int answerValue;
	public static int bufferIndex;
	public static String appTitle;
	public static int scrollY;
	public static int startupState;
	public static int charsPerLine;
	public static String statusText;
	public static int operatorIndex;
	public static String errorText;
	public static int angleUnit;
	public static int inputCursor;
	public static String aboutText;
	public static int bufferEnd;
	public static int buildFlag;
	public static String deviceInfo;
	public static Command helpCommand;
	public static int firstInputId;
	public static Command backListCommand;
	public static int blockIndex;
	public static String expressionText;
	public static String bodyText;
	public static int ninthValue;
	public static int eighthValue;
	public static int tenthValue;
	public static String versionText;
	public static int borderX;
	public static int ceState;
	public static String argument;
	public static int cellDirty;
	public static int bracketGroup;
	public static int cellFilled;
	public static int cursorJump;
	public static int colorSet;
	public static int commandIndex;
	public static Command equCommand;
	public static int cell11;
	public static int decimalCount;
	public static int debugLevel;
	public static int errorCode;
	public static int columnOffset;
	public static int digitGroup;
	public static int digitIndex;
	public static int fgValue;
	public static int durationValue;
	public static int displayShift;
	public static int drawRow;
	public static int decimalPlaces;
	public static int displayMargin;
	public static int downCount;
	public static int dragZone;
	public static int deltaX;
	public static int dividerPos;
	public static int exponentEnabled;
	public static int editCount;
	public static String editText;
	public static int entryType;
	public static int entryIndex;
	public static int equalsPressed;
	public static int elementMode;
	public static int elementLength;
	public static int bracketLevel;
	public static int editPos;
	public static int elementStart;
	public static int fontBaseline;
	public static String formulaText;
	public static int evalMode;
	public static Command closeCommand;
	public static int functionCount;
	public static Command clearFormCommand;
	public static int gotoMode;
	public static int graphGrid;
	public static Command plotCommand;
	public static int graphColor;
	public static int fillQuality;
	public static int functionKey;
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
	public static int graphBottom;
	public static int graphFlag;
	public static int graphJump;
	public static int graphHeight;
	public static String graphTitle;
	public static int graphMode;
	public static int graphPoints;
	public static int graphScale;
	public static int graphX;
	public static int graphUnit;
	public static int graphTop;
	public static int graphWidth;
	public static Command getCommand;
	public static int fullScreen;
	public static int historyOffset;
	public static int historyJump;
	public static int historyIndex;
	public static int historyCount;
	public static String currentScreenTag;
	public static int historyHead;
	public static Command backCommand;
	public static String footerText;
	public static int historyMax;
	public static int historyUsed;
	public static int hintWidth;
	public static Command menuCommand;
	public static int inputGroup;
	public static int inputCount;
	public static int inputBase;
	public static int inputEnd;
	public static String insertText;
	public static Command selectCommand;
	public static Command historyCommand;
	public static int inputLimit;
	public static int inputStart;
	public static int inputRow;
	public static int inputPos;
	public static int itemWidth;
	public static int jumpAmount;
	public static int itemSize;
	public static int jumpEnd;
	public static int jumpFlag;
	public static int keyEvent;
	public static String keyText;
	public static int jumpOffset;
	public static int joinCount;
	public static int jumpUnit;
	public static String bufferText;
	public static int jumpWidth;
	public static int keyDelay;
	public static Command keyCommand;
	public static int keyCount;
	public static int keyHold;
	public static int keyIndex;
	public static int keyOffset;
	public static int lineCount;
	public static int keyQueue;

	/**
	 * Makes T the current screen, draws the splash into the off-screen image through G, and blocks
	 * until a key or a pending action arrives, then hands over to showInputScreen.
	 */
	public static void showSplashScreen() throws Exception {
		pendingRedraw = 0;
		Display.getDisplay(FW.fw).setCurrent(T);
		FW.CD = T;
		G.setColor(250, 254, 224);
		G.fillRect(0, 0, I.getWidth(), I.getHeight());
		G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		G.setColor(39, 1, 1);
		// Each line is centred as (image width - text width) / 2. The anchor is TOP | LEFT, so y
		// is the top of the text. The title sits two font heights above the vertical middle.
		G.drawString(appTitle, (I.getWidth() - G.getFont().stringWidth(appTitle)) / 2,
				F.tI(F.fI(I.getHeight() / 2)) - 2 * G.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
		// This line sits one font height above the middle plus 2 px.
		G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		G.drawString("by Sample Author", (I.getWidth() - G.getFont().stringWidth("by Sample Author")) / 2,
				2 + F.tI(F.fI(I.getHeight() / 2)) - G.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
		// The next two lines stack downward from the middle plus 2 px, one small-font height apart.
		G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		G.drawString(versionText, (I.getWidth() - G.getFont().stringWidth(versionText)) / 2,
				2 + F.tI(F.fI(I.getHeight() / 2)), Graphics.TOP | Graphics.LEFT);
		G.drawString("www.author.example/fncalc/",
				(I.getWidth() - G.getFont().stringWidth("www.author.example/fncalc/")) / 2,
				2 + F.tI(F.fI(I.getHeight() / 2)) + G.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
		G.setColor(0, 0, 0);
		G.drawString("Press any key", (I.getWidth() - G.getFont().stringWidth("Press any key")) / 2,
				I.getHeight() - G.getFont().getHeight() - 2, Graphics.TOP | Graphics.LEFT);
		T.repaint();
		T.serviceRepaints();
		// plottedExpression is emptied so a later plot of any non-empty expression redraws.
		plottedExpression = new String("");
		// wait for a key press or a pending action
		while (true) {
			int key = KC;
			KC = 0;
			// A nonzero actionPending also ends the wait, but it is not cleared here, so the
			// pending action is still set when showInputScreen starts.
			if (key != 0 || actionPending != 0) {
				break;
			}
			Thread.sleep(100);
		}
		showInputScreen();
	}

	public static String readImei() throws Exception {
		String imeiText;

		// Six property keys are tried in the order shown, and the first non-empty value wins. With
		// none set, the result is "0".
		String property = new String();

		//Samsung
		property = System.getProperty("com.samsung.imei");
		// A missing property is treated as empty so the comparison below works.
		if (property == null) {
			property = new String();
		}
		if (property.compareTo("") != 0) {
			// The property is read a second time for the value; the same null guard applies.
			String value = System.getProperty("com.samsung.imei");
			if (value == null) {
				value = new String();
			}
			imeiText = new String(value);
		} else {
			//Sony Ericsson
			property = System.getProperty("com.sonyericsson.imei");
			if (property == null) {
				property = new String();
			}
			if (property.compareTo("") != 0) {
				String value = System.getProperty("com.sonyericsson.imei");
				if (value == null) {
					value = new String();
				}
				imeiText = new String(value);
			}
			else {
				property = System.getProperty("IMEI");
				if (property == null) {
					property = new String();
				}
				if (property.compareTo("") != 0) {
					String value = System.getProperty("IMEI");
					if (value == null) {
						value = new String();
					}
					imeiText = new String(value);
				}
				else {
					//Motorola
					property = System.getProperty("com.motorola.IMEI");
					if (property == null) {
						property = new String();
					}
					if (property.compareTo("") != 0) {
						String value = System.getProperty("com.motorola.IMEI");
						if (value == null) {
							value = new String();
						}
						imeiText = new String(value);
					}
					else {
						property = System.getProperty("phone.imei");
						if (property == null) {
							property = new String();
						}
						if (property.compareTo("") != 0) {
							String value = System.getProperty("phone.imei");
							if (value == null) {
								value = new String();
							}
							imeiText = new String(value);
						}
						else {
							//Nokia
							property = System.getProperty("com.nokia.IMEI");
							if (property == null) {
								property = new String();
							}
							if (property.compareTo("") != 0) {
								String value = System.getProperty("com.nokia.IMEI");
								if (value == null) {
									value = new String();
								}
								imeiText = new String(value);
							} else {
								// "0" stands in when no key yields a value.
								imeiText = new String(String.valueOf('0'));
							}
						}
					}
				}
			}
		}
		return imeiText;
	}

	public static void R() throws Exception {
		// RNG and IC are created here, and no other code shown uses them.
		RNG = new Random();
		IC = new int[25];

		//Key code
		KC = 0;
		KP = 0;

		//Display mode
		displayMode = 0;

		fgValue = 0;

		savedInnerText = new String();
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
		xValueStep = 0;
		derivativeOrder = 0;
		jumpEnd = 0;
		precisionChoice = 0;
		entryType = 0;
		mediumPrecisionItem = 0;
		lowPrecisionItem = 0;
		mediumStep = 0;
		lowStep = 0;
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
		step = 0;
		cellWidth = 0;
		nextXPixel = 0;
		bufferIndex = 0;
		cachedXMin = 0;
		cachedXMax = 0;
		cachedYMin = 0;
		cachedYMax = 0;
		cachedStep = 0;
		curXPixel = 0;
		ceState = 0;
		itemWidth = 0;
		editText = new String();
		outputText = new String();
		variableAllowed = 0;
		historyJump = 0;
		xMin = 0;
		startXPixel = 0;
		xMax = 0;
		viewYMin = 0;
		graphScale = 0;
		viewYMax = 0;
		matchIndex = 0;
		parsedValue = 0;
		keyCount = 0;
		fontBaseline = 0;
		decimalCount = 0;
		commaIndex = 0;
		firstArgument = 0;
		fillQuality = 0;
		variableResult = new String();
		formulaText = new String();
		bodyText = new String();
		savedExpression = new String();
		insertText = new String();
		statusText = new String();
		formValue = 0;
		graphJump = 0;
		dragZone = 0;
		savedCloseIndex = 0;
		jumpFlag = 0;
		graphFlag = 0;
		savedArgumentEnd = 0;
		equalsPressed = 0;
		passCount = 0;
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
		ctanItem = 0;
		drawRow = 0;
		functionMode = 0;
		columnOffset = 0;
		answerValue = 0;
		closeBracketItem = 0;
		// Placeholder commands with empty labels. Screens replace them with their own objects
		// before they compare against them.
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
		evalText = new String();
		inputExpression = new String();
		plottedExpression = new String();
		fontUnit = 0;
		versionText = new String();
		version = new String();
		language = new String();
		editionName = new String();
		appTitle = new String();
		closeIndex = 0;
		groupStart = 0;
		openIndex = 0;
		innerText = new String();
		expression = new String();
		errorText = new String();
		functionCount = 0;
		nameEnd = 0;
		bracketsItem = 0;
		expressionText = new String();
		argumentStart = 0;
		argumentEnd = 0;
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
		variableText = new String();
		xMinField = 0;
		xMaxField = 0;
		yMinField = 0;
		yMaxField = 0;
		xValueField = 0;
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
		lineText = new String();
		lineIndex = 0;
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

		// More placeholder commands, so removeCommand and identity tests never see null.
		cancelCommand = new Command(new String(), Command.SCREEN, 1);
		backCommand2 = new Command(new String(), Command.SCREEN, 1);
		backCommand = new Command(new String(), Command.SCREEN, 1);
		listOkCommand = new Command(new String(), Command.SCREEN, 1);
		screenCommand = new Command(new String(), Command.SCREEN, 1);
		clearCommand = new Command(new String(), Command.SCREEN, 1);
		helpCommand = new Command(new String(), Command.SCREEN, 1);
		pasteCommand = new Command(new String(), Command.SCREEN, 1);
		clearFormCommand = new Command(new String(), Command.SCREEN, 1);
		historyCommand = new Command(new String(), Command.SCREEN, 1);
		otherCommand = new Command(new String(), Command.SCREEN, 1);

		startupState = 0;

		//Compatibility check
		compatFlag = -1;
		commandsInstalled = 0;
		fullScreen = -1;

		// With compatFlag -1, this call skips all the tests.
		checkCompatibility();

		// Sent in every cookie as the lang field.
		language = new String("ru");

		// With compatFlag -1, commandsInstalled 0 and fullScreen -1, the edition name becomes
		// "lite_nosensor_fs".
		if (compatFlag != 0) {
			editionName = new String("lite");
		} else {
			editionName = new String("standard");
		}

		if (commandsInstalled != 0) {
			editionName += "_sensor";
		} else {
			editionName += "_nosensor";
		}

		// fullScreen is -1 here, so "_fs" is always the suffix.
		if (fullScreen != 0) {
			editionName += "_fs";
		} else {
			editionName += "_nofs";
		}

		// versionText is derived from version, giving "Ver. 2.2".
		version = new String("2.2");
		versionText = new String("Ver. " + version);

		if (compatFlag != 0) {
			appTitle = new String("FNCALC lite");
		} else {
			appTitle = new String("FNCALC");
		}
		fontUnit = 0;

		pendingRedraw = 0;

		// x is allowed in expressions from the start.
		variableAllowed = -1;

		// Images wider than 239 px get steps 8 and 16, narrower ones 3 and 5. resetView below
		// copies mediumStep into step.
		if (I.getWidth() > 239) {
			mediumStep = 8;
			lowStep = 16;
		} else {
			mediumStep = 3;
			lowStep = 5;
		}

		// The identifier is read once at startup and reused by every request.
		imei = new String(readImei());

		resetView();

		// These copies must come after resetView. Copied earlier, they would capture the zeroes
		// set by the reset above.
		cachedXMin = xMin;
		cachedXMax = xMax;
		cachedYMin = viewYMin;
		cachedYMax = viewYMax;
		cachedStep = step;

		// Empty input text, so the first TextBox starts blank.
		inputExpression = new String("");
		formulaText = new String("");
		editText = new String("");
		outputText = new String("");

		appendIndex = -1;
		gotoMode = 0;
		downCount = 0;
		checkFlagA = 0;

		// The axes sit at half the image width and height, passed through F.fI and F.tI.
		axisX = F.tI(F.fI(I.getWidth() / 2));
		axisY = F.tI(F.fI(I.getHeight() / 2));

		// appTitle and versionText must be set before this call, because the splash draws them.
		showSplashScreen();

		// The exit test -1 == 0 is never true, so this thread would only sleep in 100 ms steps
		// from here.
		while (true) {
			if (-1 == 0) {
				break;
			}
			Thread.sleep(100);
		}
		FW.fw.destroyApp(true);
	}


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
	/**
	 * Holds the rewritten text between passes of the three reduction loops. It starts as
	 * expression plus "lol", so the first comparison cannot match.
	 */
	public static String resultText;

	public static int isOperator(int character) throws Exception {
		// Returns 0 for * / + - ! ( ) and -1 for any other character, the same 0/-1 convention as
		// isNameChar.
		operatorFlag = -1;
		if (('*' == character ? -1 : 0) != 0) {
			operatorFlag = 0;//данный символ занимает!
		}
		if (('/' == character ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('+' == character ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('-' == character ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('!' == character ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if (('(' == character ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		if ((')' == character ? -1 : 0) != 0) {
			operatorFlag = 0;
		}
		return operatorFlag;
	}

	//вычисление факториала
	public static int factorial(int n) throws Exception {

		// With compatFlag nonzero the lower limit of 9 applies; the limit of 12 is checked
		// separately. 12! = 479001600 still fits in an int, while 13! = 6227020800 does not.
		if (((n <= 9 ? 0 : -1) & compatFlag) != 0) {
			showError("Fncalc lite вычисляет факториал только от чисел меньше 10");
		}
		if ((n <= 12 ? 0 : -1) != 0) {
			showError("Fncalc вычисляет факториал только от чисел меньше 13");
		}
		// The loop multiplies 1 up to n. For n 5, factor runs 1 to 5 and the product is 120. n 0
		// skips the loop and returns 1.
		factor = 1;
		factorialValue = 1;
		// (factor == n+1 ? 0 : -1) != 0 reads as factor != n + 1.
		while ((factor == n+1 ? 0 : -1) != 0) {
			factorialValue *= factor;
			factor++;
		}
		return factorialValue;
	}

	//вычисление факториала
	public static void evalFactorial() throws Exception {
		leftStart = -1;
		// The "lol" suffix makes resultText differ from expression, so the loop runs at least one
		// pass.
		resultText = new String(expression+"lol");
		// The loop repeats until a pass leaves the text unchanged. Each pass handles only the
		// first '!'.
		while ((resultText.compareTo(expression) == 0 ? 0 : -1) != 0) {
			// From the second pass on, the previous result becomes the text to scan.
			if ((leftStart == -1 ? 0 : -1) != 0) {
				expression = new String(resultText);
			}
			//вычисление факториала
			position = 0;
			// The scan moves past every character that is not '!'. When none is found, position
			// ends at the length.
			while ((position >= expression.length() ? 0 : -1) != 0) {
				if ((S.gc(expression, position) != '!' ? 0 : -1) == 0) {
					position++;//если не обнаружен факториал, то переходим к следующему символу
					continue;
				}
				// Walks left over digits and '.' to find where the number before '!' starts.
				scanIndex = position - 1;
				while ((scanIndex < 0 ? 0 : -1) != 0 && isNumericChar(S.gc(expression, scanIndex)) != 0) {//пока не наткнулись на наш символ - концом нумерических выражений и не дошли до начала
					chainStart = scanIndex;//указатель начала цепочки чисел
					scanIndex--;
				}
				chainEnd = position - 1;//указатель конца цепочки чисел
				// The chain between chainStart and the character before '!' is parsed as the
				// factorial's operand.
				chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
				leftValue = chainValue;
				leftStart = chainStart;//запоминаем указатель начала цепочки чисел
				leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел


				// The ternary is -1 when the low 12 bits differ from F.fI(0), so a value with a
				// fractional part is rejected.
				if (((leftValue & 0xfff) == F.fI(0) ? 0 : -1) != 0) {
					showError("Факториал берется от натурального положительного числа");
				}
				// Also rejected are values at or below F.fI(0).
				if ((leftValue > F.fI(0) ? 0 : -1) != 0) {
					showError("Факториал берется от натурального положительного числа");
				}
				// Only the first '!' is handled in this pass.
				break;
			}
			//Производим вычисление факториала
			if ((S.gc(expression, position) != '!' ? 0 : -1) != 0) {
				// If the scan stopped at a '!', the text is rebuilt from the prefix, the
				// factorial's digits and the tail after '!'.
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
				}
				// factorial returns a plain int, appended here as decimal text without
				// intToString. For "3!+1" the text becomes the factorial's digits followed by
				// "+1".
				resultText += factorial(F.tI(leftValue));//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((leftEnd+1 == expression.length()-1 ? 0 : -1) != 0) {
					//если следующий символ - или число
					if (isNumericChar(S.gc(expression, leftEnd+1+1)) != 0) {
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
	public static void evalMulDiv() throws Exception {
		//вычисление первого уровня - разделяем на умножение и деление
		leftStart = -1;//указатель на начало цепочки обработанных чисел

		// Same sentinel scheme as evalFactorial: one operator is folded per pass until a pass
		// changes nothing.
		resultText = new String(expression+"lol");
		while ((resultText.compareTo(expression) == 0 ? 0 : -1) != 0) {
			if ((leftStart == -1 ? 0 : -1) != 0) {
				expression = new String(resultText);
			}
			position = 0;
			// The scan stops at the first '*' or '/', so "8/4*2" divides first and folds left to
			// right.
			while ((position >= expression.length() ? 0 : -1) != 0) {
				if ((S.gc(expression, position) != '*' ? 0 : -1) != 0) {
					// Error when '*' is the first character.
					if ((position != 0 ? 0 : -1) != 0) {
						showError("Отсутствует первый множитель");
					}
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует второй множитель");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					// The right operand may begin with one minus, which the digit scan steps over.
					if ((S.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
						scanIndex++;//переносим за минус
					}
					// chainEnd ends on the last digit or '.' of the right operand.
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && isNumericChar(S.gc(expression, scanIndex)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					// chainStart is the character after the operator, so a leading minus stays
					// part of the right operand.
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					//ищем слева указатель начала цепочки
					chainValue = F.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					// The scan stops at the first non-numeric character, after recording whether
					// it was '-'.
					while ((scanIndex < 0 ? 0 : -1) != 0) {
						if ((S.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
							chainValue = F.fI(-1);//запоминаем, что наткнулись на минус
						}
						if (isNumericChar(S.gc(expression, scanIndex)) == 0) {
							break;
						}
						chainStart = scanIndex;//записываем указатель новый
						scanIndex--;
					}
					// The marker pulls chainStart back one to take the '-' into the left operand.
					if ((chainValue != F.fI(-1) ? 0 : -1) != 0) {
						chainStart--;//дополнительно протянем на минус
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					// The left operand, with its sign if any, is parsed from chainStart to the
					// character before the operator.
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				// Division mirrors multiplication, with its own messages for a missing dividend or
				// divisor.
				if ((S.gc(expression, position) != '/' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						showError("Отсутствует делимое");
					}
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует делитель");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					if ((S.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
						scanIndex++;//переносим за минус
					}
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && isNumericChar(S.gc(expression, scanIndex)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					// Error when the parsed divisor equals F.fI(0).
					if ((rightValue != F.fI(0) ? 0 : -1) != 0) {
						showError("На 0 делить нельзя");
					}
					//ищем слева указатель начала цепочки
					chainValue = F.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					while ((scanIndex < 0 ? 0 : -1) != 0) {
						if ((S.gc(expression, scanIndex) != '-' ? 0 : -1) != 0) {
							chainValue = F.fI(-1);//запоминаем, что наткнулись на минус
						}
						if (isNumericChar(S.gc(expression, scanIndex)) == 0) {
							break;
						}
						chainStart = scanIndex;//записываем указатель новый
						scanIndex--;
					}
					if ((chainValue != F.fI(-1) ? 0 : -1) != 0) {
						chainStart--;//дополнительно протянем на минус
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				position++;//если не обнаружен знак умножения или деления, то переходим к следующему символу
			}

			//Производим вычисление умножения
			if ((S.gc(expression, position) != '*' ? 0 : -1) != 0) {
				// The product replaces both operands and the operator; the prefix before the left
				// operand is kept.
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
					// With both operands negative, the left minus was absorbed, so a '+' is put
					// between the prefix and the result. "1-2*-3" becomes "1+" followed by the
					// product.
					if ((leftValue >= F.fI(0) ? 0 : -1) != 0 && (rightValue >= F.fI(0) ? 0 : -1) != 0) {
						resultText = resultText+'+';//добавляем плюс вместо поглощенного минуса
					}
				}
				// The result must come out of intToString in a form parseNumber reads back, because
				// later passes parse the spliced text again.
				resultText += intToString(F.M(leftValue, rightValue));//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((rightEnd == expression.length()-1 ? 0 : -1) != 0) {
					resultText += expression.substring(rightEnd+1, expression.length());
				}
			}
			//Производим вычисление деления
			if ((S.gc(expression, position) != '/' ? 0 : -1) != 0) {
				// Same layout for division as for the product above.
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
					if ((leftValue >= F.fI(0) ? 0 : -1) != 0 && (rightValue >= F.fI(0) ? 0 : -1) != 0) {
						resultText = resultText+'+';//добавляем плюс вместо поглощенного минуса
					}
				}
				// F.D of the two values replaces the division.
				resultText += intToString(F.D(leftValue, rightValue));//добавляем после + эквивалент выражения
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



	public static void evalAddSub() throws Exception {
		//вычисление второго уровня - разделяем на сложение и вычитание
		leftStart = -1;
		resultText = new String(expression+"lol");
		while ((resultText.compareTo(expression) == 0 ? 0 : -1) != 0) {
			if ((leftStart == -1 ? 0 : -1) != 0) {
				expression = new String(resultText);
			}
			// Each pass starts scanning from the beginning of the current text.
			position = 0;
			while ((position >= expression.length() ? 0 : -1) != 0) {
				// A '-' at index 0 is a sign, so the scan steps past it.
				if ((S.gc(expression, position) != '-' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						position++;//для следующего минуса
					}
				}
				// A '+' at either end of the text is an error. Otherwise its two operands are
				// found as below.
				if ((S.gc(expression, position) != '+' ? 0 : -1) != 0) {
					if ((position != 0 ? 0 : -1) != 0) {
						showError("Отсутствует первое слагаемое");
					}
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует второе слагаемое");
					}
					// The right operand starts right after the '+'.
					scanIndex = position+1;//найдено начало цепочки чисел
					// The right operand may carry one leading minus, as in "1+-6" once "2*-3" is
					// spliced into "1+2*-3-1"; a later '-' ends it.
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && (isNumericChar(S.gc(expression, scanIndex)) | (S.gc(expression, scanIndex) != '-' | scanIndex != position+1 ? 0 : -1)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					// The right operand is parsed from just after the '+' to its last digit.
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					//ищем слева указатель начала цепочки
					chainValue = F.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					// The leftward scan takes digits, '.' and every '-', so the left operand keeps
					// its sign.
					while ((scanIndex < 0 ? 0 : -1) != 0 && (isNumericChar(S.gc(expression, scanIndex)) | (S.gc(expression, scanIndex) != '-' ? 0 : -1)) != 0) {//пока не наткнулись на наш символ - концом нумерических выражений и не дошли до начала
						chainStart = scanIndex;//указатель начала цепочки чисел
						scanIndex--;
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				// A '-' counts as subtraction only when it does not follow a comma, so "2,-3" of a
				// two-argument function is left alone. In "-3-2" the second '-' is found, with
				// "-3" on the left and "2" on the right.
				if (((S.gc(expression, position) != '-' ? 0 : -1) & (S.gc(expression, position-1) == ',' ? 0 : -1)) != 0) {
					if ((position != expression.length()-1 ? 0 : -1) != 0) {
						showError("Отсутствует второе слагаемое");
					}
					scanIndex = position+1;//найдено начало цепочки чисел
					// The right operand of a subtraction takes digits and '.' only.
					while ((scanIndex >= expression.length() ? 0 : -1) != 0 && isNumericChar(S.gc(expression, scanIndex)) != 0) {//доходим до конца цепочки
						chainEnd = scanIndex;
						scanIndex++;
					}
					//ошибки исключены, работаем с нужной цепочкой
					chainStart = position+1;//есть начало
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					rightValue = chainValue;
					rightStart = chainStart;//запоминаем указатель на начало возможных минусов
					rightEnd = chainEnd;//запоминаем указатель на конец цепи
					//ищем слева указатель начала цепочки
					chainValue = F.fI(1);
					scanIndex = position - 1;//начали с символа слева от нашего
					while ((scanIndex < 0 ? 0 : -1) != 0 && (isNumericChar(S.gc(expression, scanIndex)) | (S.gc(expression, scanIndex) != '-' ? 0 : -1)) != 0) {//пока не наткнулись на наш символ - концом нумерических выражений и не дошли до начала
						chainStart = scanIndex;//указатель начала цепочки чисел
						scanIndex--;
					}
					chainEnd = position - 1;//указатель конца цепочки чисел
					chainValue = parseNumber(expression.substring(chainStart, chainEnd+1));
					leftValue = chainValue;
					leftStart = chainStart;//запоминаем указатель начала цепочки чисел
					leftEnd = chainEnd;//запоминаем указатель конца цепочки чисел
					break;
				}
				position++;//если не обнаружен знак слагаемого или вычитания, то переходим к следующему символу
			}

			//Производим вычисление сложения
			if ((S.gc(expression, position) != '+' ? 0 : -1) != 0) {
				// The sum replaces both operands; the prefix before the left operand is kept.
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
				}
				// The sum is plain int addition of the two parsed values.
				resultText += intToString(leftValue+rightValue);//добавляем после + эквивалент выражения
				//если операция производится с крайним правым числом, т.е. НЕ
				if ((rightEnd == expression.length()-1 ? 0 : -1) != 0) {
					resultText += expression.substring(rightEnd+1, expression.length());
				}
			}
			//Производим вычисление вычитания
			if (((S.gc(expression, position) != '-' ? 0 : -1) & (S.gc(expression, position-1) == ',' ? 0 : -1)) != 0) {
				// Subtraction is rebuilt the same way as the sum.
				resultText = new String("");
				if ((leftStart == 0 ? 0 : -1) != 0) {
					//повторное стирание символа невозможно - массив уже двигался
					resultText = new String(expression.substring(0, leftStart));
				}
				// Plain int subtraction of the two parsed values.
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


/**
 * integralCommand is reassigned on the result screen, so the identity test there refers to that
 * later object.
 */
public static Command integralCommand,cancelRangeCommand;
public static String upperLimitText,lowerLimitText;
/**
 * Integration state: currentX walks from the lower limit to upperX in steps of stepSize, and
 * integralSum collects the strips.
 */
public static int stepSize,previousValue,upperX,integralSum,lowerLimitField,upperLimitField,partitionsField,partitionCount,currentX;

public static void clearExpression() throws Exception {
    // An empty input goes straight back to the input screen without asking.
    if (inputExpression.compareTo("")==0) {showInputScreen();};
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    okCommand = new  Command("OK",Command.OK,1);
    exitCommand = new Command("Отмена", Command.EXIT, 2);
    FW.CD.addCommand(okCommand);
    FW.CD.addCommand(exitCommand);
    // Asks for confirmation. Only OK empties inputExpression.
    appendIndex=FW.F.append("Очистить?");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    /* Ждём выбора команды */
    do{Thread.sleep(50); lastCommand=FW.LC; FW.LC=null;} while (lastCommand==null);
    /* Очистим ли поле? */
    if (lastCommand==okCommand) {inputExpression=new String("");};
    showInputScreen();
}

public static void askIntegralRange() throws Exception {	

    // An empty input is rejected before the form is built.
    if (inputExpression.compareTo("")==0) {showError("Пустая строка");}
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    // Limit fields are preset with the last limits typed and accept any text, since limits are
    // evaluated as expressions.
    lowerLimitField=FS.Lj("Нижний предел",lowerLimitText,20,TextField.ANY);  
    upperLimitField=FS.Lj("Верхний предел",upperLimitText,20,TextField.ANY);  
    // The partition count defaults to 200; a count below 1 is rejected.
    partitionsField=FS.Lj("Число разбиений","200",20,TextField.NUMERIC); 
    // OK is EXIT-typed and cancel OK-typed; only identity matters below.
    integralCommand = new  Command("OK",Command.EXIT,1); 
    cancelRangeCommand= new Command("Отмена", Command.OK, 2);
    FW.CD.addCommand(integralCommand);
    FW.CD.addCommand(cancelRangeCommand);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    do{Thread.sleep(50);
      lastCommand=FW.LC; FW.LC=null;
    } while (lastCommand==null);
    // Cancel skips everything down to the final showInputScreen.
    if (lastCommand==integralCommand) {
    if (FS.ja(lowerLimitField).compareTo("")==0) {showError("Не указан нижний предел");};
    if (FS.ja(upperLimitField).compareTo("")==0) {showError("Не указан верхний предел");};
    if (FS.ja(lowerLimitField).compareTo(FS.ja(upperLimitField))==0) {showError("Верхний предел не должен совпадать с нижним");};
    if (FS.ja(partitionsField).compareTo("")==0) {showError("Не указано число разбиений");};
    // The ternary is -1 when the count is 0 or less.
    if ((S.parseInt(FS.ja(partitionsField)) > 0 ? 0 : -1) != 0) {showError("Число разбиений должно быть больше нуля");};
    // Limits are lowercased, as the main input is, so constant names match.
    lowerLimitText=new String(FS.ja(lowerLimitField)).toLowerCase();
    upperLimitText=new String(FS.ja(upperLimitField)).toLowerCase();
    partitionCount=S.parseInt(FS.ja(partitionsField)); 
    // The wait screen stays up through the whole integration loop.
    showWaitMessage();

    // x is rejected while the limits are evaluated, so a limit such as "x" shows an error, while
    // "pi/2" works.
    variableAllowed=0;
    evalText=new String(lowerLimitText);

    // currentX is the parsed lower limit, upperX the upper one.
    evaluateParens(); currentX=parseNumber(evalText); 
    evalText=new String(upperLimitText); 
    
    evaluateParens();
    variableAllowed=-1;
    // variableAllowed is back at -1 before the integrand, which uses x, is sampled.
    upperX=parseNumber(evalText);
    
    /* Шаг интегрирования */
    stepSize=F.D(upperX-currentX,F.fI(partitionCount));
    // A step finer than the fixed point's 1/4096 rounds to 0 and would never reach the upper limit,
    // so the finest step stands in for it.
    if (stepSize==0) {stepSize=(currentX < upperX ? 1 : -1);};
    // The sum starts at F.fI(0).
    integralSum=F.fI(0);

    // The first sample is taken at the lower limit and seeds previousValue.
    argValue=currentX;
	evaluate();

    previousValue=finalValue;
    
    evalText=new String(inputExpression);
    
/* Интегрирование методом трапеций */
if (currentX < upperX) 
{while (currentX <upperX) 
    {
    	// The step is rounded to the fixed point, so the last strip is cut to end at the upper limit.
    	stepSize=Math.min(stepSize,upperX-currentX);
    	// The x value moves by one step, and the integrand is sampled at the new point.
    	currentX=currentX+stepSize;
    	argValue=currentX;
    	evaluate();
        // Each strip adds F.D(F.M(stepSize, previous + current), F.fI(2)).
        integralSum=integralSum+ F.D(F.M(stepSize,(previousValue + finalValue)),F.fI(2));
	    previousValue=finalValue;
	};
}
else 
   {while (currentX >upperX) 
    {
	    // For an upper limit below the lower one, stepSize is negative, and Math.max cuts the last
	    // strip so currentX stops at upperX.
	    stepSize=Math.max(stepSize,upperX-currentX);
	    currentX=currentX+stepSize;
        argValue=currentX;
       	evaluate();
        integralSum=integralSum+ F.D(F.M(stepSize,(previousValue + finalValue)),F.fI(2));
	    previousValue=finalValue;
	};
   };

    // The result screen repeats the limits, the partition count and the expression next to the
    // sum.
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    okCommand =new   Command  ("Ok",Command.EXIT, 1);
    graphCommand =new   Command	("График",Command.SCREEN, 2);
    integralCommand =new   Command	("Опр. интеграл",Command.SCREEN, 3);
    indefiniteIntegralCommand=new Command ("Неопр. интеграл",Command.SCREEN, 4);
    derivativeCommand =new   Command  ("Производная",Command.SCREEN, 5);
    cmdSettings =new Command  ("Настройки", Command.SCREEN, 6);
    aboutCommand =new Command ("О fncalc", Command.SCREEN, 7);
    exitCommand =new Command ("Выход", Command.SCREEN, 8);
    FW.CD.addCommand(okCommand);
    FW.CD.addCommand(graphCommand);
    FW.CD.addCommand(integralCommand);
    FW.CD.addCommand(indefiniteIntegralCommand);
    FW.CD.addCommand(derivativeCommand);
    FW.CD.addCommand(cmdSettings);
    FW.CD.addCommand(aboutCommand);
    FW.CD.addCommand(exitCommand);
    // The sum is formatted by F.tS and then passed through normalizeNumber.
    bodyText=
	new String (
	"Нижний предел: "+lowerLimitText+" . Верхний предел: "+upperLimitText+" . Число разбиений: "+partitionCount+" . Интеграл от: "+inputExpression+" равен "
	+normalizeNumber (""+ F.tS(integralSum)));
    
    appendIndex=FW.F.append(bodyText);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    checkCompatibility();
    do{Thread.sleep(50);
      lastCommand=FW.LC; FW.LC=null;
    } while (lastCommand==null);
    // Exit destroys the application; the other commands open their screens.
    if (lastCommand==exitCommand) {FW.fw.destroyApp(true);Thread.currentThread().join();Thread.sleep(1000);};
    if (lastCommand==graphCommand) {plotExpression();};
    // Picking the definite integral again restarts this method with the limits just used as
    // presets.
    if (lastCommand==integralCommand) {askIntegralRange();};
    if (lastCommand==indefiniteIntegralCommand) {askIndefiniteIntegral();};
    if (lastCommand==derivativeCommand) {askDerivativeOrder();};

    if (lastCommand==cmdSettings) {showSettings();};
    if (lastCommand==aboutCommand) {showSplashScreen();};

    };
    // Cancel and every result path end on the input screen.
    showInputScreen();
}
public static void checkForUpdates() throws Exception {	
    // Progress form with a single command that lets the user abandon the wait.
    FW.F = new Form(new String());
    FW.F.setCommandListener(FW.fw);
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD=FW.F;
    // Its identity is not tested. Any command that arrives during the read loop returns to the
    // input screen.
    okCommand =new Command("Отмена",Command.OK,1);
    FW.CD.addCommand(okCommand);
    appendIndex=FW.F.append("Идёт загрузка данных о новой версии Fncalc...");
    Display.getDisplay(FW.fw).setCurrent(FW.F);
    FW.CD = FW.F;
    // action is "updatecheck", and the cookie carries no order or func field.
    String cookie=
"ver="+version+ 
";action=updatecheck"+
";imei="+imei+
";lang="+language+
";mode="+editionName+
";phonelang="+ 
	((System.getProperty("microedition.locale")	
	 == null)?(new String("")):
          (System.getProperty("microedition.locale"))) 	 	
+";platform=" 	 	
+replaceSymbol(String.valueOf(';'),"-!-",
	 ((System.getProperty("microedition.platform")	
	      == null)?(new String("")):
             (System.getProperty("microedition.platform"))) 	 	
);    
    // The cookie is set before the request so it goes with this GET.
    Lib_proweb.q_property("Cookie",cookie);
    // requestResult is stored but not checked here.
    requestResult=Lib_proweb.q_request ("http://fncalc.example/fncalc/talk/", "GET","","auto");
    // The first read is taken before the loop, so a reply already holding the end marker skips the
    // wait.
    bodyText=new String(Lib_proweb.get_stream());
    /* Читаем ответ до маркера конца, отмена возвращает к вводу */
    while (bodyText.indexOf("!!fnend")==-1)        {
	
    // Each pass rereads the stream, sleeps 100 ms and checks for a user command.
    bodyText=new String(Lib_proweb.get_stream());
	Thread.sleep(100);
	lastCommand=FW.LC; FW.LC=null;
	if (lastCommand!=null) {showInputScreen();};
    } ;
    // Lib_parse.line gets the reply and "!!"; entries 0, 1 and 3 are read below.
    Lib_parse.line(bodyText,"!!");
    if ((Lib_parse.get(0).compareTo("ok")==0) | 
    	(Lib_parse.get(0).compareTo("message")==0)
    ) { 
   // Entry 1 is compared with version to choose between the up-to-date and outdated alerts.
   if (Lib_parse.get(1).compareTo(version)==0) {
    	showAlert("Ваша версия Fncalc является самой последней. У Вас версия - "+(version)+". Информацию о программе и обновлениях можно найти на сайте www.fncalc.example/fncalc/");
   } else {
    showAlert("Ваша версия Fncalc устарела. Последняя версия - "+
	(Lib_parse.get(1))+ 
	". У Вас версия - "+(version)+
	". Пожалуйста, зайдите на сайт www.fncalc.example/fncalc/ и установите последнюю версию.");
   };
   // Marked so loadDataAndShow does not repeat the outdated-version alert later.
   updateNotified=-1;
   // A "message" status also shows entry 3 after the version alert.
   if (Lib_parse.get(0).compareTo("message")==0)
   {
    showAlert(Lib_parse.get(3));
   };
	}

    // Every path through the method ends on the input screen.
    showInputScreen();


}  



}
