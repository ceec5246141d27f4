/*
 * Holds no fields or methods and extends no API base class.
 */
package in.renvalio.Yuki.api;

public class GroupSuggestApi {
}
