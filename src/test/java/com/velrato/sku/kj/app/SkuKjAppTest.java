/*
 * Checks that the application object Robolectric creates is SkuKjApp and that its start-up left
 * the static settings in debug mode, on SKU 12 and pointing at the local test host on port 17097.
 */
package com.velrato.sku.kj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrato.sku.kj.model.SkuModelApp;
import com.velrato.sku.kj.model.URLContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkuKjAppTest {

	@Test
	public void startReadsTheSettingsAndPicksTheTestApiSet() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SkuKjApp);
		assertTrue(SkuModelApp.isDebug);
		assertEquals("12", SkuModelApp.skuId);
		assertEquals("SkuKjApp", SkuModelApp.appEnName);
		assertEquals("http://127.0.0.1:17097/appscluster-war-service", URLContainer.DOMAIN);
		// Update requests get the mobile-war prefix, while pay URLs are joined to the bare host.
		assertEquals("http://127.0.0.1:17097/mobile-war/x", URLContainer.getRequestUpdateUrl("/x"));
		assertEquals("http://127.0.0.1:17097/x", URLContainer.getPayUrl("/x"));
	}
}
