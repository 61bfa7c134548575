package solberel.connectorinstaller;

import solberel.util.RB;
import solberel.util.Trace;

/**
 * The start: installs, removes or modifies the connector of one web server.
 */
public class ConnectorInstaller {

	static final String DEFAULT_JRUN_PORT = "51020";

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * @return the exit code: 0 on success, 1 on a usage error or a failure
	 */
	static int run(String[] args) {
		String ws = null;
		String dir = null;
		String host = CIConstants.DEFAULT_JRUN_HOST;
		String port = DEFAULT_JRUN_PORT;
		String map = null;
		String action = "";
		boolean cfml = false;
		boolean force = false;
		boolean restart = false;

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			boolean hasValue = i + 1 < args.length;
			if (arg.equals("-ws") && hasValue) {
				ws = args[++i];
			}
			else if (arg.equals("-dir") && hasValue) {
				dir = args[++i];
			}
			else if (arg.equals("-host") && hasValue) {
				host = args[++i];
			}
			else if (arg.equals("-port") && hasValue) {
				port = args[++i];
			}
			else if (arg.equals("-map") && hasValue) {
				map = args[++i];
			}
			else if (arg.equals("-cfml")) {
				cfml = true;
			}
			else if (arg.equals("-f")) {
				force = true;
			}
			else if (arg.equals("-v")) {
				Trace.ci = true;
			}
			else if (arg.equals("-restart")) {
				restart = true;
			}
			else if (arg.equals("-remove") || arg.equals("-modify")) {
				action = arg;
			}
			else {
				return usage();
			}
		}
		if (ws == null || dir == null) {
			return usage();
		}

		try {
			WebServerInstaller installer;
			if (ws.equals(CIConstants.WS_NES) || ws.equals(CIConstants.WS_IPLANET)) {
				installer = new NESInstaller();
			}
			else if (ws.equals(CIConstants.WS_APACHE)) {
				installer = new ApacheInstaller();
			}
			else {
				throw new ConnectorInstallerException(RB.getString(ConnectorInstaller.class, "ConnectorInstaller.UnknownWebServer", ws));
			}
			installer.wsInfo = new WebServerInfo();
			installer.wsInfo.setWebServer(ws);
			installer.wsInfo.setWebServerDirectory(dir);
			installer.wsInfo.setMappings(map);
			installer.wsInfo.setColdFusion(cfml);
			installer.wsInfo.setForcedExtract(force);
			installer.jrunInfo = new AppServerInfo(host, port);

			String key;
			if (action.equals("-remove")) {
				if (restart) installer.removeConnector(true); else installer.removeConnector();
				key = "ConnectorInstaller.Removed";
			}
			else if (action.equals("-modify")) {
				if (restart) installer.modifyConnector(true); else installer.modifyConnector();
				key = "ConnectorInstaller.Modified";
			}
			else {
				if (restart) installer.installConnector(true); else installer.installConnector();
				key = "ConnectorInstaller.Installed";
			}
			CIUtil.logInfo(RB.getString(ConnectorInstaller.class, key, installer.wsInfo.getWebServerDisplay(), dir, installer.wsInfo.getJRunWebServerDir()));
			return 0;
		}
		catch (Exception e) {
			System.err.println(e.getMessage());
			return 1;
		}
	}

	private static int usage() {
		System.err.println(RB.getString(ConnectorInstaller.class, "ConnectorInstaller.Usage"));
		return 1;
	}
}
