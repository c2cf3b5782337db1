/*
 * Stores the name of the file to play; here it can only be set.
 */
package glen.valey.model;

/**
 * The file the music player plays.
 */
public class Glen_valey_VideoPlayerState {
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
