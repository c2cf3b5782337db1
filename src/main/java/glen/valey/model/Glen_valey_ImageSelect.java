package glen.valey.model;

/**
 * Element type of Glen_valey_Utils.selectImageList.
 */
public class Glen_valey_ImageSelect {
}
