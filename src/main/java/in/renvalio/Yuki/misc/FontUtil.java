package in.renvalio.Yuki.misc;

/**
 * Declares no members, so there is nothing here to call.
 */
public class FontUtil {
}
