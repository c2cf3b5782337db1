/*
 * Static lists shared across screens, so every screen sees and changes the same selection for as
 * long as the process lives.
 */
package glen.valey.model;

import java.util.ArrayList;

/**
 * The photos picked for a slideshow (URI strings), their folders, and the photo being edited.
 */
public class Glen_valey_Extend {
    public static ArrayList<String> Final_Selected_Image = new ArrayList<>();
    public static ArrayList<Glen_valey_GallaryPhotoList> Selected_folder_list = new ArrayList<>();
    public static int Temp_Position;
    public static String Temp_URL;
}
