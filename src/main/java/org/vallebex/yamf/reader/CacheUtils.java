/*
 * Passes ParseObjects between callers through a one-shot in-memory map. addFlash stores an object
 * under a new random UUID string and returns that key, and getFlash removes and returns the
 * object, so each key can be used only once.
 */
package org.vallebex.yamf.reader;

import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CacheUtils {
	private static HashMap<String,Long> map = new HashMap<>();
    private static HashMap <String,com.parse.ParseObject> tempMap = new HashMap<>();

    /**
     * A null object stores nothing and returns a null key.
     */
    public static String  addFlash(ParseObject object) {
        String key = null;
        if(object != null) {
            UUID uuid = UUID.randomUUID();
            tempMap.put(uuid.toString(),object);
            key = uuid.toString();
        }
        return key;
    }

    public static com.parse.ParseObject getFlash(String key) {
        // A key that was already used, or is unknown, gives null.
        return tempMap.remove(key);
    }

	public static void setCached(ParseObject object) {
		// dummy
	}

    public static boolean shouldFetchFromNetwork(ParseObject obj) {
        return true;
    }

    public static boolean shouldFetchFromNetwork(List<ParseObject> objects) {
        return true;
    }
    public static void setCached(List<ParseObject> objects) {
    }

    public static void removeCached(ParseObject response) {
    	map.remove(response.getObjectId());
    }
    public static void clear() {
    	map.clear();
    }
    public static void removeCached(List<ParseObject> objects) {
    }
}
