package glen.valey.soundfile;

/**
 * Type of Glen_valey_FileUtils.mSoundFile.
 */
public class Glen_valey_CheapSoundFile {
}
