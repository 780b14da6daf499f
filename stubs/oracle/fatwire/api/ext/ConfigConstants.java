/*
 * Stand-in for the content server's configuration constants: its internal log.
 */
package oracle.fatwire.api.ext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigConstants {

	public static final Log int_log = LogFactory.getLog("oracle.fatwire.api.ext.int");
}
