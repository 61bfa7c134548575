package solberel.connectorinstaller;

/**
 * Starts and stops Windows services with "net start" and "net stop".
 */
class Win32Handler {

	boolean startNTService(String name) throws Exception {
		// Returns true whenever exec does not throw.
		CIUtil.exec("net start " + name, false);
		return true;
	}

	boolean stopNTService(String name) throws Exception {
		CIUtil.exec("net stop " + name, false);
		return true;
	}
}
