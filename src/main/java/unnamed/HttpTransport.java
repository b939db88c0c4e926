/*
 * Opens the HTTP connections of the application through the MIDP Generic Connection Framework.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

public class HttpTransport {

    public HttpConnection open(String url) throws IOException {
        return (HttpConnection) javax.microedition.io.Connector.open(url);
    }
}
