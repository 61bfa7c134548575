package solberel.connectorinstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import solberel.util.OrderedProperties;
import solberel.util.RB;
import solberel.util.Trace;

public class NESInstaller extends WebServerInstaller {
	
	// constants
	private static final String VERSION_STRING = "-Enterprise/";
	private static final String OBJ_CONF_FILE = "/obj.conf";
	private static final String MAGNUS_CONF_FILE = "/magnus.conf";
	private static final String MIME_TYPES_FILE = "/mime.types";
    public static final String ERROR_LOG = "/logs/errors";
	private static final String SERVER_BIN_WIN_START = "startsvr.bat";
	private static final String SERVER_BIN_WIN_STOP = "stopsvr.bat";
	private static final String SERVER_BIN_UNIX_START = "/start";
	private static final String SERVER_BIN_UNIX_STOP = "/stop";
	private static final int NES_VERSION_MAJOR_3 = 3;
	private static final int NES_VERSION_MAJOR_4 = 4;
    private static final int NES_VERSION_MAJOR_6 =6;
    
	private static final String CONNECTOR_WIN = "jrun_nsapi35.dll";
	private static final String CONNECTOR_UNIX = "libjrun_nsapi35.so";

	// local variables
	private String serviceName = "";
	
	/**
	 * constructor 
	 */
	NESInstaller() {
	  	// Shown in the message when the detected version is not supported.
	  	supportedVersionStr = "3.6, 4.x, 6.x";
	}

	/**
	 * Extends <code>installConnector(boolean)</code> to restart the web server
	 * 
	 * @see #installConnector(boolean)
	 */
	public void installConnector() throws Exception  {
		// The restart flag follows the current server state, so a server that was not running is
		// not started.
		installConnector(getStateWS().isStarted());
	}

	/**
	 * Install the connector into the given <code>WebServerInfo</code>.
	 * Creates the <code>WebServerInfo</code> subgraph in the JRun 
	 * directory, creates the necessary entries in the Webserver Config 
	 * file, and optionally restarts the web server.
	 * 
	 * @throws ConnectorInstallerException
	 * @param bRestart true to restart the web server after installation.
	 */
	public void installConnector(boolean bRestart) throws Exception  {

		// make sure user is pointing into config directory
		File objConfFile =  new File(wsInfo.getWebServerDir()+OBJ_CONF_FILE);
		// obj.conf must exist here; its presence is the only check that the chosen directory is
		// the server's config directory.
		if (!objConfFile.isFile()) {
			throw new ConnectorInstallerException( RB.getString(this, "ConnectorInstaller.InvalidConfigDir", objConfFile.getParent(), wsInfo.getWebServerDisplay()) );
		}

		// check if the web server is already configured
		PropertyFileEditor propEditor = new PropertyFileEditor();
		// A server already listed in WebServers.info is refused, so the config entries are never
		// inserted twice.
		WebServerInfo oldWsInfo = propEditor.findEntry(wsInfo);
		if (oldWsInfo != null) {
			throw new ConnectorInstallerException( RB.getString(this, "CI.WebServerAlreadyConfigured") );
		}

		// check for valid web server version
		if (!isValidVersion()) {
			throw new ConnectorInstallerException( RB.getString(this, "CI.VersionRefused", getServerRoot()+ERROR_LOG) );
		}
		
		// create conf editors
		NESConfEditor magnusConfEditor = new NESConfEditor( new File(wsInfo.getWebServerDir()+MAGNUS_CONF_FILE), wsInfo.isColdFusion());
		NESConfEditor objConfEditor = new NESConfEditor( objConfFile, wsInfo.isColdFusion() );
		
		// get unmodified confs
		magnusConfEditor.readFile();
		objConfEditor.readFile();
		
		File jrunWsDir = createJRunWsDir();
		try {
			// copy files
            String resource = wsInfo.getResourcePath() + getConnectorName();
            String connectorPath = jrunWsDir+File.separator+getConnectorName();
            
            CIUtil.extractConnector(resource, connectorPath, wsInfo.isForcedExtract() );
			
            OrderedProperties props = getConnectorProperties(connectorPath);
         	
			// The conf editors get the init function names plus one "map<i>" key per mapping,
			// numbered from 0 in vector order.
			props.put("funcs", "jruninit,jrunfilter,jrunservice"); 
			props.put("fn","jruninit");      
			// add config
			Vector v = wsInfo.getAllMappingsVector();
			for (int i=0; i < v.size() ; i++) {
				props.put("map"+i, v.get(i));
			}
            
			magnusConfEditor.insert( props );
			objConfEditor.insert( props );
			
			// Create Readme file
			createReadmeFile();

			// Update WebServers.info
			propEditor.updateEntry(jrunWsDir.getName(),wsInfo,jrunInfo);
			// WebServers.info is written only after the connector is extracted and both conf files
			// are updated. An earlier exception propagates, so no entry is recorded for a failed
			// install.
			propEditor.writePropertyFile();
			
		}
		catch ( Exception e ) {
			throw e;
        }
		
		// rewrite mime.types for CF
		try {
			// mime.types is rewritten only for ColdFusion. Any failure here is ignored so it
			// cannot stop the restart.
			if (wsInfo.isColdFusion() ) {
				NESConfEditor mimeTypesEditor = new NESConfEditor( new File(wsInfo.getWebServerDir()+MIME_TYPES_FILE), wsInfo.isColdFusion());
				if (mimeTypesEditor.readFile() ) {
					mimeTypesEditor.writeFile();
				}
			}
		}
		catch ( Exception e ) {}
	
		// restart web server
		if ( bRestart ) {
			restartWS();	
		}
	}

	/**
	 * Extends <code>removeConnector(boolean)</code> to restart the web server.
	 * 
	 * @see #removeConnector(boolean)
	 */
	public void removeConnector() throws Exception {
		removeConnector( getStateWS().isStarted() );
	}

	/**
	 * Removes the connector from the WebServerInfo.
	 * Removes the <code>WebServerInfo</code> subgraph from the JRun 
	 * directory, removes the entries from the web server config file, and 
	 * optionally restarts the web server.
	 * 
	 * @throws ConnectorInstallerException
	 * @param bRestart true to restart the web server after un-installation.
	 */
	 public void removeConnector(boolean bRestart) throws Exception {
		// remove entry from WebServers.info
		PropertyFileEditor propEditor = new PropertyFileEditor();
		File jrunWsDir = wsInfo.getJRunWebServerDir();
		// Without a JRun directory in wsInfo, the entry is looked up in WebServers.info, and
		// wsInfo is replaced by the stored entry.
		if (jrunWsDir == null) {
			wsInfo = propEditor.findEntry(wsInfo);
			if (wsInfo == null) {
				throw new ConnectorInstallerException( RB.getString(this, "CI.WebServerNotConfigured") );
			}
			jrunWsDir = wsInfo.getJRunWebServerDir();
		}


		try {		
			// config file
			File magnusConf = new File(wsInfo.getWebServerDir()+MAGNUS_CONF_FILE);
			NESConfEditor magnusConfEditor = new NESConfEditor(magnusConf , wsInfo.isColdFusion() );
			File objConf = new File(wsInfo.getWebServerDir()+OBJ_CONF_FILE);
			NESConfEditor objConfEditor = new NESConfEditor( objConf , wsInfo.isColdFusion() );
            
			// check to see if jrun configured elsewhere, remove entries & display paths. 
			boolean jrunConfiguredMagnus  = magnusConfEditor.readFile();
			boolean jrunConfiguredObj  = objConfEditor.readFile();

			// Finding no JRun entries in either conf file is only logged; removal still continues.
			if ( jrunConfiguredMagnus == false && jrunConfiguredObj == false ) {
				CIUtil.logDebug(RB.getString( this, "CI.NoConfigInConf", wsInfo.getWebServer(), wsInfo.getWebServerDir()));
			}

			File dir1 = magnusConfEditor.remove();
			File dir2 = objConfEditor.remove();
			// remove() returns the JRun directory named in the conf file. A different directory is
			// logged but does not stop removal.
			if (dir1 != null && dir1.compareTo(jrunWsDir) != 0) {
				CIUtil.logDebug(RB.getString( this, "CI.ConfigNoMatch", jrunWsDir.getPath(), dir1.getPath() , magnusConf.getPath()));
			}
			if (dir2 != null && dir2.compareTo(jrunWsDir) != 0) {
				CIUtil.logDebug(RB.getString( this, "CI.ConfigNoMatch", jrunWsDir.getPath(), dir2.getPath() , objConf.getPath()));
			}
		}
		catch (IOException io) {
			CIUtil.logDebug(io.getMessage());
		}

		// delete web server directory from JRun directory
		removeJRunWsDir();

		// update WebServers.info
		propEditor.removeEntry ( jrunWsDir.getName() );
		propEditor.writePropertyFile();

		if ( bRestart ) {
			restartWS();
		}
		
	}

	/**
	 * Extends <code>modifyConnector(boolean)</code> to restart the web server.
	 * @see #modifyConnector(boolean)
	 */
	public void modifyConnector() throws Exception {
		modifyConnector( getStateWS().isStarted() );
	}


	/**
	 * Start the web server.
	 */
	public void startWS() throws WebServerException  {
		// A backslash separator is taken to mean Windows. Service failures and exceptions both end
		// in a WebServerException.
		if (File.separatorChar == '\\') {	
			// start the windows service
			try {
				if ( ( new Win32Handler() ).startNTService( getServiceName() ) ) {
					CIUtil.logInfo(RB.getString(this, "ConnectorInstaller.StartNTService", getServiceName()));
					return;
				}
			}
			catch ( Exception e ) {
					// ignore
			} 
			throw new WebServerException( wsInfo.getWebServer() , RB.getString(this, "ConnectorInstaller.StartNTServiceErr", getServiceName())); 
		}
		else {
			// start the service
			try {
				// Any exception from running <server root>/start becomes a WebServerException.
				String cmd = getServerRoot()+SERVER_BIN_UNIX_START;
				CIUtil.exec( cmd ,false /* silent */);
				CIUtil.logInfo(RB.getString(this, "ConnectorInstaller.StartService", wsInfo.getWebServerDisplay()) );
				return;
			}
			catch ( Exception e ){
				// ignore
			}	
			throw new WebServerException( wsInfo.getWebServer() , RB.getString(this, "ConnectorInstaller.StartServiceErr", wsInfo.getWebServerDisplay())); 
		}
	}

	/**
	 * Stop the web server.
	 */
	public void stopWS() throws WebServerException  {
		if (File.separatorChar == '\\') {	
			// stop the windows service
			try {
				if ( ( new Win32Handler() ).stopNTService( getServiceName() ) ) {
					CIUtil.logInfo(RB.getString(this, "ConnectorInstaller.StopService", getServiceName() ));
					return;
				}
			}
			catch ( Exception e ) {
					// ignore
			} 
			throw new WebServerException( wsInfo.getWebServer() , RB.getString(this, "ConnectorInstaller.StopNTServiceErr", getServiceName())); 
		}
		else {
			// stop the service
			try {
				String cmd = getServerRoot()+SERVER_BIN_UNIX_STOP;
				CIUtil.exec( cmd ,false /* silent */);
				CIUtil.logInfo(RB.getString(this, "ConnectorInstaller.StopService", wsInfo.getWebServerDisplay()) );
				return;
			}
			catch ( Exception e ){
				// ignore
			}	
			throw new WebServerException( wsInfo.getWebServer() , RB.getString(this, "ConnectorInstaller.StopServiceErr", wsInfo.getWebServerDisplay())); 
		}
	}

	/**
	 * Restarts the given web server after installing or removing a connector.
	 */
	public void restartWS() throws WebServerException {
		// If stopWS throws, startWS is not attempted.
		stopWS();
		startWS();
	}

	/**
	 * Checks to see if the given web server is running. 
	 * @return The state of web server.
	 */
	public WebServerState getStateWS() {
		// run the correct tool to check the status
		WebServerState wsState = new WebServerState();
		if (File.separatorChar == '\\') {
			wsState = getNTServiceState( getServiceName() );
		}
		else {
			// the state of a UNIX server is not checked
			wsState.setUnknown();
		}
	
		if (Trace.ci) Trace.trace(wsInfo.getWebServerDisplay() + " state is " + wsState);
		return wsState;
	}
	
	/**
	 * The Windows service name comes from the "net start <name>" line in startsvr.bat under the
	 * server root. Lines whose name has a space are skipped. A found name is cached. If none is
	 * found, the empty string is returned and the file is read again on the next call. On other
	 * platforms the result is always empty.
	 */
	private String getServiceName() {
		if (serviceName.length() == 0 
				&& File.separatorChar == '\\') {
			BufferedReader in = null;
			try {
				in = new BufferedReader ( new InputStreamReader( new FileInputStream( new File(getServerRoot(), SERVER_BIN_WIN_START)) ));
				String s;
				while (( s = in.readLine()) != null) {
					s = s.trim();
					if (s.startsWith("net")) {				
						// get name of service from line "net start <web server service>"
						s = s.substring(s.indexOf("net")+"net".length()).trim();
						if (!s.startsWith("start")) {
							continue;
						}
						s = s.substring(s.indexOf("start")+"start".length()).trim();
						if (s.indexOf(" ")>=0) {
							continue;
						}
						serviceName = s;
						break;
					}
				}
			}
		catch (Exception e) {}
		finally {
			try { in.close(); } catch (Exception e) {}
		}
		} // if retrieve service name
		return this.serviceName;
	}

	/**
	 * Checks the web server version found in the server's error log.
	 * @return true if the web server version is supported, false if unsupported
	 */
	public boolean isValidVersion() {
        return isValidVersion(VERSION_STRING, getServerRoot()+ERROR_LOG);
	}
	
	 /**
   * Extract the web server root directory from the config directory
   * @return WebServerRoot directory
   */
  String getServerRoot() {
      // The config directory's parent is the server root, for example "/srv/https-a/config" gives
      // "/srv/https-a". The error log, start/stop scripts and startsvr.bat are all resolved from
      // it.
      return new File(wsInfo.getWebServerDir()).getParent();
  }

    
	 /**
   * Set the web server version from the first line of the given log that contains the version id.
   * @return true if the web server version is supported, false if unsupported
   */
  boolean isValidVersion(String idStr, String errorLog) {
    
  	// initialize variables
  	boolean valid = false;
  	
  	BufferedReader reader = null;
  	File errorsFile = null;
  	try {
  		
  		errorsFile = new File(errorLog);
  		reader = new BufferedReader( new FileReader( errorsFile ) );
  		
  		String s;
  		int beginIndex, endIndex;
  		while ( (s = reader.readLine()) != null) {
  			if ( ( beginIndex = s.indexOf ( idStr ) ) >= 0) {
  				beginIndex += idStr.length();
  				if ((endIndex = s.indexOf(" ", beginIndex)) > beginIndex) {
  					
  					wsVersionStr = s.substring(beginIndex, endIndex);
  					
  					// find version and release version
  					StringTokenizer tok = new StringTokenizer( wsVersionStr , ". " );
  					  
  					// A non-numeric major throws NumberFormatException, which the catch below
  					// turns into an invalid result. wsMinorVer is only assigned when the minor
  					// token starts with a digit.
  					if (tok.countTokens() >= 2 ) {
  					
  						// strip off non-numeric suffix of the minor version
  						wsMajorVer = Integer.parseInt( tok.nextToken() );
  						String minor = tok.nextToken();
  						char[] arr = new char[minor.length()];
  						minor.getChars(0,minor.length(), arr, 0 );
  						StringBuffer minorVerStr = new StringBuffer();
  						for (int i=0;i<minor.length();i++) {
  							if (Character.isDigit(arr[i])) {
  								minorVerStr.append( arr[i]);
  								wsMinorVer = Integer.parseInt(minorVerStr.toString());
  							}
  							else {
  								break;
  							}
  						}
  						if (versionChecked()) {
  							CIUtil.logDebug(RB.getString(this, "CI.VersionIsSupported", wsInfo.getWebServerDisplay(), wsVersionStr));
  							valid = true;	
  						}
  					}
  				}
  				// only the first line with the version id is examined
  				break;
  			}	
  		}
  	}
  	catch (Exception e) {
  		// ignore
  	}
  	finally {
  		try { reader.close();} catch (Exception e) {}
  	}
  	
	if (!valid) {
		// A captured but unsupported version is reported at info level. A missing log or a missing
		// version id is only logged at debug level.
		if ( wsVersionStr.length() > 0 ) {
			CIUtil.logInfo(RB.getString(this, "ConnectorInstaller.WSVersionNotSupported", wsVersionStr, supportedVersionStr));
		}
		else {
			CIUtil.logDebug(RB.getString(this, "CI.VersionNotFound", errorsFile));
		}
	}
  	
	return valid;
  }

	private boolean versionChecked() {
		// check web server major and minor versions.
		boolean ret = false;
		// Accepted versions are 3.6 exactly, any 4.x, and 6 or higher. 5.x and other 3.x releases
		// are rejected.
		if (wsMajorVer == NES_VERSION_MAJOR_4 || wsMajorVer >= NES_VERSION_MAJOR_6||(wsMajorVer == NES_VERSION_MAJOR_3
				   && wsMinorVer == 6)) { 
			ret = true;
		}
		return ret;
	}
	
	
	String getConnectorName() {
		// The connector file name depends on the platform, using the same separator test as the
		// start and stop methods.
		if (File.separatorChar == '\\') {
			return CONNECTOR_WIN;
		}
		return CONNECTOR_UNIX;
	}
	

    /**
     * writes the connector files to disk.
     *
	 * @return True if files are written, false if already exist
     * @throws Exception
     */
	boolean copyFiles( File jrunWsDir , boolean force ) throws Exception {
        // Uses the same resource and target path as installConnector.
        String resource = wsInfo.getResourcePath() + getConnectorName();
        String connectorPath = jrunWsDir+File.separator+getConnectorName();
        return CIUtil.extractConnector(resource, connectorPath, force);
	}

	
	/**
	 * returns true if given WebServerVersion is supported
	 * @param wsDir the WebServer config directory
	 * @return boolean, where true is supported
	 */
	public static boolean isValidVersion( String wsDir ) {
		
		try {
			// Builds an installer only to read the version from the error log. Any exception gives
			// false.
			NESInstaller installer = new NESInstaller();
			installer.wsInfo = new WebServerInfo();
			installer.wsInfo.setWebServer( CIConstants.WS_NES );
			installer.wsInfo.setWebServerDirectory( wsDir );
			
			return installer.isValidVersion();
		}
		catch ( Exception e ) {}
		
		return false;
	}
	
	public static void main(String args[]) throws Exception {
		System.err.println("isValidVersion returns " + NESInstaller.isValidVersion( "c:\\netscape\\server4\\https-WEBHOST01\\config"));
	}
	
}
