/*
 * Declares an empty public class with no fields or methods.
 */
package in.renvalio.Yuki.api;

public class Test {
}
