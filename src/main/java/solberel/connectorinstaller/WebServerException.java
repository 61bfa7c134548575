package solberel.connectorinstaller;

/**
 * A web server could not be started, stopped or restarted.
 */
public class WebServerException extends Exception {

	private String webServer;

	public WebServerException(String webServer, String message) {
		super(message);
		this.webServer = webServer;
	}

	public String getWebServer() {
		return webServer;
	}
}
