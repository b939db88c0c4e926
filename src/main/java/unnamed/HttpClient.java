/*
 * Sends a request through its transport: the method, the headers of the table, and the body when
 * there is one. Unless the connection is to be kept alive, the server is asked to close it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class HttpClient {
    private final HttpTransport transport;

    public HttpClient(HttpTransport transport) {
        this.transport = transport;
    }

    public HttpResponse request(String url, String method, Hashtable headers, byte[] body, boolean keepAlive) throws IOException {
        HttpConnection connection = this.transport.open(url);
        connection.setRequestMethod(method);
        if (!keepAlive) {
            connection.setRequestProperty("Connection", "close");
        }
        for (Enumeration e = headers == null ? new Hashtable().keys() : headers.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            connection.setRequestProperty(name, (String) headers.get(name));
        }
        if (body != null) {
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
        }
        return new HttpResponse(connection);
    }
}
