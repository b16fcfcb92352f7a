// TalkServer stands in for the function calculator's "talk server" (its maker's server), which
// can't be had here: a small HTTP server on this machine that answers the calculator's
// derivative, integral and update-check requests and hands the mathematics to the served CAS
// org.matheclipse:matheclipse-core:3.0.0.
//
// The calculator reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT)
// and sends everything in the Cookie header: ver, action, order, imei, lang, mode, phonelang,
// platform, func (always last). It reads back "status!!latest version!!result!!message!!fnend".
// Run: java TalkServer [port [latestVersion [message]]]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.*;
import org.matheclipse.core.basic.Config;
import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.expression.S;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.parser.client.SyntaxError;

public class TalkServer {
    /** The latest version, sent in every reply. */
    public static volatile String latestVersion = "2.2";
    /** When not empty, replies that would say "ok" say "message" and carry this text. */
    public static volatile String message = "";
    /** The longest one CAS evaluation may take. */
    public static volatile int timeoutSeconds = 20;

    // The calculator's functions as CAS templates: each @ stands for one argument.
    private static final String TABLE = "sqrt=Sqrt(@) sqr=Power(@,2) exp=Exp(@) ln=Log(@)"
            + " lg=Log(10,@) sin=Sin(@) cos=Cos(@) tan=Tan(@) tn=Tan(@) tg=Tan(@) ctan=Cot(@)"
            + " ctn=Cot(@) ctg=Cot(@) sc=Sec(@) sec=Sec(@) csc=Csc(@) cosec=Csc(@) asin=ArcSin(@)"
            + " acos=ArcCos(@) atan=ArcTan(@) atn=ArcTan(@) atg=ArcTan(@) sh=Sinh(@) sinh=Sinh(@)"
            + " ch=Cosh(@) cosh=Cosh(@) th=Tanh(@) tanh=Tanh(@) cth=Coth(@) ctanh=Coth(@)"
            + " sch=Sech(@) sech=Sech(@) csch=Csch(@) cosech=Csch(@) abs=Abs(@) trunc=IntegerPart(@)"
            + " frac=FractionalPart(@) todeg=(180/Pi*(@)) torad=(Pi/180*(@)) h=HeavisideTheta(@)"
            + " pow=Power(@,@) log=Log(@,@) kron=KroneckerDelta(@,@)";
    private static final Map<String, String[]> FUNCS = new HashMap<>();
    private static final Map<String, String> CONSTANTS = Map.of("x", "x", "pi", "Pi", "e", "E");
    private static final String[] GROUP = {"(", ")"};
    private static final Pattern TOKEN =
            Pattern.compile("\\s*(?:([a-z][a-z0-9]*)|([0-9.]+)|(.))\\s*", Pattern.DOTALL);
    private static final Pattern FUNC_FIELD = Pattern.compile("(?:^|;)\\s*func=");
    private static ExprEvaluator cas;

    static {
        for (String entry : TABLE.split(" ")) {
            String[] nameAndTemplate = entry.split("=");
            FUNCS.put(nameAndTemplate[0], nameAndTemplate[1].split("@", -1));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) latestVersion = args[1];
        if (args.length > 2) message = args[2];
        port = start(port).getAddress().getPort();
        System.out.println("TalkServer listening on 127.0.0.1:" + port
                + " (run the calculator with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    /** Starts the CAS and a server on 127.0.0.1:port (0: any free port); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        compute("D(x^2,x)"); // the CAS takes a few seconds to start: not on the first request
        HttpServer server =
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", TalkServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestHeaders().getFirst("Cookie"));
        } catch (RuntimeException | StackOverflowError e) {
            body = reply("badfunc", "", "server error");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply body for a request with this Cookie header. */
    public static String answer(String cookie) {
        if (cookie == null) cookie = "";
        String func = "";
        Matcher m = FUNC_FIELD.matcher(cookie);
        if (m.find()) { // func is the last field: all after "func=" is the function
            func = cookie.substring(m.end());
            cookie = cookie.substring(0, m.start());
        }
        Map<String, String> fields = new HashMap<>();
        for (String field : cookie.split(";")) {
            int eq = field.indexOf('=');
            if (eq > 0) fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
        }
        try {
            switch (fields.getOrDefault("action", "")) {
                case "updatecheck":
                    return reply("ok", "", "");
                case "derivative":
                    String order = fields.getOrDefault("order", "1");
                    if (!order.matches("[1-9][0-9]?")) throw bad("bad derivative order");
                    return reply("ok", compute("D(" + translate(func) + ",{x," + order + "})"), "");
                case "integral":
                    return reply("ok", compute("Integrate(" + translate(func) + ",x)"), "");
                default:
                    return reply("badfunc", "", "unknown action");
            }
        } catch (IllegalArgumentException e) {
            return reply("badfunc", "", e.getMessage());
        }
    }

    private static String reply(String status, String result, String why) {
        String msg = message;
        if (status.equals("ok") && msg != null && !msg.isEmpty()) {
            status = "message";
            why = msg;
        }
        return status + "!!" + latestVersion + "!!" + result + "!!" + why + "!!fnend";
    }

    /** Rewrites the calculator's expression in the CAS's syntax, or throws with the reason. */
    static String translate(String func) {
        String s = func.toLowerCase(Locale.ROOT).strip();
        if (s.isEmpty()) throw bad("empty function");
        StringBuilder out = new StringBuilder();
        Deque<int[]> open = new ArrayDeque<>(); // per open bracket: {its start in out, args done}
        Deque<String[]> templates = new ArrayDeque<>(); // per open bracket: its template's parts
        String[] call = null; // the template of a function name just read, waiting for its "("
        boolean operand = false; // out ends with a whole operand...
        int last = 0; // ...which starts here
        Matcher m = TOKEN.matcher(s);
        for (int pos = 0; pos < s.length(); pos = m.end()) {
            m.region(pos, s.length()).lookingAt();
            String name = m.group(1), number = m.group(2), op = m.group(3);
            if (call != null && !"(".equals(op)) throw bad("a function needs its argument in ( )");
            if (name != null && FUNCS.containsKey(name)) {
                call = FUNCS.get(name);
            } else if (op == null || op.equals("(")) { // an operand starts
                if (operand) out.append('*'); // 2x, 2(x+1), (x)(x) multiply
                last = out.length();
                operand = op == null;
                if (name != null) {
                    if (!CONSTANTS.containsKey(name)) throw bad("unknown name: " + name);
                    out.append(CONSTANTS.get(name));
                } else if (number != null) {
                    if (number.equals(".") || number.indexOf('.') != number.lastIndexOf('.')) {
                        throw bad("bad number: " + number);
                    }
                    out.append(number);
                } else {
                    String[] template = call == null ? GROUP : call;
                    call = null;
                    open.push(new int[] {last, 0});
                    templates.push(template);
                    out.append(template[0]);
                }
            } else if (op.equals(",") || op.equals(")")) {
                if (!operand) throw bad("missing operand");
                if (open.isEmpty()) throw bad("misplaced " + op);
                int[] bracket = open.peek();
                String[] template = templates.peek();
                int arity = template.length - 1;
                bracket[1]++;
                if (op.equals(",") ? bracket[1] >= arity : bracket[1] != arity) {
                    throw bad("wrong number of arguments");
                }
                out.append(template[bracket[1]]);
                operand = op.equals(")");
                if (operand) {
                    last = open.pop()[0];
                    templates.pop();
                }
            } else if (op.equals("!")) {
                if (!operand) throw bad("! must follow a number, x or )");
                out.insert(last, "Factorial(").append(')');
            } else if ("+-*/".contains(op)) {
                out.append(' ').append(op).append(' '); // spaced, so that -- or // mean nothing else
                operand = false;
            } else {
                throw bad("bad character: " + op);
            }
        }
        if (call != null) throw bad("a function needs its argument in ( )");
        if (!open.isEmpty()) throw bad("unclosed (");
        return out.toString();
    }

    /** Evaluates CAS input with the one shared evaluator; the result is the CAS's own text. */
    static synchronized String compute(String input) {
        if (cas == null) {
            Config.MAX_OUTPUT_LINE = Integer.MAX_VALUE; // else long results are broken into lines
            cas = new ExprEvaluator();
            cas.getEvalEngine().setQuietMode(true);
        }
        IExpr r;
        try {
            r = cas.evaluateWithTimeout(input, timeoutSeconds, TimeUnit.SECONDS, true, null);
        } catch (SyntaxError e) {
            throw bad("syntax error");
        }
        if (r == S.$Aborted) {
            cas = null; // its evaluation may still be winding down: use a fresh one next time
            throw bad("takes too long to compute");
        }
        if (r == null || r == S.Null) throw bad("cannot compute this");
        if (!r.isFree(S.D, true) || !r.isFree(S.Integrate, true) || !r.isFree(S.Derivative, true)) {
            throw bad("no closed form found");
        }
        String text = r.toString();
        if (text.contains("!")) throw bad("cannot compute this"); // "!" would break the reply
        return text;
    }

    private static IllegalArgumentException bad(String why) {
        return new IllegalArgumentException(why);
    }
}
