package taltafen.misc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BrowserControlTest {

	/** Run in a child JVM, since the BROWSER variable cannot be set inside this one. */
	public static void main(String[] args) {
		BrowserControl.displayURL(args[0], null, true);
	}

	@Test
	public void handsTheAddressToTheBrowserCommand() throws Exception {
		File out = new File("browser.out").getAbsoluteFile();
		File script = new File("browser.sh").getAbsoluteFile();
		// The script writes its first argument to a file, so the test sees exactly what the
		// browser command was given.
		Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > '" + out + "'\n");
		script.setExecutable(true);
		// The percent escape and the & must reach the command unchanged.
		String url = "http://www.example.org/wiki/caf%C3%A9?a=1&b=2";
		// headless: no desktop browser, so the BROWSER path is taken
		ProcessBuilder child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
			BrowserControlTest.class.getName(), url).inheritIO();
		child.environment().put("BROWSER", script.getPath());
		assertEquals(0, child.start().waitFor());
		// Waits up to ten seconds, 100 times 100 ms, since the command may still be running when
		// the child JVM exits.
		for (int i = 0; i < 100 && out.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(url, Files.readString(out.toPath()).trim());
	}
}
