package solberel.connectorinstaller;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;

import solberel.util.OrderedProperties;
import solberel.util.RB;

/**
 * What the start calls on any installer, and what the installers share.
 */
public abstract class WebServerInstaller {

	/**
	 * The wsconfig directory beside the jar or classes directory this class is loaded from. It
	 * holds one numbered directory per connector and wsconfig.properties.
	 */
	static File wsconfigDir = getDefaultWsconfigDir();

	WebServerInfo wsInfo;
	AppServerInfo jrunInfo;
	String supportedVersionStr;
	String wsVersionStr = "";
	int wsMajorVer;
	int wsMinorVer;

	public abstract void installConnector(boolean bRestart) throws Exception;

	public abstract void removeConnector(boolean bRestart) throws Exception;

	public abstract WebServerState getStateWS();

	/**
	 * The forms without an argument restart only a server known to be running.
	 */
	public void installConnector() throws Exception {
		installConnector(getStateWS().isStarted());
	}

	public void removeConnector() throws Exception {
		removeConnector(getStateWS().isStarted());
	}

	public void modifyConnector() throws Exception {
		modifyConnector(getStateWS().isStarted());
	}

	/**
	 * Removes the stored connector and installs it again with the new settings.
	 */
	public void modifyConnector(boolean bRestart) throws Exception {
		WebServerInfo newWsInfo = wsInfo;
		getConnectorConfig();
		removeConnector(false);
		wsInfo = newWsInfo;
		installConnector(bRestart);
	}

	/**
	 * Loads the stored entry for wsInfo's web server and config directory into wsInfo.
	 */
	public void getConnectorConfig() throws Exception {
		WebServerInfo stored = new PropertyFileEditor().findEntry(wsInfo);
		if (stored == null) {
			throw new ConnectorInstallerException(RB.getString(this, "CI.WebServerNotConfigured"));
		}
		wsInfo = stored;
	}

	/**
	 * Makes the lowest free numbered directory in the wsconfig directory.
	 */
	File createJRunWsDir() throws ConnectorInstallerException {
		File dir;
		int i = 1;
		while ((dir = new File(wsconfigDir, String.valueOf(i))).exists()) {
			i++;
		}
		if (!dir.mkdirs()) {
			throw new ConnectorInstallerException(RB.getString(this, "CI.CreateDirErr", dir));
		}
		wsInfo.setJRunWebServerDir(dir);
		return dir;
	}

	void removeJRunWsDir() {
		File dir = wsInfo.getJRunWebServerDir();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	OrderedProperties getConnectorProperties(String connectorPath) {
		OrderedProperties props = new OrderedProperties();
		props.put("shlib", connectorPath);
		props.put("serverstore", new File(new File(connectorPath).getParentFile(), CIConstants.STORE_FILE).getPath());
		props.put("bootstrap", jrunInfo.getHost() + ":" + jrunInfo.getPort());
		props.put("verbose", "false");
		props.put("apialloc", "false");
		props.put("ssl", "false");
		props.put("ignoresuffixmap", "false");
		return props;
	}

	void createReadmeFile() throws IOException {
		PrintWriter writer = new PrintWriter(new FileWriter(new File(wsInfo.getJRunWebServerDir(), CIConstants.README_FILE)));
		writer.println(RB.getString(this, "CI.ReadmeText", wsInfo.getWebServerDisplay(), wsInfo.getWebServerDir()));
		writer.close();
	}

	/**
	 * The state of a Windows service from "sc query".
	 */
	WebServerState getNTServiceState(String name) {
		WebServerState state = new WebServerState();
		try {
			String output = CIUtil.exec("sc query " + name, true);
			if (output.indexOf("RUNNING") >= 0) {
				state.setStarted();
			}
			else if (output.indexOf("STOPPED") >= 0) {
				state.setStopped();
			}
		}
		catch (Exception e) {
			// unknown
		}
		return state;
	}

	private static File getDefaultWsconfigDir() {
		try {
			File location = new File(WebServerInstaller.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(location.getParentFile(), CIConstants.JRUN_DIR);
		}
		catch (URISyntaxException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
