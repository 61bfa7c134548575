/*
 * Edits an Apache configuration file in memory to add or strip a connector setup. readApacheFile
 * must run first: it loads the file into filedata minus any earlier connector lines and records
 * the module directory, and when bIsCF is set it comments out coldfusion_module lines and notes
 * the DirectoryIndex line. insert then splices a fresh connector block into filedata, while remove
 * writes filedata as read, so the stripping done on read is the removal. Both rewrite the whole
 * file through writeApacheFile.
 */
package solberel.connectorinstaller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import solberel.util.FileUtils;
import solberel.util.OrderedProperties;
import solberel.util.RB;

class ApacheConfEditor {

  private File httpdFile;
  /**
   * Kept lines of the file without terminators; capacity starts at 50 and grows by 25.
   */
  private Vector filedata;

  /**
   * Index in filedata of the last DirectoryIndex line read when bIsCF is set, or -1 if none;
   * dirIndexList holds its entries with index.cfm taken out.
   */
  private int dirIndex = -1;
  private String dirIndexList;
  
  private File jrunDir;
  private boolean bIsCF;
  /**
   * Set when module lines were commented out on read; it only adds a log message on write.
   */
  private boolean bRemoveCF5;     

  public ApacheConfEditor(File httpdFile, boolean isCF)
    throws ConnectorInstallerException {

    if (httpdFile == null || httpdFile.exists() == false) 
      throw new ConnectorInstallerException
        (RB.getString(this, "ConnectorInstaller.FileNotFound", httpdFile));

    this.httpdFile = httpdFile;
    this.filedata = new Vector(50, 25);
    this.bIsCF = isCF;

  }

  public File remove() 
    throws IOException, ConnectorInstallerException {
    writeApacheFile();
    CIUtil.logDebug(RB.getString(this, "CI.RemoveConfig", 
				    CIConstants.WS_APACHE, this.httpdFile));
    return jrunDir;
  }

  public void insert(OrderedProperties properties)
    throws IOException, ConnectorInstallerException {

    // add the jrun data to apache.conf
    Vector jrunData = new Vector(20);
    jrunData.addElement("# JRun Settings");

    // get the JNI and map file paths
    String shlib = properties.getProperty("shlib");
    String serverstore = properties.getProperty("serverstore");

    if (File.separatorChar == '\\') {
      // wrap the file paths in quotes
      shlib = FileUtils.normalizeSeparator("\"" + shlib + "\"");
      serverstore = FileUtils.normalizeSeparator("\"" + serverstore + "\"");
    }
    String map = properties.getProperty("map", "");

    jrunData.addElement("LoadModule jrun_module " + shlib);
    jrunData.addElement("<IfModule " + properties.getProperty("module") + ">");
    jrunData.addElement("    JRunConfig Verbose " 
                          + properties.getProperty("verbose"));
    jrunData.addElement("    JRunConfig Apialloc " 
                          + properties.getProperty("apialloc"));
    jrunData.addElement("    JRunConfig Ssl " 
                          + properties.getProperty("ssl"));
    jrunData.addElement("    JRunConfig Ignoresuffixmap " 
                          + properties.getProperty("ignoresuffixmap"));
    jrunData.addElement("    JRunConfig Serverstore " + serverstore);
    jrunData.addElement("    JRunConfig Bootstrap " 
                                + properties.getProperty("bootstrap"));
    // This commented line still contains JRunConfig, so a later readApacheFile drops it with the
    // rest of the block.
    jrunData.addElement(
                "    #JRunConfig Errorurl <optionally redirect to this URL "
                                          + "on errors>");
    if (map.length() > 0)
      jrunData.addElement("    AddHandler jrun-handler " + map);
    jrunData.addElement("</IfModule>");

    // insert after the last </IfModule> in the file, if there is one
    int index = filedata.lastIndexOf("</IfModule>");
    if (index >= 0) {
      // go past the </IfModule> line and an optional "# End of" line
      index++;
      if (index < filedata.size()
          && ((String)filedata.get(index)).startsWith("# End of"))
        index++;

      // Example: with "</IfModule>" at 10 and "# End of" at 11 the block goes in at 12; without a
      // map it has 11 lines, so a DirectoryIndex line at 15 moves to 26.
      filedata.addAll(index, jrunData);
      // a DirectoryIndex line at or past the insert point moved down with it
      if (dirIndex >= index)
        dirIndex += jrunData.size();
    }
    else
      filedata.addAll(jrunData);

    // Kept entries "index.html" give "DirectoryIndex index.html index.cfm"; with none left the
    // line becomes "DirectoryIndex index.cfm".
    if(bIsCF && dirIndex >= 0) {
        StringBuffer buf = new StringBuffer("DirectoryIndex ");
        if(dirIndexList != null && dirIndexList.length() > 0) {
            buf.append(dirIndexList);
            buf.append(' ');
        }
        buf.append(CIConstants.CF_DEFAULT_DOCUMENT);
        
        filedata.setElementAt(buf.toString(), dirIndex);
    }
    
    writeApacheFile();
    CIUtil.logDebug(RB.getString(this, "CI.AddConfig", 
                                     CIConstants.WS_APACHE, this.httpdFile));
  }

  boolean readApacheFile() 
    throws ConnectorInstallerException {

    boolean jrunConfigured = false;
    CIUtil.logDebug(RB.getString(this, "CI.ParseConfig", 
				    CIConstants.WS_APACHE, this.httpdFile));

    // read in http.conf and remove jrun configuration bits
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(httpdFile));
      String line = null;

      while ((line = reader.readLine()) != null) {
	// This also drops the "# JRun Settings" header line that insert writes.
	if (line.indexOf("# JRun") >= 0) 
	  continue;

	if (line.indexOf("LoadModule jrun_module") >= 0) {
	  jrunConfigured = true;
	  String tag = "LoadModule jrun_module";
	  // Example: "LoadModule jrun_module /opt/c/1/mod_jrun.so" gives jrunDir /opt/c/1.
	  String dir = line.substring(tag.length(), line.length());
	  dir = dir.trim();

	  // remove "'s if there are any
	  dir = CIUtil.unquotePath(dir);

	  jrunDir = new File(dir);
          jrunDir = jrunDir.getParentFile();

	  CIUtil.logDebug(RB.getString(this, "CI.ConfigForJRun", jrunDir));
	  continue;
	}
	else if (line.startsWith("<IfModule mod_jrun") && line.endsWith(".c>")){
	  jrunConfigured = true;
	  // skip everything up through </IfModule>
	  while (line != null && !line.startsWith("</IfModule>"))
	    line = reader.readLine();
	  continue;
	}
	if (line.indexOf("JRunConfig") >= 0 || 
            line.indexOf("AddHandler jrun-handler") >= 0) {
	  jrunConfigured = true;
	  // don't add this to the lines we keep around --
	  // it's jrun config stuff
	  continue;
	}

        // These module lines are kept but commented out; lines already starting with # after
        // trimming are kept unchanged.
        if (bIsCF && !line.trim().startsWith("#")
            && (line.indexOf("LoadModule coldfusion_module") >= 0
                || line.indexOf("AddModule mod_coldfusion.c") >= 0)) {
            filedata.addElement("#" + line);
            bRemoveCF5 = true;
            continue;
        }
        else if(bIsCF && line.trim().toLowerCase().startsWith("directoryindex")) {
            // Example: "DirectoryIndex index.cfm index.html" gives list "index.cfm index.html";
            // deleting at 0 leaves " index.html", the space at 0 goes too, and the line kept is
            // "DirectoryIndex index.html".
            int i = line.toLowerCase().indexOf("directoryindex");
            String list = line.substring(i+"directoryindex".length()).trim();
            i = list.indexOf(CIConstants.CF_DEFAULT_DOCUMENT);
            if(i >= 0) {
                StringBuffer buf = new StringBuffer(list);
                buf.delete(i, i+CIConstants.CF_DEFAULT_DOCUMENT.length());
                
                // When index.cfm was the last entry, i is past the end and charAt throws; the
                // empty catch lets that through and trim drops the leftover space.
                try {
                    if(Character.isWhitespace(buf.charAt(i)))
                        buf.deleteCharAt(i);
                }
                catch(Exception el) {}
                
                list = buf.toString().trim();
                filedata.addElement("DirectoryIndex " + list);
            }
            else
                filedata.addElement(line);
                
            // If several DirectoryIndex lines appear, the last one wins.
            dirIndex = filedata.size()-1;
            dirIndexList = list;
        }
	else
	  filedata.addElement(line);

      }
    } catch (IOException io) {
      throw new ConnectorInstallerException
	(RB.getString(this, "ConnectorInstaller.LoadFileErr", this.httpdFile));
    } finally {
      try {
	if (reader != null) reader.close();
      } catch (IOException ioe) { }
    }
    return jrunConfigured;
  }

  private void writeApacheFile()
    throws ConnectorInstallerException {

    // write the config file back out
    PrintWriter writer = null;
    try {
      // FileWriter truncates the file first; each kept line is written with println and so ends
      // with the platform line separator.
      writer = new PrintWriter(new BufferedWriter(new FileWriter(httpdFile)));
      for (int i = 0; i < filedata.size(); i++) {
	writer.println((String)filedata.elementAt(i));
      }
      writer.flush();
      // PrintWriter hides write errors, so checkError is how a failed write becomes the exception
      // below.
      if (writer.checkError())
        throw new IOException();

      CIUtil.logDebug(RB.getString(this, "ConnectorInstaller.WriteFile", 
                                    this.httpdFile));
      if(bRemoveCF5)
          CIUtil.logDebug(RB.getString(this, "CI.RemoveConfigForCF5", 
                CIConstants.WS_APACHE, this.httpdFile));
    } catch (IOException io) {
      throw new ConnectorInstallerException
	(RB.getString(this, "ConnectorInstaller.CommitFileErr", this.httpdFile));
    } finally {
      try {
	// If the FileWriter could not be opened, writer is still null and the NullPointerException is
	// absorbed here too.
	writer.close();
      } catch (Exception ex) { }
    }
  }

}
