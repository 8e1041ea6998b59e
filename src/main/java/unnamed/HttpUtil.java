package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP GET returning the response body.
 */
public class HttpUtil {

    /**
     * Returns the body of a 200 reply; any other status or a failed request gives an empty array.
     */
    public static byte[] requestBytes(String url) {
        try {
            // A new client per call; nothing is kept between requests.
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && response.getEntity() != null) {
                return EntityUtils.toByteArray(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null; an empty 200 body and a failed request both come back as an empty array.
        return new byte[0];
    }
}
