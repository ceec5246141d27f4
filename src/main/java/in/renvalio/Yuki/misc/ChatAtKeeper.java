package in.renvalio.Yuki.misc;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The chat groups in which someone mentioned the signed-in user (@nickname) since the app
 * started.
 */
public class ChatAtKeeper {
    private static final Set<String> ATTED = Collections.synchronizedSet(new HashSet<String>());

    public static void put(String chatGroupId) {
        ATTED.add(chatGroupId);
    }

    public static boolean isAtted(String chatGroupId) {
        return ATTED.contains(chatGroupId);
    }
}
