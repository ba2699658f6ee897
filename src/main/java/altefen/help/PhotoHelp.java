/*
 * One constant keeps the code that writes the photo path and the code that reads it on the same
 * key.
 */
package altefen.help;

/**
 * SetupData key of the file that the camera writes its photo to (AlertDialogService.getGetImage
 * saves it, DiyActivity reads it on request 101).
 */
public class PhotoHelp {
	public static final String STR_IMAGE_PATH = "image_path";
}
