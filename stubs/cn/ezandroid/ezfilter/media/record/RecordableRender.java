// Stand-in for EZFilter's recording end point: no GL or encoder here; stopRecording() writes the played video's picture to the record path with the host's ffmpeg.
package cn.ezandroid.ezfilter.media.record;

import cn.ezandroid.ezfilter.core.GLRender;

public class RecordableRender extends GLRender implements ISupportRecord {

    private final String mInputPath, mOutputPath;
    private boolean mRecording;

    public RecordableRender(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    @Override
    public boolean isRecording() {
        return mRecording;
    }

    @Override
    public boolean startRecording() {
        mRecording = true;
        return true;
    }

    /* Returns when the file is written; a second call does nothing. */
    @Override
    public void stopRecording() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            // Copies the input's first video stream unchanged, so no filter, sticker or audio
            // reaches the file here, unlike EZFilter, which encodes the rendered frames.
            new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", mInputPath, "-map", "0:v:0", "-c", "copy", mOutputPath)
                    .inheritIO().start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
