package glen.valey.model;

/**
 * Element type of Glen_valey_Utils.imageUri.
 */
public class Glen_valey_SelectBucketImage {
}
