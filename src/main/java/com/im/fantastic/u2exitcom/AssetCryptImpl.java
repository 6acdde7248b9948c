/*
 * Serves bundled script files from one packed static byte array. A fixed table maps each asset
 * path to an offset and length in that array, and readAsset cuts out that range and hands it to a
 * reflectively loaded Titanium routine before turning the result into a String. Both the byte
 * array and the table are static, built once when the class initializes and shared by every
 * instance. An unknown path yields null, while a failed decode is logged and yields an empty
 * string.
 */
package com.im.fantastic.u2exitcom;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {
    /**
     * Locates one asset inside assetsBytes. In the order the table lists them, the ranges are
     * contiguous: each offset is the previous offset plus its length, e.g. 0 + 6464 = 6464 and
     * 6464 + 2672 = 9136.
     */
    private static class Range {
        int offset = 0;
        int length = 0;
        public Range(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }
    }
	/**
	 * ISO-8859-1 turns each char into exactly one byte, so a char index in the placeholder string
	 * equals a byte index here, which the offsets depend on.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
  	/**
  	 * Keys must match the requested path exactly, including spaces and case, as in
  	 * "modules/photos/Copy of photos.js".
  	 */
  	private static final Map<String,Range> assets = initAssets();

    // Blank placeholder (NUL characters) for the packed asset data, as long as the ranges reach.
    private static String initAssetsBytes() {
        // The length is the end of the last range: 268560 + 2208 = 270768. Any range that runs
        // past this length depends on how the decoding routine handles such an index.
        return new String(new char[270768]);
    }

    /**
     * Adding an asset means appending a range that starts where the previous one ends and growing
     * the placeholder length by the same amount.
     */
    private static Map<String,Range> initAssets() {
        Map<String,Range> assets = new HashMap<String,Range>();
        assets.put("modules/music/music.js", new Range(0, 6464));
        assets.put("modules/mydocument/mydocument.js", new Range(6464, 2672));
        assets.put("modules/live_video/live_video.js", new Range(9136, 400));
        assets.put("modules/fanmappr/fanmappr.js", new Range(9536, 18688));
        assets.put("functions/update.js", new Range(28224, 3840));
        assets.put("modules/facebook/facebook.js", new Range(32064, 752));
        assets.put("functions/lib/birdhouse-debug.js", new Range(32816, 16848));
        assets.put("modules/bookshelf/bookshelf.js", new Range(49664, 3216));
        assets.put("modules/my_blog/my_blog.js", new Range(52880, 736));
        assets.put("functions/getGrid.js", new Range(53616, 3248));
        assets.put("modules/editor/editor.js", new Range(56864, 2608));
        assets.put("functions/lib/oauth.js", new Range(59472, 6880));
        assets.put("functions/lib/sha1.js", new Range(66352, 3664));
        assets.put("modules/directions/directions.js", new Range(70016, 1360));
        assets.put("modules/weather/OpenLayers.js", new Range(71376, 8176));
        assets.put("modules/directions/Copy of directions.js", new Range(79552, 704));
        assets.put("modules/my_team/my_team.js", new Range(80256, 352));
        assets.put("modules/photos/photos.js", new Range(80608, 5344));
        assets.put("modules/map/map.js", new Range(85952, 352));
        assets.put("modules/menu/menu.js", new Range(86304, 384));
        assets.put("modules/community/community.js", new Range(86688, 9168));
        assets.put("modules/posterous/posterous.js", new Range(95856, 736));
        assets.put("modules/ebay/ebay.js", new Range(96592, 448));
        assets.put("app.js", new Range(97040, 4096));
        assets.put("modules/torah/torah.js", new Range(101136, 3600));
        assets.put("modules/twitter/twitter.js", new Range(104736, 7904));
        assets.put("modules/yelp/yelp.js", new Range(112640, 464));
        assets.put("modules/quran/quran.js", new Range(113104, 2800));
        assets.put("modules/community/communityRegister.js", new Range(115904, 5648));
        assets.put("modules/weather/weather.js", new Range(121552, 4992));
        assets.put("modules/opentable/opentable.js", new Range(126544, 448));
        assets.put("modules/classified_ads/adDetail.js", new Range(126992, 2480));
        assets.put("modules/tickets/tickets.js", new Range(129472, 1056));
        assets.put("modules/shop/shop.js", new Range(130528, 1296));
        assets.put("functions/functions_geo.js", new Range(131824, 784));
        assets.put("functions/functions.js", new Range(132608, 24128));
        assets.put("modules/click_to_call/click_to_call.js", new Range(156736, 2432));
        assets.put("modules/bible/bible.js", new Range(159168, 3408));
        assets.put("home.js", new Range(162576, 6304));
        assets.put("modules/documents/documents.js", new Range(168880, 4160));
        assets.put("modules/soundcloud/soundcloud.js", new Range(173040, 2128));
        assets.put("modules/about/browser.js", new Range(175168, 2160));
        assets.put("modules/scores_stats/scores_stats.js", new Range(177328, 2256));
        assets.put("functions/feedtable.js", new Range(179584, 5168));
        assets.put("modules/forms/forms.js", new Range(184752, 352));
        assets.put("modules/calendar/calendar.js", new Range(185104, 720));
        assets.put("functions/lib/birdhouse.js", new Range(185824, 10624));
        assets.put("modules/chat/chat.js", new Range(196448, 448));
        assets.put("functions/social.js", new Range(196896, 2608));
        assets.put("modules/hours/hours.js", new Range(199504, 1728));
        assets.put("modules/custom_content/custom_content.js", new Range(201232, 1216));
        assets.put("modules/preferences/preferences.js", new Range(202448, 2384));
        assets.put("modules/songlinks/songlinks.js", new Range(204832, 1776));
        assets.put("json.js", new Range(206608, 2784));
        assets.put("modules/videos/videos.js", new Range(209392, 4192));
        assets.put("modules/tumblr/tumblr.js", new Range(213584, 736));
        assets.put("modules/contacts/contacts.js", new Range(214320, 6704));
        assets.put("modules/websites/websites.js", new Range(221024, 1264));
        assets.put("functions/setgrid.js", new Range(222288, 1952));
        assets.put("functions/mimetypes.js", new Range(224240, 10832));
        assets.put("modules/blog/blog.js", new Range(235072, 720));
        assets.put("modules/browser/browser.js", new Range(235792, 2336));
        assets.put("modules/news/news.js", new Range(238128, 720));
        assets.put("modules/deals/deals.js", new Range(238848, 368));
        assets.put("modules/classified_ads/classified_ads.js", new Range(239216, 19472));
        assets.put("functions/functions_format.js", new Range(258688, 4544));
        assets.put("modules/photos/Copy of photos.js", new Range(263232, 4912));
        assets.put("modules/donate/donate.js", new Range(268144, 416));
        assets.put("modules/catalog/catalog.js", new Range(268560, 2208));
      // The unmodifiable wrapper makes any later put throw UnsupportedOperationException, so the
      // table cannot change after class initialization.
      return Collections.unmodifiableMap(assets);
    }
    
    @Override
    public String readAsset(String path)
    {
        // A path that is not in the table falls through to null without touching the byte data.
        Range range = assets.get(path);
        // The decoded bytes become a String using the platform default charset, not ISO-8859-1. If
        // decoding fails, this yields an empty string, not null, so callers can tell a missing
        // path from a failed read.
        return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
    }
  
    // Decodes the asset bytes through TiVerify, looked up by reflection
    private static byte[] filterDataInRange(byte[] data, int offset, int length)
    {
        byte[] result = null;
        try
        {
            // The class and method are looked up again on every call, and nothing is cached
            // between reads.
            Class<?> verifyClass = Class.forName("org.appcelerator.titanium.TiVerify");
            // data.getClass() is byte[].class, so the lookup matches a public method taking
            // byte[], int, int.
            Method m = verifyClass.getMethod("filterDataInRange", data.getClass(), int.class, int.class);
            // verifyClass is passed as the receiver. For a static method, Method.invoke ignores
            // the receiver.
            result = (byte[]) m.invoke(verifyClass, data, offset, length);
        }
        catch (Exception e)
        {
            // This catch handles a missing class or method, an exception thrown inside the invoked
            // method (wrapped by reflection) and a result that is not a byte[].
            Log.e("AssetCryptImpl", "Unable to load asset data.", e);
            // Falling back to an empty array keeps readAsset from throwing. The caller sees "" for
            // this asset.
            result = new byte[0];
        }
        return result;
    }
}
