package in.renvalio.Yuki.share;

/**
 * Something that can be shared: it says what its share holds.
 */
public interface Sharable {
    Share createShare();
}
