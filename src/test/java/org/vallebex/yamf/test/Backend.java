/*
 * Helpers the tests run against a live Parse server and a mail log. Most calls block the test
 * thread, but Parse delivers callbacks on the main looper, so idleUntil alternates idling that
 * looper with a short sleep. That keeps background network threads moving until a condition holds
 * or the timeout passes. Users made in the app go through signUp, and partners through otherUser
 * and rest with the master key. verify opens the link in the newest matching mail, which pair and
 * otherUser depend on.
 */
package org.vallebex.yamf.test;

import com.parse.Parse;
import com.parse.ParseUser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests do as the server's other side: wait for Parse callbacks, open the link in the
 * verification mail, and act as a second user (the partner) through the server's REST API.
 */
public class Backend {
	static final String SERVER = "http://127.0.0.1:1337/parse";
	/**
	 * Each line of the log is one JSON mail with "to" and "text" fields. An environment variable
	 * can point to a different file.
	 */
	static final File MAIL = new File(System.getenv().getOrDefault("YAMF_MAIL_FILE", "/tmp/yamf-mail.log"));

	/** Parse keeps its first context; each test's application initialises it anew. */
	static void destroyParse() throws Exception {
		java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}

	/** Runs the main looper, where Parse delivers its callbacks, until the condition holds. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds. The condition is checked before any idling, so one that
		// already holds returns at once.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	static String newEmail() {
		// Eight characters of a random UUID keep addresses distinct across tests that share one
		// server.
		return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.test";
	}

	/** Signs up in the app (e-mail as user name) and, if asked, opens the link the server mailed. */
	static ParseUser signUp(String email, boolean verified) throws Exception {
		final ParseUser user = new ParseUser();
		user.setUsername(email);
		user.setEmail(email);
		user.setPassword("secret");
		// A one-element array, because the lambda can only capture effectively final locals. A
		// sign-up error throws from the callback instead of setting the flag.
		final boolean[] done = {false};
		user.signUpInBackground(e -> { if (e != null) throw new AssertionError(e); done[0] = true; });
		idleUntil(() -> done[0]);
		if (verified) {
			verify(email);
			// Rereads the current user after the link is opened, so the app sees the server's
			// updated state.
			ParseUser.getCurrentUser().fetch();
		}
		return ParseUser.getCurrentUser();
	}

	/** Opens the newest link mailed to this address. */
	static void verify(String email) throws Exception {
		String link = null;
		long end = System.currentTimeMillis() + 10000;
		// Rereads the whole log every 50 ms for up to 10 seconds. A later matching line overwrites
		// an earlier one, so the newest mail wins, and the link is that mail's last text line. If
		// none arrives, link stays null and new URL throws.
		while (link == null && System.currentTimeMillis() < end) {
			List<String> lines = MAIL.exists() ? Files.readAllLines(MAIL.toPath()) : List.of();
			for (String line : lines) {
				JSONObject mail = new JSONObject(line);
				if (email.equals(mail.getString("to"))) {
					String[] text = mail.getString("text").split("\n");
					link = text[text.length - 1];
				}
			}
			Thread.sleep(50);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
		// Only the GET of the link matters; any redirect page is left unfollowed.
		c.setInstanceFollowRedirects(false);
		c.getResponseCode();
		c.disconnect();
	}

	/** A verified user made through the REST API, as another device would; returns its objectId. */
	static String otherUser(String email) throws Exception {
		JSONObject user = rest("POST", "/users", new JSONObject().put("username", email).put("email", email).put("password", "secret"));
		verify(email);
		return user.getString("objectId");
	}

	/** A REST call with the master key, as the other side or the server's admin would make it. */
	static JSONObject rest(String method, String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "yamf-reader");
		c.setRequestProperty("X-Parse-Master-Key", "yamf-master-key");
		c.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Statuses of 400 and above read the error stream, so the server's JSON error body is
		// returned instead of an exception.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Ends the user's sessions on the server, as a sign-out on every device would. */
	static void endSessions(String userId) throws Exception {
		// The where clause is a JSON pointer match, URL-encoded into the query string.
		String where = URLEncoder.encode(new JSONObject().put("user", userPointer(userId)).toString(), "UTF-8");
		JSONArray sessions = rest("GET", "/sessions?where=" + where, null).getJSONArray("results");
		for (int i = 0; i < sessions.length(); i++)
			rest("DELETE", "/sessions/" + sessions.getJSONObject(i).getString("objectId"), null);
	}

	/** Pairs the app's user with another, each naming the other, and refetches it once paired. */
	static void pair(ParseUser me, String partnerId) throws Exception {
		rest("PUT", "/users/" + partnerId, new JSONObject().put("partner", userPointer(me.getObjectId())));
		rest("PUT", "/users/" + me.getObjectId(), new JSONObject().put("partner", userPointer(partnerId)));
		// Polls until the server reports isPaired on this user, a field these calls never write.
		idleUntil(() -> me.fetch().getBoolean("isPaired"));
	}

	/** A pointer to a user, as the REST API takes it. */
	static JSONObject userPointer(String objectId) throws Exception {
		// The REST form of a pointer: __type Pointer, the _User class and the objectId.
		return new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", objectId);
	}
}
