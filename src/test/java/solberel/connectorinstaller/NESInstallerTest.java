/*
 * Runs the NES installer on a fresh copy of nes/https-demo and checks edits to magnus.conf,
 * obj.conf and mime.types. It also checks what is recorded in wsconfig.properties. Further tests
 * cover removal, refused requests, -modify, -restart and the server version check read from the
 * error log.
 */
package solberel.connectorinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;

import solberel.util.RB;

public class NESInstallerTest extends ConnectorTestSupport {

	File root;
	String conf;

	/**
	 * Copies the tree before each test, so edits and log files from one test never reach another.
	 */
	@Before
	public void copyServer() throws Exception {
		root = copyStub("nes/https-demo");
		conf = new File(root, "config").getPath();
	}

	@Test
	public void installInCfmlMode() throws Exception {
		// Mappings from -map come first, in their given order; -cfml then adds .cfm, .cfml and
		// .cfc after them.
		start(0, "-ws", "NES", "-dir", conf, "-cfml", "-map", ".jsp,.foo");
		File dir = new File(wsconfig, "1");
		// magnus.conf must end with two Init lines that point into wsconfig/1 and use the default
		// bootstrap localhost:51020.
		assertTrue(read(new File(conf, "magnus.conf")).endsWith(
			"Init fn=\"load-modules\" shlib=\"" + dir + "/libjrun_nsapi35.so\" funcs=\"jruninit,jrunfilter,jrunservice\"\n"
			+ "Init fn=\"jruninit\" serverstore=\"" + dir + "/jrunserver.store\" bootstrap=\"localhost:51020\""
			+ " verbose=\"false\" apialloc=\"false\" ssl=\"false\" ignoresuffixmap=\"false\"\n"));
		String obj = read(new File(conf, "obj.conf"));
		assertTrue(obj, obj.contains("<Object name=\"default\">\nNameTrans fn=\"jrunfilter\"\n"
			+ "NameTrans fn=\"assign-name\" from=\"*.jsp\" name=\"jrun\"\n"
			+ "NameTrans fn=\"assign-name\" from=\"*.foo\" name=\"jrun\"\n"
			+ "NameTrans fn=\"assign-name\" from=\"*.cfm\" name=\"jrun\"\n"
			+ "NameTrans fn=\"assign-name\" from=\"*.cfml\" name=\"jrun\"\n"
			+ "NameTrans fn=\"assign-name\" from=\"*.cfc\" name=\"jrun\"\n"
			+ "NameTrans fn=\"document-root\""));
		// A separate jrun object holding the jrunservice call is appended at the end of obj.conf.
		assertTrue(obj.endsWith("</Object>\n<Object name=\"jrun\">\nService fn=\"jrunservice\"\n</Object>\n"));
		// In -cfml mode the cold-fusion mime type is commented out.
		assertTrue(read(new File(conf, "mime.types")).contains("\n#type=magnus-internal/cold-fusion "));
		assertTrue(new File(dir, "libjrun_nsapi35.so").isFile());
		assertTrue(new File(dir, "README.txt").isFile());
		String entry = read(new File(wsconfig, "wsconfig.properties"));
		// Each key of the first install is prefixed with its number 1.
		assertTrue(entry, entry.contains("1.ws=NES\n") && entry.contains("1.map=.jsp,.foo\n") && entry.contains("1.cfmx=true\n"));
	}

	@Test
	public void remove() throws Exception {
		String obj = read(new File(conf, "obj.conf"));
		String magnus = read(new File(conf, "magnus.conf"));
		start(0, "-ws", "NES", "-dir", conf);
		start(0, "-ws", "NES", "-dir", conf, "-remove");
		// Removing must give back both files exactly as they were before the install.
		assertEquals(obj, read(new File(conf, "obj.conf")));
		assertEquals(magnus, read(new File(conf, "magnus.conf")));
		assertFalse(new File(wsconfig, "1").exists());
		assertFalse(read(new File(wsconfig, "wsconfig.properties")).contains("1."));
	}

	@Test
	public void refusals() throws Exception {
		// Removing before any install is refused, and so is a second install in the same
		// directory.
		assertTrue(start(1, "-ws", "NES", "-dir", conf, "-remove").contains(RB.getString(CIConstants.class, "CI.WebServerNotConfigured")));
		start(0, "-ws", "NES", "-dir", conf);
		assertTrue(start(1, "-ws", "NES", "-dir", conf).contains(RB.getString(CIConstants.class, "CI.WebServerAlreadyConfigured")));
		// The server root is not a config directory, so the installer refuses it.
		assertTrue(start(1, "-ws", "NES", "-dir", root.getPath()).contains(RB.getString(CIConstants.class,
			"ConnectorInstaller.InvalidConfigDir", root.getPath(), CIConstants.WS_NES_DISPLAY)));
	}

	@Test
	public void modifyReplacesMappings() throws Exception {
		start(0, "-ws", "NES", "-dir", conf, "-map", ".jsp,.foo");
		// -modify replaces the earlier mappings instead of adding to them.
		start(0, "-ws", "NES", "-dir", conf, "-modify", "-map", ".bar");
		String obj = read(new File(conf, "obj.conf"));
		assertTrue(obj, obj.contains("<Object name=\"default\">\nNameTrans fn=\"jrunfilter\"\n"
			+ "NameTrans fn=\"assign-name\" from=\"*.bar\" name=\"jrun\"\nNameTrans fn=\"document-root\""));
		// jrunservice appears only once, so -modify does not append a second jrun object.
		assertEquals(obj.indexOf("jrunservice"), obj.lastIndexOf("jrunservice"));
		assertTrue(read(new File(wsconfig, "wsconfig.properties")).contains("1.map=.bar\n"));
	}

	@Test
	public void restart() throws Exception {
		start(0, "-ws", "NES", "-dir", conf, "-restart");
		// The log of the copied control scripts must show stop before start.
		assertEquals("stop\nstart\n", read(new File(root, "logs/control")));
		// Without the start script the restart fails, so the removal ends with exit code 1.
		new File(root, "start").delete();
		assertTrue(start(1, "-ws", "NES", "-dir", conf, "-remove", "-restart").contains(RB.getString(CIConstants.class,
			"ConnectorInstaller.StartServiceErr", CIConstants.WS_NES_DISPLAY)));
	}

	@Test
	public void versionCheck() throws Exception {
		// The error log of the copied tree passes the check.
		assertTrue(NESInstaller.isValidVersion(conf));
		FileWriter writer = new FileWriter(new File(root, "logs/errors"));
		// A log line naming a 5.1 server must make the check fail.
		writer.write("[12/Dec/2026:10:00:00] info (  101): iPlanet-WebServer-Enterprise/5.1 SP1\n");
		writer.close();
		assertFalse(NESInstaller.isValidVersion(conf));
		String obj = read(new File(conf, "obj.conf"));
		// A refused install leaves obj.conf unchanged.
		assertTrue(start(1, "-ws", "NES", "-dir", conf).contains(RB.getString(CIConstants.class,
			"CI.VersionRefused", root + NESInstaller.ERROR_LOG)));
		assertEquals(obj, read(new File(conf, "obj.conf")));
		// With no error log at all, the check also fails.
		new File(root, "logs/errors").delete();
		assertFalse(NESInstaller.isValidVersion(conf));
	}
}
