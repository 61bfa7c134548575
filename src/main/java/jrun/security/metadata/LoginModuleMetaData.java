package jrun.security.metadata;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jrun.security.JRunSecurityException;

import solberel.util.RB;

public class LoginModuleMetaData {

    private String moduleClass;

    private String flag;

    private Map options;

    public LoginModuleMetaData(String moduleClass, String flag, Map options) {
        this.moduleClass = moduleClass;
        this.flag = flag;
        this.options = options;
    }

    /**
     * Leaves every field null. write, equals and createLoginModuleProperties throw
     * NullPointerException until the fields are set.
     */
    public LoginModuleMetaData() {
    }

    public String getModuleClass() {
        return moduleClass;
    }

    public String getFlag() {
        return flag;
    }

    public Map getOptions() {
        return options;
    }

    /**
     * Writes one line such as: com.example.Module required debug="true"; Options appear in map
     * iteration order, which a HashMap does not tie to insertion order.
     */
    public void write(PrintWriter writer) {
        writer.print(moduleClass);
        writer.print(" "+ flag);
        Iterator iterator = options.keySet().iterator();
        while ( iterator.hasNext() ) {
            String key = (String)iterator.next();
            String value = (String)options.get(key);
            writer.print(" " + key + "=\""+ value +"\"");
        }
        writer.println(";");
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if ( this == obj ) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LoginModuleMetaData md = (LoginModuleMetaData)obj;
        if ( !moduleClass.equals( md.getModuleClass() ) ) {
            return false;
        }
        if ( !flag.equals(md.getFlag()) ) {
            return false;
        }
        // The other instance's options must be a HashMap, or this cast throws ClassCastException.
        if ( !optionsMatch((HashMap)md.getOptions()) ) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return moduleClass.hashCode() ^ flag.hashCode() ^ options.hashCode();
    }

    /**
     * this method checks that the options match. For each key value pair 
     * in the specified parameter, that map is compared with this options.
     * @param compareOptions - Map the options to compare with.
     * @return boolean true if the passed options are equal to the local ones.
     */
    private boolean optionsMatch(HashMap compareOptions) {
        // Checking size first means that once every key of compareOptions is found with an equal
        // value, the two maps hold exactly the same entries. For example, {a=1} and {a=1, b=2}
        // fail here.
        if ( options.size() != compareOptions.size() ) {
            return false;
        }
        Iterator iterator = compareOptions.keySet().iterator();
        while ( iterator.hasNext() ) {
            String key = (String)iterator.next();
            String value = (String)compareOptions.get(key);
            if ( !options.containsKey(key) ) {
                return false;
            }
            if ( !options.get(key).equals(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * create a new login module metadata using the properties passed in 
     * the parameters.  The properties must at least have the name and the flag
     * set, otherwise a security exception is thrown. The rest of the properties
     * are options.
     * 
     * @param loginModule - Properties
     * @return LoginModuleMetaData
     * @throws JRunSecurityException
     */
    public static LoginModuleMetaData createLoginModuleMetaData(
        Properties loginModule) 
    throws JRunSecurityException {
        String name = loginModule.getProperty("name");
        String flag = loginModule.getProperty("flag");
        // name and flag are read case-sensitively, while the loop below skips any case of them. A
        // key such as "Name" is therefore neither the module class nor an option.
        if (name == null || flag == null) {
            throw new JRunSecurityException(RB.getString(
                LoginModuleMetaData.class, "LoginModuleMetaData.PropertiesRequired" ));
        }
        HashMap options = new HashMap();
        // keys() lists only entries stored directly in this Properties object, not its defaults.
        // getProperty above does see defaults, so name and flag may come from defaults while
        // defaulted options are dropped.
        Enumeration enumeration = loginModule.keys();
        while ( enumeration.hasMoreElements() ) {
            // A non-String key throws ClassCastException here.
            String optionName = (String)enumeration.nextElement();
            if ( optionName.equalsIgnoreCase("name") || 
                 optionName.equalsIgnoreCase("flag") ) {
                continue;
            }
            options.put(optionName, loginModule.getProperty(optionName));
        }
        return new LoginModuleMetaData(name, flag, options);
    }

    /**
     * creates a properties object from the attributes of this instance.
     * 
     * @return Properties
     */
    public Properties createLoginModuleProperties() {
        Properties properties = new Properties();
        // Properties is a Hashtable, so put throws NullPointerException if the module class or
        // flag is null.
        properties.put("name", getModuleClass());
        properties.put("flag", getFlag());
        properties.putAll(getOptions());
        return properties;
    }
}
