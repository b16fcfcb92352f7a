import javax.microedition.lcdui.game.GameCanvas;

// Evaluates arithmetic expressions: flat evaluation, parenthesis handling and the top-level evaluate step.
public class M extends GameCanvas implements Runnable {
	public static int ab;
	public static int ac;
	public static String av;
	public static String aw;
	public static int kp;
	public static int js;
	public static int by;
	public static String im;
	public static String jd;
	public static int ck;
	public static int hv;
	public static String dk;
	public static int fo;
	public static int eh;
	public static int gn;
	public static int fc;
	public static int gc;
	public static int ceopen;
	public static String ce;
	public static String bl;
	public static String en;

	public static void hp() throws Exception {
		String abc = ks(gn);
		dk = new String(abc);
		abc = M.en;
		im = new String(abc);
		cr();
		kp = cp(av);
	}

	public static void cr() throws Exception {
		String abc2 = ah(im);
		im = new String(abc2);
		js = im.indexOf(String.valueOf(')'));
		while (js != -1) {
			by = im.indexOf(String.valueOf('('));
			abc2 = im;
			jd = new String(abc2);
			ck = 0;
			if (by == -1) {
				dce("Не хватает (");
			}
			// A '(' must come before the first ')', or that ')' has no match.
			if (by > js) {
				dce("Не хватает (");
			}
			// Narrow jd down to the innermost bracket contents
			while (by != -1) {
				if (by + 1 == js) {
					dce("Пусто в скобке");
				}

				// The first pass cuts at the first ')'. Later passes keep the tail, because jd
				// already ends just before that ')'.
				if (ck == 0) {
					abc2 = jd.substring(by + 1, js);
					jd = new String(abc2);
				} else {
					abc2 = jd.substring(by + 1, jd.length());
					jd = new String(abc2);
				}
				by = jd.indexOf(String.valueOf('('));
				ck++;
			}

			// hv is the index of the '(' that opens the innermost group. For example, im
			// "2*(3+(4))" gives js 7 and jd "4", so hv = 7-1-1 = 5.
			hv = im.substring(0, js).length()
					- jd.length() - 1;
			abc2 = im.substring(hv + 1, js);

			abc2 = ah(abc2);
			av = new String(abc2);

			ia();
			jd = new String("");
			if (hv != 0) {
				// 44 is a comma. A '(' right after any other character that fd accepts means a
				// sign is missing.
				if ((S.gc(im, hv - 1) != 44)
						& (fd(S.gc(im, hv - 1)) != 0)) {
					dce("Пропущен знак или скобка");
				}
			}
			if (hv != 0) {
				abc2 = im.substring(0, hv);
				jd = new String(abc2);
			}

			abc2 = jd;
			String abc = av;
			abc2 = new StringBuffer().append(abc2).append(abc)
					.toString();
			jd = new String(abc2);

			if (js != (im.length() - 1)) {
				if ((S.gc(im, js + 1) != 44)
						& (fd(S.gc(im,
								js + 1)) != 0)) {
					dce("Пропущен знак или скобка");
				}
			}
			// The group and its brackets are replaced by its value, so each pass removes one
			// bracket pair.
			if (js != (im.length() - 1)) {
				abc2 = jd;
				abc = im
						.substring(js + 1, im.length());
				abc2 = new StringBuffer().append(abc2).append(abc)
						.toString();
				jd = new String(abc2);
			}

			abc2 = jd;
			im = new String(abc2);
			js = im.indexOf(String.valueOf(')'));

		}
		if (js == -1) {
			if (im.indexOf(String.valueOf('(')) != -1) {
				dce("Не хватает )");
			}
		}
		// No ')' is left here, so the bracket-free string is evaluated as a whole.
		if (js == -1) {
			abc2 = im;
			av = new String(abc2);
		}
		abc2 = ah(av);
		av = new String(abc2);
		ia();
		abc2 = ah(av);
		av = new String(abc2);
		abc2 = av;
		im = new String(abc2);

	}

	public static void ia() throws Exception {
		eh = 1;
		while (!(eh == -1)) {
			fc = av.length() - 1;
			ab = -1;
			eh = -1;
			// Find the last run of name characters, scanning from the end
			while (!(fc < 0)) {
				// eh ends at the last name character and ab at the first one of that run. ab stays
				// -1 for a one-character name.
				if (dw(S.gc(av,fc))!=0) {
					if (!(eh != -1)) {
						eh = fc;

					} else {
						ab = fc;
					}
				} else {
					if (!(eh == -1)) {

						break;
					}
				}
				fc--;
			}

			if (!(eh == -1)) {

				if (!(ab != -1)) {

					ab = eh;
					bl = new String(String.valueOf((char) S.gc(av,ab)));

				} else {
					bl = new String(av.substring(ab, eh + 1));

				}

				// Names accepted by cc take no argument, and er gets "0" for them.
				if (cc(bl) != 0) {

					ce = new String(String.valueOf('0'));
					ac = eh;
				} else {

					if (eh == av.length() - 1) {
						// Нет аргумента
						dce("Отсутствует аргумент");
					}

					fc = eh + 1;
					// 45 is a minus sign. One leading minus belongs to the argument.
					if (S.gc(av,fc) == 45) {
						fc++;
					}

					// The argument takes digits; log, kron and pow also take commas and minus signs after them
					while (!(fc >= av.length())) {
						if ((fd(S.gc(av,fc))
								| (((S.gc(av,fc) == 44)
										| ((S.gc(av,fc) == 45) & (fc == (eh + 1)))
										| ((S.gc(av,fc) == 45) & (S.gc(av,fc - 1) == 44)))
										& ((bl.compareTo("log") == 0)
												| (bl.compareTo("kron") == 0)
												| (bl.compareTo("pow") == 0)) ? -1 : 0)) != 0)

						{
							ac = fc;
							fc++;

						} else {
							break;
						}

					}

					ceopen = eh + 1;
					ce = new String(av.substring(ceopen, ac + 1));

				}
				fo = er(bl, ce);
				aw = new String("");

				// A character accepted by fd right before the name means a sign is missing.
				if (ab != 0) {

					if (fd(S.gc(av,ab-1))!=0 ) {
						dce("Пропущен знак или скобка");
					}
					aw = new String(av.substring(0, ab));
				}

				aw = new StringBuffer().append(aw).append(
						ks(fo)).toString();

				if (ac != (av.length() - 1)) {

					aw = new StringBuffer().append(aw).append(

							av.substring(ac + 1,
									av.length())).toString();

				}
				av = new String(aw);
				av = new String(ah(av));
			}
		}

		// Every name has been replaced before these steps run.
		iqorial();

		av = new String(ah(av));
		al();

		av = new String(ah(av));
		eb();

		av = new String(ah(av));

	}
}
