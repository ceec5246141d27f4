/*
 * Player control contract: take a listener, switch the active state on or off.
 */
package in.renvalio.Yuki.widget;

public interface IPlayerControl {
    void setOnPlayerControlListener(OnPlayerControlListener onPlayerControlListener);

    void setState(boolean isActive);
}
