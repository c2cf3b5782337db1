/*
 * Holds one mutable pair: a location string and an availability flag, both set by the constructor.
 */
package glen.valey.webservice;

/**
 * A frame of the frame list: its path or URL, and whether it is on the device.
 */
public class Glen_valey_HsItem {
    public String path;
    public boolean isAvailable;

    public Glen_valey_HsItem(String path, boolean isAvailable) {
        this.path = path;
        this.isAvailable = isAvailable;
    }
}
