/*
 * Runs the installer against a fresh copy of the apache tree under the temporary folder. It checks
 * how httpd.conf is edited, where the module is copied and what is recorded in
 * wsconfig.properties. It also checks that removal with -restart undoes the install.
 */
package solberel.connectorinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class ApacheInstallerTest extends ConnectorTestSupport {

	File root;
	String conf;

	@Before
	public void copyServer() throws Exception {
		root = copyStub("apache");
		conf = new File(root, "conf").getPath();
	}

	@Test
	public void installInCfmlMode() throws Exception {
		start(0, "-ws", "Apache", "-dir", conf, "-cfml");
		File dir = new File(wsconfig, "1");
		String httpd = read(new File(conf, "httpd.conf"));
		// In -cfml mode the existing coldfusion_module line is kept but commented out.
		assertTrue(httpd, httpd.contains("\n#LoadModule coldfusion_module "));
		// The JRun block must follow the IfModule that holds TypesConfig, and its LoadModule
		// points into wsconfig/1.
		assertTrue(httpd, httpd.contains("    TypesConfig conf/mime.types\n</IfModule>\n# JRun Settings\n"
			+ "LoadModule jrun_module " + dir + "/mod_jrun20.so\n<IfModule mod_jrun20.c>\n"));
		assertTrue(httpd, httpd.contains("    AddHandler jrun-handler .jsp .jws .cfm .cfml .cfc\n</IfModule>\n"));
		assertTrue(httpd, httpd.endsWith("\nDirectoryIndex index.html index.cfm\n"));
		assertTrue(new File(dir, "mod_jrun20.so").isFile());
		assertTrue(read(new File(wsconfig, "wsconfig.properties")).contains("1.ws=Apache\n"));
	}

	@Test
	public void removeWithRestart() throws Exception {
		start(0, "-ws", "Apache", "-dir", conf);
		// Install first so that there is something to remove.
		start(0, "-ws", "Apache", "-dir", conf, "-remove", "-restart");
		String httpd = read(new File(conf, "httpd.conf"));
		assertFalse(httpd, httpd.contains("jrun") || httpd.contains("JRun"));
		assertFalse(new File(wsconfig, "1").exists());
		assertFalse(read(new File(wsconfig, "wsconfig.properties")).contains("1."));
		// The log must read exactly "restart\n", so one restart was requested and the install made
		// none.
		assertEquals("restart\n", read(new File(root, "logs/apachectl")));
	}
}
