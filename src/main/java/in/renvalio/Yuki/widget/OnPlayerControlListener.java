package in.renvalio.Yuki.widget;

/**
 * Listens to a player control (see {@link IPlayerControl#setOnPlayerControlListener}). No code
 * calls it yet, so it declares no callbacks.
 */
public interface OnPlayerControlListener {
}
