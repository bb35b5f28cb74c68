/*
 * Reads single keys from a properties file given by its full path, loading the file again on every
 * lookup. A missing or unreadable file and a missing key all yield an empty string through
 * getProperty.
 */
package beltatia.psmvendas.utils;

import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesReader {

    private String filePath;
    private Properties properties = new Properties();

    /**
     * Constructor
     *
     * @param arquivo (caminho completo do arquivo de configuracoes)
     */
    public PropertiesReader(String arquivo) {
        filePath = arquivo;
    }

    private String readProperty(String chave, String strDefault) {
        try (FileInputStream file = new FileInputStream(filePath)) {
            properties.load(file);

            return properties.getProperty(chave, strDefault);
        } catch (Exception ex) {
            return strDefault;
        }
    }

    public String getProperty(String chave) {
        return readProperty(chave, "");
    }
}
