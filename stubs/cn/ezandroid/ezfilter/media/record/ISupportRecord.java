// Stand-in for EZFilter's recording interface.
package cn.ezandroid.ezfilter.media.record;

public interface ISupportRecord {

    boolean isRecording();

    boolean startRecording();

    void stopRecording();
}
