/*
 * Holds the string constants shared by the connector installer: file and directory names built
 * from one base name, web-server identifiers with their display names, default connection and
 * port-scan values, keys for the properties file, and a test string. All are compile-time
 * constants except UNKNOWN_VALUE, which is looked up through RB when the class is first
 * initialized.
 */
package solberel.connectorinstaller;

import solberel.util.RB;

public class CIConstants {

  // Basic constants
  static final String BASENAME = "wsconfig";
  /**
   * With BASENAME "wsconfig" these give wsconfig.jar, wsconfig.log and wsconfig.properties.
   */
  static final String DEFAULT_JAR_FILE = BASENAME+".jar";
  static final String DEFAULT_LOG_FILENAME = BASENAME+".log";
  static final String STORE_FILE = "jrunserver.store";
  static final String README_FILE = "README.txt";
  static final String JRUN_DIR = "wsconfig";
  static final String DEFAULT_PROPERTY_FILE = BASENAME+".properties";
  static final String PROPERTY_FILE_SERVER_SUFFIX = ".srv";
  static final String PROPERTY_FILE_CFMX_SUFFIX = ".cfmx";
  static final String NULL_TOKEN = "<null>";
  static final String PROPERTY_FILE_HEADER = "JRun/ColdFusion MX Web Server Configuration File";
  static final String JNI_JAR_PATH = "connectors/installers/intel-win/prebuilt/";
  static final String JNI_DLL = "jrunwin32.dll";
  static final String LIST_SEPARATOR = ",";

  static final String UNKNOWN_VALUE =
    RB.getString(CIConstants.class, "CI.UnknownValue");

  /**
   * ApacheConfEditor strips this name from a DirectoryIndex line when reading and appends it again
   * on insert.
   */
  public static final String CF_DEFAULT_DOCUMENT = "index.cfm";

  public static final String WS_IIS = "IIS";
  public static final String WS_NES = "NES";
  public static final String WS_APACHE = "Apache";
  public static final String WS_ZEUS = "Zeus";
  public static final String WS_IPLANET = "iPlanet";
  public static final String WS_IIS_DISPLAY = "Internet Information Server (IIS)";
  public static final String WS_NES_DISPLAY = "Netscape Enterprise Server/iPlanet";
  public static final String WS_APACHE_DISPLAY = "Apache";
  public static final String WS_ZEUS_DISPLAY = "Zeus";


  // Defaults
  public static final String DEFAULT_JRUN_HOST = "localhost";
  public static final String DEFAULT_JRUN_SERVER = "default";
  /**
   * Defaults are kept as strings, so callers must parse them before using them as numbers.
   */
  public static final String DEFAULT_PORT_SCAN_START_PORT = "2900";
  public static final String DEFAULT_PORT_SCAN_TIMEOUT = "10";
  public static final String DEFAULT_PORT_SCAN_PORT_COUNT = "100";

  // Property file constants
  public static final String PROP_WS = "ws";
  public static final String PROP_WSDIR = "dir";
  public static final String PROP_SITE = "site";
  public static final String PROP_JRUN_HOST = "host";
  public static final String PROP_JRUN_SERVER = "server";
  public static final String PROP_IIS_MAP = "map";
  /**
   * Key values differ from constant names: PROP_VERBOSE_LOG is "log" while PROP_DEBUG is
   * "verbose".
   */
  public static final String PROP_VERBOSE_LOG = "log";
  public static final String PROP_APIALLOC = "apialloc";
  public static final String PROP_DEBUG = "verbose";

  // non-ASCII test text
  public static final String TEST_STRING = "se\u00f1or d\u00e9j\u00e0 stra\u00dfe";
}
