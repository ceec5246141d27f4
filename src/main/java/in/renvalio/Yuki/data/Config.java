package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The player switch from the config request. The app reads nothing from it.
 */
public class Config implements Serializable {
}
