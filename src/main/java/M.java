import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas whose static fields hold the app state. The screen methods block in 50 ms
 * polling loops, so they have to run on a thread of their own and not inside a UI callback.
 */
public class M extends GameCanvas implements Runnable {
    public static Random RNG;
    public static Image I;
    public static M T;
    public static Graphics G;
    public static int KC;
    public static int KP;
    public static int[] IC;
    public static int dj;
    public static String dh;
    public static int df;
    public static int cx;
    public static int cu;
    public static int ct;
    public static int af;
    public static int ae;
    public static int aa;
    public static int ab;
    public static int ac;
    public static int bu;
    public static int bh;
    public static int am;
    public static String aj;
    public static int ai;
    public static int ag;
    public static int ak;
    public static int bf;
    public static String ap;
    public static int ao;
    public static String an;
    public static int as;
    public static int aq;
    public static int ay;
    public static int ax;
    public static Command au;
    public static String av;
    public static String aw;
    public static int be;
    public static String bd;
    public static int bc;
    public static String az;
    public static Command bb;
    public static int bg;
    public static int bgval;
    public static int bi;
    public static int bm;
    public static Command bk;
    public static int bj;
    public static String bl;
    public static String br;
    public static int bp;
    public static int bn;
    public static int bo;
    public static String bt;
    public static int ca;
    public static int bw;
    public static int bx;
    public static int by;
    public static Command bz;
    public static int ci;
    public static int ceopen;
    public static String ce;
    public static int cd;
    public static int cg;
    public static int cf;
    public static int cgopen;
    public static int cgclose;
    public static Command ch;
    public static int cm;
    public static int ck;
    public static int cj;
    public static int cs;
    public static Command co;
    public static int cn;
    public static Command cq;
    public static int countumesh;
    public static int ctanm;
    public static String cv;
    public static int cw;
    public static int dd;
    public static int cy;
    public static int dc;
    public static int db;
    public static int da;
    public static int cz;
    public static int dg;
    public static int di;
    public static int fg;
    public static int ea;
    public static int du;
    public static int ds;
    public static int dr;
    public static String dk;
    public static int dp;
    public static int dm;
    public static int dmval;
    public static int dn;
    public static int dt;
    public static int dz;
    public static int dx;
    public static int dv;
    public static int ee;
    public static int ec;
    public static String ed;
    public static int et;
    public static int ej;
    public static int ei;
    public static int eh;
    public static int eq;
    public static int em;
    public static int el;
    public static int ekopen;
    public static int ekclose;
    public static int ek;
    public static int ep;
    public static String en;
    public static int es;
    public static int fb;
    public static String fa;
    public static int ev;
    public static int ex;
    public static Command ey;
    public static int fc;
    public static Command fe;
    public static String hb;
    public static int go;
    public static int gg;
    public static int fhions_shag_medium_id;
    public static int fhions_shag_medium;
    public static int fhions_shag_low;
    public static Command fh;
    public static int gc;
    public static int ft;
    public static int fq;
    public static int fk;
    public static int fhionsxmin;
    public static int fhionsxmax;
    public static int fhionsshag;
    public static int fhionsymin;
    public static int fhionsymax;
    public static int fj;
    public static int fn;
    public static int fm;
    public static Command fl;
    public static int fo;
    public static int fp;
    public static int fs;
    public static int fv;
    public static int fu;
    public static int fz;
    public static Command fw;
    public static int fzval;
    public static int gb;
    public static int gf;
    public static int gd;
    public static int gl;
    public static int gj;
    public static int gh;
    public static String gk;
    public static int gn;
    public static int gm;
    public static int gq;
    public static int gp;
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
    public static String hf;
    public static int hh;
    public static Command hl;
    public static String hn;
    public static int hx;
    public static int hu;
    public static int ht;
    public static Command hq;
    public static int hw;
    public static int hv;
    public static Command hy;
    public static int ig;
    public static int id;
    public static int ic;
    public static int ib;
    public static int ie;
    public static int iy;
    public static String it;
    public static int ik;
    public static String ij;
    public static Command ii;
    public static Command ih;
    public static String io;
    public static int il;
    public static String im;
    public static int is;
    public static int ir;
    public static int ip;
    public static int iw;
    public static String iv;
    public static int ix;
    public static int jb_kx_xpixshag;
    public static int ja;
    public static int iz;
    public static int je;
    public static int jc;
    public static String jbquote;
    public static String jd;
    public static int jj;
    public static int jf;
    public static int ke;
    public static String kc;
    public static int jo;
    public static int jn;
    public static int ju;
    public static int js;
    public static String ka;
    public static String jz;
    public static int jw;
    public static int jx;
    public static Command jy;
    public static int kd;
    public static int kp;
    public static int kg;
    public static Command kf;
    public static int kk;
    public static int kh;
    public static int ki;
    public static int ko;
    public static int kl;
    public static int xpixnew;
    public static String var_povav;
    public static int povdigiclose;
    public static int kq;
    public static int peremnomenu;
    public static int skgd;
    public static String tempumesh;
    public static Command var_menufw;
    public static int xpixstart;

    public M() {
        // false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // Anchor 0x14 is TOP | LEFT, so the image's corner lands on the canvas origin.
        g.drawImage(I, 0, 0, 0x14);
    }

    public void run() {
        try {
            // An exception from R() ends this thread without any message.
            R();
        } catch (Exception _ex) {
        }
    }

    public void keyPressed(int keyCode) {
        // KC keeps the last key until a polling loop reads and clears it. KP holds the key while
        // it is down and is cleared on release.
        KC = keyCode;
        KP = keyCode;
    }

    public void keyReleased(int keyCode) {
        KP = 0;
    }

    // Shows a message, wrapped over several lines if it is wider than the screen, and waits for a key
    public static void jq(String s) throws Exception {
        G.setColor(193, 244, 255);
        G.fillRect(0, 0, I.getWidth(), I.getHeight());
        G.setColor(0, 0, 0);
        G.setFont(Font.getFont(0, 0, 0));
        // Integer division is below 1 only when the text is wider than the image.
        if (I.getWidth() / G.getFont().stringWidth(s) < 1) {
            countumesh = 0;
            // Splits by character count, assuming fairly even character widths: the length is
            // divided by the number of screen widths the text spans, plus one. A 60-character text
            // 300 px wide on a 120 px screen gives 300/120 + 1 = 3 lines of 20 characters.
            ak = Math.abs(s.length() / (Math.abs(G.getFont().stringWidth(s) / I.getWidth()) + 1));
            while (countumesh * ak < s.length()) {
                String line = s.substring(countumesh * ak, Math.min((countumesh + 1) * ak, s.length()));
                tempumesh = new String(line);
                countumesh++;
                // countumesh is already incremented, so the first wrapped line sits one line
                // height plus 2 px below the top, while an unwrapped message starts at y 0.
                G.drawString(tempumesh, 2, (G.getFont().getHeight() + 2) * countumesh, 20);
            }
        } else {
            G.drawString(s, 2, 0, 20);
        }
        G.drawString(hn, (I.getWidth() - G.getFont().stringWidth(hn)) / 2,
                I.getHeight() - G.getFont().getHeight() - 2, 20);
        ea = 0;
        Display.getDisplay(FW.fw).setCurrent(T);
        FW.CD = T;
        FW.CD.addCommand(bz);
        while (true) {
            int key = KC;
            KC = 0;
            // KC is not cleared before the loop, so a key pressed earlier and not yet read ends
            // the wait at once. A nonzero cx ends it too.
            if (key != 0 || cx != 0) {
                return;
            }
            Thread.sleep(50);
        }
    }

    public static void fi() throws Exception {
        // hf records which screen ran last; bv reads it.
        hf = new String("fi");
        gwval = S.parseInt(FS.ja(gw));
        bgval = S.parseInt(FS.ja(bg));
        fzval = S.parseInt(FS.ja(fz));
        dmval = S.parseInt(FS.ja(dm));
        // A non-positive value, or bgval differing from fzval, shows the message. fi returns
        // normally either way.
        if (gwval <= 0 || bgval <= 0 || fzval <= 0 || dmval <= 0 || bgval != fzval) {
            jq("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0434\u043b\u0438\u043d\u043d\u0430\u044f \u0441\u0442\u0440\u043e\u043a\u0430");
        }
    }

    // Dispatches the last chosen command
    public static void jh() throws Exception {
        if (au == hl) {
            ar();
        }
        if (au == bb) {
            FW.fw.destroyApp(true);
            // Joining the current thread waits on itself and does not return unless interrupted,
            // so this thread stops here after destroyApp.
            Thread.currentThread().join();
            Thread.sleep(1000);
        }
        if (au == ch) {
            FS.ja(cw, "");
            FS.ja(gm, "");
            FS.ja(aq, "");
            FS.ja(gp, "");
            FS.ja(bn, "");
            FS.ja(kl, "");
            FS.ja(fp, "");
            FS.ja(bo, "");
            FS.ja(dp, "");
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
        }
        // fe builds its own fresh form because, when chosen on the result screen, hf is still "jv"
        // and bv would otherwise reuse the old fields.
        if (au == fe) {
            FW.F = new Form(new String());
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            cw = FS.Lj("1-1", "", 99, 2);
            gm = FS.Lj("1-2", "", 99, 2);
            aq = FS.Lj("1-3", "", 99, 2);
            gp = FS.Lj("2-1", "", 99, 2);
            bn = FS.Lj("2-2", "", 99, 2);
            kl = FS.Lj("2-3", "", 99, 2);
            fp = FS.Lj("3-1", "", 99, 2);
            bo = FS.Lj("3-2", "", 99, 2);
            dp = FS.Lj("3-3", "", 99, 2);
            bv();
        }
        if (au == fw) {
            jv();
        }
        if (au == jy) {
            bv();
        }
        // L is an IMPLICIT list with the single item at index cn, and such a list always has one
        // item selected. So this test passes after every branch above that returns, and control
        // goes back to the input form.
        if (FW.L.getSelectedIndex() == cn) {
            bv();
        }
    }

    public static void ge() throws Exception {
        FW.F = new Form(new String());
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // jh tells commands apart by identity, not by label, so each needs its own object. Types
        // are MIDP constants (1 SCREEN, 2 BACK, 4 OK, 7 EXIT), so these "OK" commands are
        // BACK-typed. var_menufw matches no branch in jh and is handled only by the selected-index
        // test.
        hq = new Command("OK", 2, 1);
        var_menufw = new Command("OK", 2, 1);
        fw = new Command("OK", 2, 1);
        ch = new Command("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c", 1, 2);
        hl = new Command("\u041c\u0435\u043d\u044e", 1, 3);
        bb = new Command("\u0412\u044b\u0445\u043e\u0434", 7, 1);
        jy = new Command("\u041d\u0430\u0437\u0430\u0434", 2, 1);
        fe = new Command("\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c", 1, 2);
        bz = new Command("OK", 2, 1);
        // Type 3 is List.IMPLICIT.
        FW.L = new List("fncalc", 3);
        Display.getDisplay(FW.fw).setCurrent(FW.L);
        FW.CD = FW.L;
        FW.L.setCommandListener(FW.fw);
        cn = FW.L.append("\u041e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u0435\u043b\u044c", null);
        FW.CD.addCommand(var_menufw);
        hf = new String("ge");
        // Each command is read and FW.LC cleared, so it is handled once.
        do {
            Thread.sleep(50);
            Command command = FW.LC;
            FW.LC = null;
            au = command;
        } while (au == null);
        jh();
    }

    // Computes and draws the determinant of the 3x3 matrix entered in the form
    public static void jv() throws Exception {
        jn = S.parseInt(FS.ja(cw));
        ai = S.parseInt(FS.ja(gm));
        ki = S.parseInt(FS.ja(aq));
        fj = S.parseInt(FS.ja(gp));
        dv = S.parseInt(FS.ja(bn));
        cd = S.parseInt(FS.ja(kl));
        cf = S.parseInt(FS.ja(fp));
        gb = S.parseInt(FS.ja(bo));
        ib = S.parseInt(FS.ja(dp));
        // Rule of Sarrus over the cells read row by row (1-1 into jn, 1-2 into ai, up to 3-3 into
        // ib). For rows 1 2 3 / 4 5 6 / 7 8 10 this gives 50+96+84-105-48-80 = -3. Products are
        // int, so large entries wrap around without error.
        ag = jn * dv * ib + fj * gb * ki + cf * ai * cd - ki * dv * cf - cd * gb * jn - ib * ai * fj;
        az = new String("=   " + ag);
        ea = 0;
        Display.getDisplay(FW.fw).setCurrent(T);
        FW.CD = T;
        FW.CD.addCommand(jy);
        FW.CD.addCommand(fe);
        FW.CD.addCommand(hl);
        FW.CD.addCommand(bb);
        G.setColor(250, 254, 224);
        G.fillRect(0, 0, I.getWidth(), I.getHeight());
        G.setColor(0, 0, 0);
        G.setFont(Font.getFont(0, 0, 0));
        // hh ends as the length in characters of the longest cell text.
        hh = FS.ja(cw).length();
        ip = String.valueOf('0').length();
        if (FS.ja(gm).length() > hh) {
            hh = FS.ja(gm).length();
        }
        if (FS.ja(aq).length() > hh) {
            hh = FS.ja(aq).length();
        }
        if (FS.ja(gp).length() > hh) {
            hh = FS.ja(gp).length();
        }
        if (FS.ja(bn).length() > hh) {
            hh = FS.ja(bn).length();
        }
        if (FS.ja(kl).length() > hh) {
            hh = FS.ja(kl).length();
        }
        if (FS.ja(fp).length() > hh) {
            hh = FS.ja(fp).length();
        }
        if (FS.ja(bo).length() > hh) {
            hh = FS.ja(bo).length();
        }
        if (FS.ja(dp).length() > hh) {
            hh = FS.ja(dp).length();
        }
        kh = G.getFont().stringWidth(FS.ja(cw)) + ip * (hh - FS.ja(gm).length()) + 10;
        FS.ja(cw);
        kd = G.getFont().getHeight() + 10;
        // The three columns are kh apart and the grid, 3*kh wide, is centred; rows start at y 5
        // and are kd apart. With a 176 px wide image and kh 30, columns start at 43, 73 and 103.
        G.drawString(FS.ja(cw), (I.getWidth() - kh * 3) / 2, 5, 20);
        G.drawString(FS.ja(gm), (I.getWidth() - kh * 3) / 2 + kh, 5, 20);
        G.drawString(FS.ja(aq), (I.getWidth() - kh * 3) / 2 + 2 * kh, 5, 20);
        G.drawString(FS.ja(gp), (I.getWidth() - kh * 3) / 2, kd + 5, 20);
        G.drawString(FS.ja(bn), (I.getWidth() - kh * 3) / 2 + kh, kd + 5, 20);
        G.drawString(FS.ja(kl), (I.getWidth() - kh * 3) / 2 + 2 * kh, kd + 5, 20);
        G.drawString(FS.ja(fp), (I.getWidth() - kh * 3) / 2, 2 * kd + 5, 20);
        G.drawString(FS.ja(bo), (I.getWidth() - kh * 3) / 2 + kh, 2 * kd + 5, 20);
        G.drawString(FS.ja(dp), (I.getWidth() - kh * 3) / 2 + 2 * kh, 2 * kd + 5, 20);
        // Determinant bars on both sides of the matrix
        G.drawLine((I.getWidth() - kh * 3) / 2 - 5, 5, (I.getWidth() - kh * 3) / 2 - 5, kd * 3 - 5);
        G.drawLine((I.getWidth() - kh * 3) / 2 + 5 + kh * 3, 5, (I.getWidth() - kh * 3) / 2 + 5 + kh * 3, kd * 3 - 5);
        G.drawString(String.valueOf('='), (I.getWidth() - kh * 3) / 2 + 10 + kh * 3, kd, 20);
        // Bold, medium-size system font for the result.
        G.setFont(Font.getFont(0, 1, 0));
        // The result is centred in the space below the grid. With kd 25, a 208 px image and a 16
        // px font, it is drawn at y 80 + (128 - 16) / 2 = 136.
        int resultTop = kd * 3 + 5;
        int resultHeight = I.getHeight() - (kd * 3 + 5);
        G.drawString(az, (I.getWidth() - G.getFont().stringWidth(az)) / 2,
                resultTop + (resultHeight - G.getFont().getHeight()) / 2, 20);
        T.repaint();
        T.serviceRepaints();
        // Marks the result screen so bv keeps the current form when the user goes back.
        hf = new String("jv");
        // Waits for a command, polling every 50 ms, or for cx to turn nonzero.
        do {
            Thread.sleep(50);
            Command command = FW.LC;
            FW.LC = null;
            au = command;
        } while (au == null && cx == 0);
        // The canvas is reused by jq and other screens, so these commands are taken off before
        // dispatch; otherwise they would stay attached.
        FW.CD.removeCommand(jy);
        FW.CD.removeCommand(fe);
        FW.CD.removeCommand(hl);
        FW.CD.removeCommand(bb);
        // With cx set, ar() runs first. au may still be null here, in which case only the
        // selected-index test in jh acts.
        if (cx != 0) {
            ar();
        }
        jh();
    }

    // Shows the matrix input form, rebuilding it unless coming back from the result screen
    public static void bv() throws Exception {
        // The form is rebuilt only when not coming from the result screen. After jv, hf is "jv"
        // and the existing fields keep the numbers the user typed.
        if (hf.compareTo("jv") != 0) {
            FW.F = new Form(new String());
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            cw = FS.Lj("1-1", "", 99, 2);
            gm = FS.Lj("1-2", "", 99, 2);
            aq = FS.Lj("1-3", "", 99, 2);
            gp = FS.Lj("2-1", "", 99, 2);
            bn = FS.Lj("2-2", "", 99, 2);
            kl = FS.Lj("2-3", "", 99, 2);
            fp = FS.Lj("3-1", "", 99, 2);
            bo = FS.Lj("3-2", "", 99, 2);
            dp = FS.Lj("3-3", "", 99, 2);
        }
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // addCommand has no effect for a command already on the screen, so re-entering bv does not
        // add duplicates.
        FW.CD.addCommand(fw);
        FW.CD.addCommand(ch);
        FW.CD.addCommand(bb);
        FW.CD.addCommand(hl);
        hf = new String("bv");
        do {
            Thread.sleep(50);
            Command command = FW.LC;
            FW.LC = null;
            au = command;
        } while (au == null);
        jh();
    }

    public static void dl(String s) throws Exception {
        ix = -1;
        FW.F = new Form(new String());
        FW.F.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        hy = new Command("Ok", 4, 1);
        FW.CD.addCommand(hy);
        ht = FW.F.append(s);
        Display.getDisplay(FW.fw).setCurrent(FW.F);
        FW.CD = FW.F;
        // Unlike the other screens, dl does not dispatch; it returns with the chosen command left
        // in au.
        do {
            Thread.sleep(50);
            Command command = FW.LC;
            FW.LC = null;
            au = command;
        } while (au == null);
    }

    public static void de() throws Exception {
        dh = new String("integral");
        iu();
    }
}
