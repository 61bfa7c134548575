package solberel.connectorinstaller;

/**
 * The host and port of the application server that the connector talks to.
 */
public class AppServerInfo {

	private String host;
	private String port;

	public AppServerInfo(String host, String port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}
}
