package in.renvalio.Yuki.data;

/**
 * Reads the app's state from the local database.
 */
public class DataReader {
    private static DataReader instance;

    public static synchronized DataReader getInstance() {
        if (instance == null) {
            instance = new DataReader();
        }
        return instance;
    }

    /**
     * The signed-in user, stored as cached data under "User"; null when nobody is signed in.
     */
    public User getCurrentUser() {
        CachedData cachedData = CachedData.readFromDatabase("User");
        return cachedData == null ? null : (User) cachedData.getData();
    }
}
