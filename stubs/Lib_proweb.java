import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Stand-in for MIDletPascal's web-request library, which no registry serves. Requests go through
 * the host's javax.microedition.io.Connector.
 */
public class Lib_proweb {
    static Map<String, String> properties = new LinkedHashMap<>();
    static String stream = "";
    static String error = "";

    /** A header for the next request. */
    public static void q_property(String name, String value) {
        properties.put(name, value);
    }

    /**
     * Makes the request (the calculator's are GETs with no body), reads the whole reply and returns
     * the response code (0 on failure).
     */
    public static int q_request(String url, String method, String body, String mode) {
        stream = "";
        error = "";
        int code = 0;
        try {
            HttpConnection connection = (HttpConnection) Connector.open(url);
            try {
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : properties.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                code = connection.getResponseCode();
                InputStream in = connection.openInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    reply.write(b);
                }
                in.close();
                stream = new String(reply.toByteArray(), "UTF-8");
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            error = String.valueOf(e);
        }
        properties.clear();
        return code;
    }

    public static String get_stream() {
        return stream;
    }

    public static String get_error() {
        return error;
    }

    public static void close() {
        stream = "";
    }
}
