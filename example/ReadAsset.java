import org.appcelerator.kroll.util.KrollAssetHelper;

import com.im.fantastic.u2exitcom.AssetCryptImpl;

// Does the runtime's part: reads each asset named on the command line.
public class ReadAsset {
    public static void main(String[] args) {
        KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
        for (String path : args) {
            String text = assetCrypt.readAsset(path);
            System.out.println(path + ": " + (text == null ? "no such asset" : text.length() + " characters"));
        }
    }
}
