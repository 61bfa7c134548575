/*
 * Checks that options given to the start reach the web server installer, and that bad arguments
 * end with exit code 1 and the matching message.
 */
package solberel.connectorinstaller;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import solberel.util.RB;

public class ConnectorInstallerTest extends ConnectorTestSupport {

	@Test
	public void optionsReachTheInstaller() throws Exception {
		String conf = new File(copyStub("nes/https-demo"), "config").getPath();
		// -host and -port must appear together as the bootstrap value in magnus.conf.
		String out = start(0, "-ws", "iPlanet", "-dir", conf, "-host", "appserver", "-port", "2902", "-map", ".jsp");
		assertTrue(out, out.contains(RB.getString(CIConstants.class, "ConnectorInstaller.Installed", CIConstants.WS_NES_DISPLAY, conf, new File(wsconfig, "1"))));
		String magnus = read(new File(conf, "magnus.conf"));
		assertTrue(magnus, magnus.contains(" bootstrap=\"appserver:2902\" "));
	}

	@Test
	public void usageErrors() throws Exception {
		String usage = RB.getString(CIConstants.class, "ConnectorInstaller.Usage");
		assertTrue(start(1, "-ws", "NES").contains(usage));
		// Both a missing -dir and an unknown option print the usage text.
		assertTrue(start(1, "-ws", "NES", "-dir", "conf", "-unknown").contains(usage));
		// An unknown server name gets its own message instead of the usage text.
		assertTrue(start(1, "-ws", "IIS", "-dir", "conf").contains(RB.getString(CIConstants.class, "ConnectorInstaller.UnknownWebServer", "IIS")));
	}
}
