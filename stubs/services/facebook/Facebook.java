// Stand-in for Facebook's sign-in and graph client: logIn() signs in as the user that the
// facebook.user system property names (and fails without it); request() reads the graph over HTTP.
package facebook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Facebook {
	public static final String USER_PROPERTY = "facebook.user";
	public static final String GRAPH_URL = "http://graph.facebook.com/";

	private String userId;

	/** Signs in as the configured user; false when none is configured. */
	public boolean logIn() {
		String id = System.getProperty(USER_PROPERTY);
		userId = (id == null || id.isEmpty()) ? null : id;
		return isSessionValid();
	}

	public boolean isSessionValid() {
		return userId != null;
	}

	public void logOut() {
		userId = null;
	}

	/** GETs the graph path ("me" stands for the signed-in user) and returns the body. */
	public String request(String path) throws IOException {
		if (!isSessionValid())
			throw new IOException("not signed in");
		if (path.equals("me") || path.startsWith("me/"))
			path = userId + path.substring(2);
		HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH_URL + path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("graph answered " + connection.getResponseCode() + " for " + path);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}
}
