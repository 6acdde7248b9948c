// Stand-in for the app runtime's KrollAssetHelper, which no registry serves: only the interface
// that AssetCryptImpl implements.
package org.appcelerator.kroll.util;

public class KrollAssetHelper {
    public interface AssetCrypt {
        String readAsset(String path);
    }
}
