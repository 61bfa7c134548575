package solberel.connectorinstaller;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The web server that a connector is installed into and its settings.
 */
public class WebServerInfo {

	private String webServer;
	private String webServerDir;
	private boolean coldFusion;
	private String mappings;
	private boolean forcedExtract;
	private File jrunWebServerDir;

	public String getWebServer() {
		return webServer;
	}

	public void setWebServer(String webServer) {
		this.webServer = webServer;
	}

	/**
	 * The web server's config directory.
	 */
	public String getWebServerDir() {
		return webServerDir;
	}

	public void setWebServerDirectory(String webServerDir) {
		this.webServerDir = webServerDir;
	}

	public boolean isColdFusion() {
		return coldFusion;
	}

	public void setColdFusion(boolean coldFusion) {
		this.coldFusion = coldFusion;
	}

	/**
	 * The extensions the connector serves, joined by LIST_SEPARATOR, or null when none were given.
	 */
	public String getMappings() {
		return mappings;
	}

	public void setMappings(String mappings) {
		this.mappings = mappings;
	}

	public boolean isForcedExtract() {
		return forcedExtract;
	}

	public void setForcedExtract(boolean forcedExtract) {
		this.forcedExtract = forcedExtract;
	}

	/**
	 * The connector's directory in the wsconfig directory, null until one is made or loaded.
	 */
	public File getJRunWebServerDir() {
		return jrunWebServerDir;
	}

	public void setJRunWebServerDir(File jrunWebServerDir) {
		this.jrunWebServerDir = jrunWebServerDir;
	}

	public String getWebServerDisplay() {
		if (CIConstants.WS_NES.equals(webServer) || CIConstants.WS_IPLANET.equals(webServer)) {
			return CIConstants.WS_NES_DISPLAY;
		}
		if (CIConstants.WS_APACHE.equals(webServer)) {
			return CIConstants.WS_APACHE_DISPLAY;
		}
		if (CIConstants.WS_IIS.equals(webServer)) {
			return CIConstants.WS_IIS_DISPLAY;
		}
		if (CIConstants.WS_ZEUS.equals(webServer)) {
			return CIConstants.WS_ZEUS_DISPLAY;
		}
		return CIConstants.UNKNOWN_VALUE;
	}

	/**
	 * The classpath folder of the connector modules, chosen by the same separator test as
	 * NESInstaller.
	 */
	public String getResourcePath() {
		if (File.separatorChar == '\\') {
			return "connectors/intel-win/";
		}
		return "connectors/unix/";
	}

	/**
	 * The given extensions, or .jsp and .jws when none were given, plus .cfm, .cfml and .cfc in
	 * ColdFusion mode.
	 */
	public Vector getAllMappingsVector() {
		Vector v = new Vector();
		StringTokenizer tok = new StringTokenizer(mappings == null ? ".jsp,.jws" : mappings, CIConstants.LIST_SEPARATOR);
		while (tok.hasMoreTokens()) {
			v.addElement(tok.nextToken().trim());
		}
		if (coldFusion) {
			v.addElement(".cfm");
			v.addElement(".cfml");
			v.addElement(".cfc");
		}
		return v;
	}
}
