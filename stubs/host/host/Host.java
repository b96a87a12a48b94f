// Stand-in for the device the game runs on: starts GameActivity under Robolectric with the stub
// server in-process and the host settings, and gives taps, waits, keys, menu items and dialog input
// as a player would, plus a printout of the screen. Shared by the start program and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybetro.thekingofox.GameActivity;
import com.sybetro.thekingofox.RankDataNode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

public class Host {
	public static final String DEVICE_ID = "a1b2c3d4e5f60718";
	static final long STEP_MS = 50;

	private static StubServer server;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	private int logsShown = ShadowLog.getLogs().size();
	private int serverLogsShown = server().log().size();

	/** The one stub server of this JVM, started on first use, with the host settings pointing at it. */
	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start();
			server.useAsHost();
		}
		return server;
	}

	/** Starts the game as the launcher would, with a device id as a device has one. */
	public Host() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/** Runs the engine for the given time; the app's own threads finish within the step that started them. */
	public void waitSeconds(double seconds) {
		for (long ms = 0; ms < seconds * 1000; ms += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			awaitAppThreads();
		}
	}

	/** Runs the engine until the condition holds, at most the given time; returns the condition. */
	public boolean waitUntil(BooleanSupplier condition, double seconds) {
		for (long ms = 0; !condition.getAsBoolean() && ms < seconds * 1000; ms += STEP_MS)
			waitSeconds(STEP_MS / 1000.0);
		return condition.getAsBoolean();
	}

	private static void awaitAppThreads() {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ThreadGroup group = Thread.currentThread().getThreadGroup();
			while (group.getParent() != null)
				group = group.getParent();
			Thread[] threads = new Thread[group.activeCount() + 16];
			boolean busy = false;
			for (int i = group.enumerate(threads) - 1; i >= 0; i--)
				busy |= !threads[i].isDaemon() && threads[i].getName().startsWith("Thread-");
			if (!busy)
				break;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A press and release at camera coordinates, through the engine's view. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitSeconds(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		waitSeconds(0.05);
	}

	/** A touch on the game's view; none reaches it while a dialog covers the screen, as on a device. */
	public void touch(int action, float x, float y) {
		if (dialog() != null)
			return;
		RenderSurfaceView view = findView(activity.findViewById(android.R.id.content), RenderSurfaceView.class);
		float scaleX = view.getWidth() > 0 ? view.getWidth() / 320f : 1f;
		float scaleY = view.getHeight() > 0 ? view.getHeight() / 480f : 1f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * scaleX, y * scaleY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The Back key; when it closes the app, the app is left (paused, stopped, destroyed) as on a device. */
	public void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (activity.isFinishing())
			controller.pause().stop().destroy();
		waitSeconds(0.05);
	}

	/** Picks the options menu item whose title starts with the given text. */
	public boolean menu(String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		if (!activity.onPrepareOptionsMenu(menu))
			return false;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().toLowerCase().startsWith(title.toLowerCase())) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				waitSeconds(0.05);
				return true;
			}
		}
		return false;
	}

	/** The dialog on screen, or null. */
	public static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	public boolean type(String text) {
		EditText field = dialog() == null ? null : findView(dialog().getWindow().getDecorView(), EditText.class);
		if (field != null)
			field.setText(text);
		return field != null;
	}

	public boolean press(String text) {
		AlertDialog dialog = dialog();
		for (int which = -3; dialog != null && which <= -1; which++) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equalsIgnoreCase(text)) {
				button.performClick();
				waitSeconds(0.05);
				return true;
			}
		}
		return false;
	}

	/** The scene shown now, by its class name. */
	public String sceneName() {
		Scene scene = activity.getEngine().getScene();
		return scene.getClass().getSimpleName();
	}

	/** The texts (Text and ChangeableText) visible on the current scene, in drawing order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		Scene scene = activity.getEngine().getScene();
		for (int i = 0; i < scene.getLayerCount(); i++)
			collectTexts(scene.getLayer(i), texts);
		return texts;
	}

	private static void collectTexts(IEntity entity, List<String> texts) {
		if (!entity.isVisible())
			return;
		if (entity instanceof Text && !((Text) entity).getText().isEmpty())
			texts.add(((Text) entity).getText());
		if (entity instanceof Layer) {
			Layer layer = (Layer) entity;
			for (int i = 0; i < layer.getEntityCount(); i++)
				collectTexts(layer.getEntity(i), texts);
		}
	}

	/**
	 * The front card of the game scene as a player reads it off its digit tiles, e.g. "3+4=7", or
	 * null when none is at the front.
	 */
	public String card() {
		Scene scene = activity.getEngine().getScene();
		if (scene.getLayerCount() < 4)
			return null;
		Layer cards = scene.getLayer(2);
		for (int i = 0; i < cards.getEntityCount(); i++) {
			Layer card = (Layer) cards.getEntity(i);
			Sprite base = (Sprite) card.getEntity(0);
			// A card answered right shows its O or X mark (the last two entities) until it slides out.
			if (!card.isVisible() || base.getX() != 15 || base.getY() != 186
					|| card.getEntity(10).isVisible() || card.getEntity(11).isVisible())
				continue;
			StringBuilder text = new StringBuilder();
			// The card's digit tiles follow its base sprite: six for the question, three for the answer.
			for (int j = 1; j <= 9; j++) {
				TiledSprite tile = (TiledSprite) card.getEntity(j);
				if (tile.isVisible())
					text.append("0123456789+-=".charAt(tile.getCurrentTileIndex()));
			}
			return text.toString();
		}
		return null;
	}

	/**
	 * The ranking rows visible on the current scene as a player reads them off their tiles, e.g.
	 * "1 KR Alice 32 13" (rank, flag, name, O, X), in drawing order: the list, then the own row.
	 */
	public List<String> rows() {
		List<String> rows = new ArrayList<>();
		Scene scene = activity.getEngine().getScene();
		for (int i = 0; i < scene.getLayerCount(); i++)
			for (int j = 0; j < scene.getLayer(i).getEntityCount(); j++) {
				IEntity entity = scene.getLayer(i).getEntity(j);
				if (!(entity instanceof RankDataNode) || !entity.isVisible())
					continue;
				// A row holds four rank digits, the flag, the name, the stars, and the O and X counters.
				Layer row = (Layer) entity;
				TiledSprite flag = (TiledSprite) row.getEntity(4);
				rows.add(digits(row, 0, 4) + (flag.isVisible() ? " " + Locale.getISOCountries()[flag.getCurrentTileIndex()] : "") + " "
						+ ((Text) row.getEntity(5)).getText() + " " + digits((Layer) row.getEntity(7), 1, 3) + " " + digits((Layer) row.getEntity(8), 1, 3));
			}
		return rows;
	}

	private static String digits(Layer layer, int first, int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = first; i < first + count; i++)
			if (layer.getEntity(i).isVisible())
				digits.append(((TiledSprite) layer.getEntity(i)).getCurrentTileIndex());
		return digits.toString();
	}

	/** The main menu's sound button as a player reads it off its tile (2 and 3 on, 0 and 1 off), or null elsewhere. */
	public String soundButton() {
		Scene scene = activity.getEngine().getScene();
		if (!sceneName().equals("MainScene"))
			return null;
		for (int i = 0; i < scene.getBottomLayer().getEntityCount(); i++) {
			IEntity entity = scene.getBottomLayer().getEntity(i);
			if (entity instanceof TiledSprite && ((TiledSprite) entity).getX() == 33 && ((TiledSprite) entity).getY() == 256)
				return ((TiledSprite) entity).getCurrentTileIndex() >= 2 ? "on" : "off";
		}
		return null;
	}

	/** What a player sees now, and what happened since the last call: logs, pages opened. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		out.append("scene: ").append(sceneName()).append('\n');
		out.append("texts: ").append(String.join(" | ", texts())).append('\n');
		String card = card();
		if (card != null)
			out.append("card: ").append(card).append('\n');
		List<String> rows = rows();
		if (!rows.isEmpty())
			out.append("rows: ").append(String.join(" | ", rows)).append('\n');
		String soundButton = soundButton();
		if (soundButton != null)
			out.append("sound button: ").append(soundButton).append('\n');
		AlertDialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
			if (shadowOf(dialog).getMessage() != null && shadowOf(dialog).getMessage().length() > 0)
				out.append("  message: ").append(shadowOf(dialog).getMessage()).append('\n');
			List<TextView> views = new ArrayList<>();
			collectViews(shadowOf(dialog).getView(), views);
			for (TextView view : views)
				out.append(view instanceof EditText ? "  field: " : "  text: ").append(view.getText()).append('\n');
			for (int which = -1; which >= -3; which--) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE)
					out.append("  button: ").append(button.getText()).append('\n');
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++)
			if (!logs.get(logsShown).tag.matches("LifecycleMonitor|WindowOnBackDispatcher"))
				out.append("log: ").append(logs.get(logsShown).tag).append(": ").append(logs.get(logsShown).msg).append('\n');
		List<String> serverLogs = server().log();
		for (; serverLogsShown < serverLogs.size(); serverLogsShown++)
			out.append("server: ").append(serverLogs.get(serverLogsShown)).append('\n');
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			out.append("view: ").append(intent.getAction()).append(' ').append(intent.getDataString()).append('\n');
			out.append("page: ").append(page(intent.getDataString())).append('\n');
		}
		if (activity.isFinishing())
			out.append("the app has closed\n");
		return out.toString();
	}

	/** The page at the URL as a browser here would get it: http through the stub server. */
	static String page(String url) {
		if (url == null || !url.startsWith("http://"))
			return "(not reachable from here)";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int code = connection.getResponseCode();
			try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null)
					in.transferTo(body);
				return code + " " + body.toString(StandardCharsets.UTF_8).trim();
			}
		} catch (Exception e) {
			return "(failed: " + e + ")";
		}
	}

	private static void collectViews(View view, List<TextView> views) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			views.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectViews(((ViewGroup) view).getChildAt(i), views);
	}

	private static <T extends View> T findView(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
