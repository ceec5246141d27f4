package in.renvalio.Yuki.data;

/**
 * Data that can tell whether it is complete enough to be used. The API adapters drop or reject
 * response objects that are not valid.
 */
public interface Verifiable {
    boolean isValid();
}
