package solberel.connectorinstaller;

import java.io.File;
import java.util.Vector;

import solberel.util.OrderedProperties;
import solberel.util.RB;

public class ApacheInstaller extends WebServerInstaller {

	// constants
	private static final String HTTPD_CONF_FILE = "/httpd.conf";
	private static final String APACHECTL = "/bin/apachectl";
	private static final String CONNECTOR = "mod_jrun20.so";
	private static final String CONNECTOR_MODULE = "mod_jrun20.c";

	/**
	 * Install the connector into httpd.conf in the web server's config directory, and optionally
	 * restart the web server.
	 */
	public void installConnector(boolean bRestart) throws Exception {
		ApacheConfEditor confEditor = new ApacheConfEditor(new File(wsInfo.getWebServerDir()+HTTPD_CONF_FILE), wsInfo.isColdFusion());

		// check if the web server is already configured
		PropertyFileEditor propEditor = new PropertyFileEditor();
		if (propEditor.findEntry(wsInfo) != null) {
			throw new ConnectorInstallerException( RB.getString(this, "CI.WebServerAlreadyConfigured") );
		}

		confEditor.readApacheFile();

		File jrunWsDir = createJRunWsDir();
		String connectorPath = jrunWsDir+File.separator+CONNECTOR;
		CIUtil.extractConnector(wsInfo.getResourcePath() + CONNECTOR, connectorPath, wsInfo.isForcedExtract());

		OrderedProperties props = getConnectorProperties(connectorPath);
		props.put("module", CONNECTOR_MODULE);
		// AddHandler takes the extensions separated by spaces
		Vector v = wsInfo.getAllMappingsVector();
		StringBuffer map = new StringBuffer();
		for (int i=0; i < v.size(); i++) {
			map.append(i > 0 ? " " : "").append(v.get(i));
		}
		props.put("map", map.toString());

		confEditor.insert(props);
		createReadmeFile();

		propEditor.updateEntry(jrunWsDir.getName(), wsInfo, jrunInfo);
		propEditor.writePropertyFile();

		if (bRestart) {
			restartWS();
		}
	}

	/**
	 * Removes the connector from httpd.conf and the wsconfig directory, and optionally restarts
	 * the web server.
	 */
	public void removeConnector(boolean bRestart) throws Exception {
		// without a connector folder in wsInfo, the stored entry replaces wsInfo
		if (wsInfo.getJRunWebServerDir() == null) {
			getConnectorConfig();
		}
		File jrunWsDir = wsInfo.getJRunWebServerDir();
		PropertyFileEditor propEditor = new PropertyFileEditor();

		File httpdConf = new File(wsInfo.getWebServerDir()+HTTPD_CONF_FILE);
		ApacheConfEditor confEditor = new ApacheConfEditor(httpdConf, wsInfo.isColdFusion());
		if (!confEditor.readApacheFile()) {
			CIUtil.logDebug(RB.getString( this, "CI.NoConfigInConf", wsInfo.getWebServer(), wsInfo.getWebServerDir()));
		}
		File dir = confEditor.remove();
		if (dir != null && dir.compareTo(jrunWsDir) != 0) {
			CIUtil.logDebug(RB.getString( this, "CI.ConfigNoMatch", jrunWsDir.getPath(), dir.getPath(), httpdConf.getPath()));
		}

		removeJRunWsDir();

		propEditor.removeEntry(jrunWsDir.getName());
		propEditor.writePropertyFile();

		if (bRestart) {
			restartWS();
		}
	}

	/**
	 * The state of an Apache server is not checked: it is unknown.
	 */
	public WebServerState getStateWS() {
		return new WebServerState();
	}

	/**
	 * Restarts the web server with "apachectl restart" in the server root, the parent of the
	 * config directory.
	 */
	public void restartWS() throws WebServerException {
		try {
			CIUtil.exec(new File(wsInfo.getWebServerDir()).getParent() + APACHECTL + " restart", false);
			CIUtil.logInfo(RB.getString(this, "ConnectorInstaller.RestartService", wsInfo.getWebServerDisplay()));
		}
		catch (Exception e) {
			throw new WebServerException(wsInfo.getWebServer(), RB.getString(this, "ConnectorInstaller.RestartServiceErr", wsInfo.getWebServerDisplay()));
		}
	}
}
