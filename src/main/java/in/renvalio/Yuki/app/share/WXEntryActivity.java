package in.renvalio.Yuki.app.share;

/**
 * Declares no members and no superclass, so it carries no behaviour of its own.
 */
public class WXEntryActivity {
}
