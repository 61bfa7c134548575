package solberel.connectorinstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Reads and writes wsconfig.properties in the wsconfig directory. Each connector has an entry
 * under its directory's name, for example "1.ws=NES", "1.dir=...", "1.host=localhost:51020",
 * "1.map=.jsp,.jws" and "1.cfmx=false".
 */
class PropertyFileEditor {

	private File file = new File(WebServerInstaller.wsconfigDir, CIConstants.DEFAULT_PROPERTY_FILE);
	private Properties props = new Properties();

	PropertyFileEditor() throws IOException {
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			}
			finally {
				in.close();
			}
		}
	}

	/**
	 * @return the stored entry with the same web server and config directory, with its connector
	 *         directory set, or null
	 */
	WebServerInfo findEntry(WebServerInfo wsInfo) throws IOException {
		String dir = new File(wsInfo.getWebServerDir()).getCanonicalPath();
		String suffix = "." + CIConstants.PROP_WS;
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (!key.endsWith(suffix) || !props.getProperty(key).equals(wsInfo.getWebServer())) {
				continue;
			}
			String name = key.substring(0, key.length() - suffix.length());
			String storedDir = getValue(name + "." + CIConstants.PROP_WSDIR);
			if (storedDir != null && new File(storedDir).getCanonicalPath().equals(dir)) {
				WebServerInfo stored = new WebServerInfo();
				stored.setWebServer(wsInfo.getWebServer());
				stored.setWebServerDirectory(storedDir);
				stored.setMappings(getValue(name + "." + CIConstants.PROP_IIS_MAP));
				stored.setColdFusion("true".equals(getValue(name + CIConstants.PROPERTY_FILE_CFMX_SUFFIX)));
				stored.setJRunWebServerDir(new File(WebServerInstaller.wsconfigDir, name));
				return stored;
			}
		}
		return null;
	}

	void updateEntry(String name, WebServerInfo wsInfo, AppServerInfo jrunInfo) {
		setValue(name + "." + CIConstants.PROP_WS, wsInfo.getWebServer());
		setValue(name + "." + CIConstants.PROP_WSDIR, wsInfo.getWebServerDir());
		setValue(name + "." + CIConstants.PROP_JRUN_HOST, jrunInfo.getHost() + ":" + jrunInfo.getPort());
		setValue(name + "." + CIConstants.PROP_IIS_MAP, wsInfo.getMappings());
		setValue(name + CIConstants.PROPERTY_FILE_CFMX_SUFFIX, String.valueOf(wsInfo.isColdFusion()));
	}

	void removeEntry(String name) {
		Iterator keys = props.keySet().iterator();
		while (keys.hasNext()) {
			if (((String)keys.next()).startsWith(name + ".")) {
				keys.remove();
			}
		}
	}

	void writePropertyFile() throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			props.store(out, CIConstants.PROPERTY_FILE_HEADER);
		}
		finally {
			out.close();
		}
	}

	private String getValue(String key) {
		String value = props.getProperty(key);
		return CIConstants.NULL_TOKEN.equals(value) ? null : value;
	}

	private void setValue(String key, String value) {
		props.setProperty(key, value == null ? CIConstants.NULL_TOKEN : value);
	}
}
