package solberel.connectorinstaller;

/**
 * Whether a web server is started, stopped or in an unknown state (unknown when new).
 */
public class WebServerState {

	private static final String UNKNOWN = "unknown";
	private static final String STARTED = "started";
	private static final String STOPPED = "stopped";

	private String state = UNKNOWN;

	public boolean isStarted() {
		// Comparing by reference holds because state is only ever assigned one of the three
		// constants above.
		return state == STARTED;
	}

	public void setStarted() {
		state = STARTED;
	}

	public void setStopped() {
		state = STOPPED;
	}

	public void setUnknown() {
		state = UNKNOWN;
	}

	public String toString() {
		return state;
	}
}
