/*
 * Public mutable record of one track. The duration is kept as a string, so callers must parse it
 * before doing arithmetic with it.
 */
package glen.valey.model;

/**
 * A track on the device: its path, title and duration in milliseconds.
 */
public class Glen_valey_MusicModel {
    public String path;
    public String name;
    public String duration;

    public Glen_valey_MusicModel(String path, String name, String duration) {
        this.path = path;
        this.name = name;
        this.duration = duration;
    }
}
