// Stand-in for the shadow provider of shadows-httpclient 4.12.2: same name, so it is loaded in place of
// the jar's own class, which lacks the reset(ClassTracker) that Robolectric 4.18.1 calls after each test.
package org.robolectric.shadows.httpclient;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class Shadows implements ShadowProvider {

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return List.of(Map.entry("org.apache.http.impl.client.DefaultRequestDirector",
				"org.robolectric.shadows.httpclient.ShadowDefaultRequestDirector"));
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[] {"org.apache.http.impl.client"};
	}

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowDefaultRequestDirector.reset();
	}
}
