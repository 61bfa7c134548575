package solberel.connectorinstaller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import solberel.util.OrderedProperties;
import solberel.util.RB;

/**
 * Edits magnus.conf, obj.conf and mime.types. readFile must run before insert or remove. All
 * three rewrite the whole file from filedata, which starts empty.
 */
class NESConfEditor {

  private static final String MAGNUS_CONF = "magnus.conf";
  private static final String DEFAULT_OBJECT = "<Object name=\"default\">";
  private static final String JRUN_OBJECT = "<Object name=\"jrun\">";

  private File confFile;
  private Vector filedata;

  private File jrunDir;
  private boolean bIsCF;
  private boolean bRemoveCF5;

  public NESConfEditor(File confFile, boolean isCF)
    throws ConnectorInstallerException {

    if (confFile == null || confFile.exists() == false)
      throw new ConnectorInstallerException
        (RB.getString(this, "ConnectorInstaller.FileNotFound", confFile));

    this.confFile = confFile;
    this.filedata = new Vector(50, 25);
    this.bIsCF = isCF;
  }

  /**
   * Keeps every line but the connector's own and, in ColdFusion mode, comments out the lines of
   * the older ColdFusion module.
   * @return true if connector lines were found or ColdFusion lines commented out
   */
  boolean readFile() throws ConnectorInstallerException {

    boolean jrunConfigured = false;
    CIUtil.logDebug(RB.getString(this, "CI.ParseConfig",
                                 CIConstants.WS_NES, this.confFile));

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(confFile));
      String line = null;

      while ((line = reader.readLine()) != null) {
        String shlib = getAttribute(line, "shlib");
        if (line.indexOf("fn=\"load-modules\"") >= 0 && shlib != null
            && shlib.indexOf("jrun_nsapi") >= 0) {
          jrunConfigured = true;
          jrunDir = new File(shlib).getParentFile();
          CIUtil.logDebug(RB.getString(this, "CI.ConfigForJRun", jrunDir));
          continue;
        }
        if (line.indexOf("fn=\"jruninit\"") >= 0
            || line.indexOf("fn=\"jrunfilter\"") >= 0
            || (line.indexOf("fn=\"assign-name\"") >= 0
                && line.indexOf("name=\"jrun\"") >= 0)) {
          jrunConfigured = true;
          continue;
        }
        if (line.trim().equals(JRUN_OBJECT)) {
          jrunConfigured = true;
          // skip everything up through </Object>
          while (line != null && !line.trim().equals("</Object>"))
            line = reader.readLine();
          continue;
        }

        String lower = line.toLowerCase();
        if (bIsCF && !line.trim().startsWith("#")
            && (lower.indexOf("coldfusion") >= 0
                || lower.indexOf("cold-fusion") >= 0)) {
          filedata.addElement("#" + line);
          bRemoveCF5 = true;
          continue;
        }
        filedata.addElement(line);
      }
    } catch (IOException io) {
      throw new ConnectorInstallerException
        (RB.getString(this, "ConnectorInstaller.LoadFileErr", this.confFile));
    } finally {
      try {
        if (reader != null) reader.close();
      } catch (IOException ioe) { }
    }
    return jrunConfigured || bRemoveCF5;
  }

  /**
   * magnus.conf gets the load-modules line and the init line with every other property but the
   * mappings. obj.conf gets one assign-name line per "map<i>" in the default object and the
   * jrun object at its end.
   */
  public void insert(OrderedProperties properties)
    throws IOException, ConnectorInstallerException {

    if (confFile.getName().equals(MAGNUS_CONF)) {
      filedata.addElement("Init fn=\"load-modules\" shlib=\""
                          + properties.getProperty("shlib") + "\" funcs=\""
                          + properties.getProperty("funcs") + "\"");
      StringBuffer init = new StringBuffer("Init fn=\""
                                           + properties.getProperty("fn") + "\"");
      Enumeration keys = properties.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        if (key.equals("shlib") || key.equals("funcs") || key.equals("fn")
            || key.startsWith("map"))
          continue;
        init.append(" " + key + "=\"" + properties.getProperty(key) + "\"");
      }
      filedata.addElement(init.toString());
    }
    else {
      Vector nameTrans = new Vector();
      nameTrans.addElement("NameTrans fn=\"jrunfilter\"");
      for (int i = 0; properties.getProperty("map" + i) != null; i++) {
        nameTrans.addElement("NameTrans fn=\"assign-name\" from=\"*"
                             + properties.getProperty("map" + i) + "\" name=\"jrun\"");
      }
      // right after <Object name="default">
      int index = 0;
      while (index < filedata.size()
             && !((String)filedata.get(index)).trim().equals(DEFAULT_OBJECT))
        index++;
      filedata.addAll(index + 1, nameTrans);

      filedata.addElement(JRUN_OBJECT);
      filedata.addElement("Service fn=\"jrunservice\"");
      filedata.addElement("</Object>");
    }

    writeFile();
    CIUtil.logDebug(RB.getString(this, "CI.AddConfig",
                                 CIConstants.WS_NES, this.confFile));
  }

  /**
   * Returns the parent directory of the connector named on the load-modules line read, or null
   * if there was none.
   */
  public File remove()
    throws IOException, ConnectorInstallerException {
    writeFile();
    CIUtil.logDebug(RB.getString(this, "CI.RemoveConfig",
                                 CIConstants.WS_NES, this.confFile));
    return jrunDir;
  }

  void writeFile() throws ConnectorInstallerException {
    PrintWriter writer = null;
    try {
      writer = new PrintWriter(new BufferedWriter(new FileWriter(confFile)));
      for (int i = 0; i < filedata.size(); i++) {
        writer.println((String)filedata.elementAt(i));
      }
      writer.flush();
      if (writer.checkError())
        throw new IOException();

      CIUtil.logDebug(RB.getString(this, "ConnectorInstaller.WriteFile",
                                   this.confFile));
      if (bRemoveCF5)
        CIUtil.logDebug(RB.getString(this, "CI.RemoveConfigForCF5",
                                     CIConstants.WS_NES, this.confFile));
    } catch (IOException io) {
      throw new ConnectorInstallerException
        (RB.getString(this, "ConnectorInstaller.CommitFileErr", this.confFile));
    } finally {
      try {
        writer.close();
      } catch (Exception ex) { }
    }
  }

  /**
   * The value of name="value" in the line, or null.
   */
  private static String getAttribute(String line, String name) {
    int i = line.indexOf(name + "=\"");
    if (i < 0)
      return null;
    i += name.length() + 2;
    int end = line.indexOf('"', i);
    return end < 0 ? null : line.substring(i, end);
  }
}
