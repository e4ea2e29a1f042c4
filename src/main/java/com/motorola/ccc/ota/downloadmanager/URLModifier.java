/*
 * Says whether URIs get rewritten and maps an original URI to a new one.
 */
package com.motorola.ccc.ota.downloadmanager;

import java.io.IOException;
import java.net.URI;

public interface URLModifier {

	public boolean willModify();
	public URI getModifiedURL(URI original) throws IOException;
}
