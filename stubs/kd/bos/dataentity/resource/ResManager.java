/* Stand-in for the host platform's resource manager: gives back the default-language text. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
