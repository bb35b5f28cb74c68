// Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK in API 23; no
// served package has it, Robolectric's android-all neither). Only the one member the app calls. See
// README.md, stand-ins (AndroidHttpClient).
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * The entity's content, unzipped when its Content-Encoding says gzip; otherwise as it comes.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null)
            return responseStream;
        Header header = entity.getContentEncoding();
        if (header == null)
            return responseStream;
        String contentEncoding = header.getValue();
        if (contentEncoding == null)
            return responseStream;
        if (contentEncoding.contains("gzip"))
            responseStream = new GZIPInputStream(responseStream);
        return responseStream;
    }
}
