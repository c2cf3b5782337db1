// Host stand-in: the platform's media retriever reads any file it is set to; Robolectric's knows only what
// it is told. This one is told each video or audio file as it is set (path, file URI, media row or open file
// descriptor), through Host, from ffprobe/ffmpeg.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class HostRetriever extends ShadowMediaMetadataRetriever {

    @Override
    public void setDataSource(DataSource dataSource) {
        Host.learn(dataSource);
        super.setDataSource(dataSource);
    }
}
