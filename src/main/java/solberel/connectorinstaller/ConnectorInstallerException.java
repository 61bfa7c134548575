package solberel.connectorinstaller;

public class ConnectorInstallerException extends Exception {

	public ConnectorInstallerException(String message) {
		super(message);
	}
}
