// Stand-in for Facebook's graph (http://graph.facebook.com/...): users, their friends and their
// pictures, served by StubServer from the users file users.txt beside this class.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class FacebookGraph {
	/** Where the users file is when running from the project directory; else it is read as a resource. */
	static final Path USERS_FILE = Path.of("stubs/server/stubserver/users.txt");
	private static final int PICTURE_SIZE = 50;

	private record User(String id, String name, List<String> friends) {
	}

	private final StubServer server;
	private final Map<String, User> users = new LinkedHashMap<>();

	FacebookGraph(StubServer server) throws IOException {
		this.server = server;
		String text = readUsers();
		if (text == null) {
			server.note("facebook users file not found: " + USERS_FILE.toAbsolutePath());
			return;
		}
		// One user a line: id|name|friend ids separated by commas. Blank lines and # lines are skipped.
		for (String line : text.split("\r?\n")) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\\|", -1);
			List<String> friends = new ArrayList<>();
			if (fields.length > 2) {
				for (String friend : fields[2].split(",")) {
					if (!friend.isBlank()) {
						friends.add(friend.trim());
					}
				}
			}
			users.put(fields[0].trim(), new User(fields[0].trim(), fields.length > 1 ? fields[1].trim() : "", friends));
		}
	}

	private static String readUsers() throws IOException {
		if (Files.isRegularFile(USERS_FILE)) {
			return Files.readString(USERS_FILE, StandardCharsets.UTF_8);
		}
		try (InputStream in = StubServer.class.getResourceAsStream("users.txt")) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Answers /ID, /ID/friends and /ID/picture; null for any other path. */
	StubServer.Reply handle(String path) {
		List<String> parts = Arrays.asList(path.replaceFirst("^/", "").split("/"));
		if (parts.isEmpty() || parts.size() > 2 || parts.get(0).isEmpty()) {
			return null;
		}
		String what = parts.size() == 1 ? "user" : parts.get(1);
		if (!what.equals("user") && !what.equals("friends") && !what.equals("picture")) {
			return null;
		}
		User user = users.get(parts.get(0));
		if (user == null) {
			server.note("facebook " + what + " request for unknown user " + parts.get(0));
			return StubServer.Reply.of(404, StubServer.JSON,
					"{\"error\":{\"message\":\"Unknown user\",\"type\":\"GraphMethodException\",\"code\":100}}");
		}
		server.note(what.equals("user") ? "facebook user " + user.id() : "facebook " + what + " of " + user.id());
		return switch (what) {
		case "friends" -> StubServer.Reply.of(200, StubServer.JSON, friends(user));
		case "picture" -> new StubServer.Reply(200, "image/png", picture(user.id()));
		default -> StubServer.Reply.of(200, StubServer.JSON, userJson(user));
		};
	}

	private static String userJson(User user) {
		return "{\"id\":" + StubServer.json(user.id()) + ",\"name\":" + StubServer.json(user.name()) + "}";
	}

	private String friends(User user) {
		StringBuilder out = new StringBuilder("{\"data\":[");
		for (String id : user.friends()) {
			User friend = users.get(id);
			if (friend != null) {
				out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append(userJson(friend));
			}
		}
		return out.append("]}").toString();
	}

	/** A small PNG of one solid colour derived from the user id. */
	private static byte[] picture(String id) {
		// In this stub every picture is a generated solid-colour PNG whose colour depends only on
		// the id, not the user's own photo that Facebook's picture endpoint gives.
		int rgb = (id.hashCode() * 0x9E3779B9) >>> 8;
		BufferedImage image = new BufferedImage(PICTURE_SIZE, PICTURE_SIZE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < PICTURE_SIZE; y++) {
			for (int x = 0; x < PICTURE_SIZE; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
