package in.renvalio.Yuki.event;

/**
 * Asks the main page to switch to the tab with the given name.
 */
public class SwitchToTabEvent {

    private String tabName;

    public SwitchToTabEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
