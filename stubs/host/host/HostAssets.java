// Host stand-in: the platform's asset listing. Robolectric's lists files of subfolders too
// ("a/x.png" beside "a"); a device lists only a folder's own entries.
package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class HostAssets extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 34)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null)
            return null;
        List<String> own = new ArrayList<>();
        for (String name : all)
            if (!name.contains("/"))
                own.add(name);
        return own.toArray(new String[0]);
    }
}
