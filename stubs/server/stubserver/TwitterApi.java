// Stand-in for Twitter (api.twitter.com), served by StubServer under /twitter/: the OAuth 1.0a PIN
// flow and status updates, enough for twitter4j-core 4.0.7. Signatures are not checked.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TwitterApi {
	private static final long USER_ID = 42;
	private static final String SCREEN_NAME = "player";
	private static final DateTimeFormatter DATE =
			DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
	private static final String USER_CREATED = DATE.format(ZonedDateTime.of(2012, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC));
	private static final String INVALID_TOKEN = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";

	private final StubServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> pins = new HashMap<>();
	private final Set<String> accessTokens = new HashSet<>();
	private long nextStatusId = 1_000_000_000_000_000_001L;
	private int statusCount;

	TwitterApi(StubServer server) {
		this.server = server;
	}

	/** Answers a path below /twitter; null for an unknown one. */
	StubServer.Reply handle(HttpExchange exchange, String path) throws IOException {
		String method = exchange.getRequestMethod();
		Map<String, String> params = StubServer.form(exchange.getRequestURI().getRawQuery());
		StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				.forEach(params::putIfAbsent);
		Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
		String token = oauth.getOrDefault("oauth_token", params.get("oauth_token"));
		return switch (method + " " + path) {
		case "POST /oauth/request_token" -> requestToken();
		case "GET /oauth/authorize" -> authorizePage(token);
		case "POST /oauth/access_token" -> accessToken(token, oauth.getOrDefault("oauth_verifier", params.get("oauth_verifier")));
		case "POST /1.1/statuses/update.json" -> update(token, params.get("status"));
		default -> null;
		};
	}

	private synchronized StubServer.Reply requestToken() {
		String token = randomToken();
		String pin = String.valueOf(1_000_000 + random.nextInt(9_000_000));
		pins.put(token, pin);
		server.note("twitter request token " + token);
		return StubServer.Reply.of(200, StubServer.HTML,
				"oauth_token=" + token + "&oauth_token_secret=" + randomToken() + "&oauth_callback_confirmed=true");
	}

	private synchronized StubServer.Reply authorizePage(String token) {
		String pin = token == null ? null : pins.get(token);
		if (pin == null) {
			server.note("twitter authorize page for unknown token " + token);
			return StubServer.Reply.of(404, StubServer.TEXT, "unknown request token");
		}
		server.note("twitter authorize page for " + token + ": PIN " + pin);
		return StubServer.Reply.of(200, StubServer.HTML,
				"<html><body><p>Authorize TheKingOfOX</p><p>PIN: " + pin + "</p></body></html>");
	}

	private synchronized StubServer.Reply accessToken(String token, String verifier) {
		String pin = token == null ? null : pins.get(token);
		if (pin == null || !pin.equals(verifier)) {
			server.note("twitter access token refused for " + token + " with PIN " + verifier);
			return StubServer.Reply.of(401, StubServer.TEXT, "Invalid request token or PIN.");
		}
		String accessToken = USER_ID + "-" + randomToken();
		accessTokens.add(accessToken);
		server.note("twitter access token granted for " + token);
		return StubServer.Reply.of(200, StubServer.HTML, "oauth_token=" + accessToken + "&oauth_token_secret="
				+ randomToken() + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
	}

	private StubServer.Reply update(String token, String status) {
		long id;
		synchronized (this) {
			if (!accessTokens.contains(token)) {
				server.note("twitter status update refused: invalid token " + token);
				return StubServer.Reply.of(401, StubServer.JSON, INVALID_TOKEN);
			}
			id = nextStatusId++;
			statusCount++;
		}
		String text = status == null ? "" : status;
		server.addTweet(text);
		server.note("tweet: " + text);
		return StubServer.Reply.of(200, StubServer.JSON, "{\"created_at\":\"" + DATE.format(ZonedDateTime.now(ZoneOffset.UTC))
				+ "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + StubServer.json(text)
				+ ",\"source\":\"TheKingOfOX\",\"truncated\":false,\"in_reply_to_status_id\":null"
				+ ",\"in_reply_to_user_id\":null,\"in_reply_to_screen_name\":null,\"user\":" + user()
				+ ",\"geo\":null,\"coordinates\":null,\"place\":null,\"contributors\":null"
				+ ",\"retweet_count\":0,\"favorite_count\":0,\"favorited\":false,\"retweeted\":false"
				+ ",\"entities\":{\"hashtags\":[],\"symbols\":[],\"user_mentions\":[],\"urls\":[]},\"lang\":\"en\"}");
	}

	private synchronized String user() {
		return "{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"Player\",\"screen_name\":\""
				+ SCREEN_NAME + "\",\"location\":\"\",\"description\":\"\",\"url\":null,\"protected\":false"
				+ ",\"followers_count\":0,\"friends_count\":0,\"listed_count\":0,\"favourites_count\":0"
				+ ",\"statuses_count\":" + statusCount + ",\"created_at\":\"" + USER_CREATED + "\",\"utc_offset\":null"
				+ ",\"time_zone\":null,\"geo_enabled\":false,\"verified\":false,\"lang\":null"
				+ ",\"default_profile\":true,\"default_profile_image\":true}";
	}

	private String randomToken() {
		StringBuilder token = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			token.append(Character.forDigit(random.nextInt(36), 36));
		}
		return token.toString();
	}

	/** The parameters of an "Authorization: OAuth k="v", ..." header, percent-decoded. */
	private static Map<String, String> oauthParams(String header) {
		Map<String, String> params = new HashMap<>();
		if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) {
			return params;
		}
		for (String part : header.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = part.substring(eq + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			try {
				params.put(URLDecoder.decode(part.substring(0, eq).trim(), StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				params.put(part.substring(0, eq).trim(), value);
			}
		}
		return params;
	}
}
