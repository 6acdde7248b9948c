/*
 * Checks that readAsset in AssetCryptImpl returns text of fixed lengths for known paths and null
 * for other keys. It also checks that readAsset returns empty text when TiVerify cannot be loaded.
 */
package com.im.fantastic.u2exitcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLClassLoader;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest {
    @Test
    public void readsKnownPathsOnlyByExactKey() {
        KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
        assertEquals(4096, assetCrypt.readAsset("app.js").length());
        assertEquals(2208, assetCrypt.readAsset("modules/catalog/catalog.js").length());
        assertEquals(704, assetCrypt.readAsset("modules/directions/Copy of directions.js").length());
        assertNull(assetCrypt.readAsset("missing.js"));
        // Differs from a known key only in letter case, so it shows the lookup is case-sensitive.
        assertNull(assetCrypt.readAsset("App.js"));
    }

    @Test
    public void failedDecodeGivesEmptyText() throws Exception {
        URL classes = AssetCryptImpl.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent leaves only the bootstrap loader and this code location, so AssetCryptImpl
        // is loaded afresh here.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // TiVerify would otherwise load from the same location.
                if (name.equals("org.appcelerator.titanium.TiVerify")) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        }) {
            // Reflection is needed because this class is distinct from the test's own
            // AssetCryptImpl, so a cast would fail.
            Class<?> type = loader.loadClass(AssetCryptImpl.class.getName());
            Object assetCrypt = type.getConstructor().newInstance();
            assertEquals("", type.getMethod("readAsset", String.class).invoke(assetCrypt, "app.js"));
        }
    }
}
