/*
 * Empty fragment that adds nothing to BaseFragment.
 */
package in.renvalio.Yuki.app;

public class HotTopicFragment extends BaseFragment {
}
