/*
 * Holds a global flag that StaticMethods.videoWidth checks before logging.
 */
package forest.videoconvertor.videocompressor.staticthings;

public class staticVariables {
    public static boolean logAreOpen =true;
}
