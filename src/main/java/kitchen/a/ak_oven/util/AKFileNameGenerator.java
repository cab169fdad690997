/*
 * Turns a video-cache URL into a cache file name inside the initialised kitchen's cacheRecipeID
 * folder, using only the URL's last path segment.
 */
package kitchen.a.ak_oven.util;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import kitchen.a.ak_oven.AKitchenFactory;
import kitchen.a.ak_oven.base.AKitchen;

public class AKFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        AKitchen kitchen = AKitchenFactory.Companion.getInitKitchen();

        Uri uri = Uri.parse(url);
        String svgName = uri.toString();
        String[] strings = svgName.split("/");
        String[] logoStrs = strings[strings.length - 1].split("\\?");
        // A query is moved in front of the name: ".../clip.mp4?v=2" becomes "<id>/v=2clip.mp4".
        if (logoStrs.length > 1) {
            return kitchen.cacheRecipeID+"/"+logoStrs[1] +logoStrs[0];
        } else {
            return kitchen.cacheRecipeID+"/"+logoStrs[0];
        }
    }
}
