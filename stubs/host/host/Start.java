// Stand-in for the device's launcher and its player: starts the game under Robolectric (see Host)
// and reads commands on standard input, printing the screen after each (see the README).
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		if (System.getProperty("notice") != null)
			Host.server().setNotice("WRA0012", System.getProperty("notice"), System.getProperty("notice.link"));
		Host host = new Host();
		host.waitSeconds(0.1);
		System.out.print(host.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			System.out.println("> " + line.trim());
			if (host.activity.isFinishing() && !words[0].equals("start")) {
				System.out.println("(the app has closed: start starts it again)");
				continue;
			}
			boolean done = true;
			switch (words[0]) {
				case "tap": {
					String[] xy = rest.split("\\s+");
					host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
					// Long enough for a scene change the tap starts (two 0.3 s fades) to finish.
					host.waitSeconds(0.6);
					break;
				}
				case "wait": host.waitSeconds(Double.parseDouble(rest)); break;
				case "back": host.back(); break;
				case "menu": done = host.menu(rest); break;
				case "type": done = host.type(rest); break;
				case "press": done = host.press(rest); break;
				case "start":
					done = host.activity.isFinishing();
					if (done) {
						host = new Host();
						host.waitSeconds(0.1);
					}
					break;
				case "": continue;
				default: done = false;
			}
			if (!done)
				System.out.println("(nothing done for: " + line.trim() + ")");
			System.out.print(host.screen());
		}
	}
}
