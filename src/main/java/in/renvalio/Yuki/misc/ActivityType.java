package in.renvalio.Yuki.misc;

/**
 * An enum with no constants, so no value of it can exist.
 */
public enum ActivityType {
    ;
}
