package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An entry of the on-air timetable. No caller reads a member of it.
 */
public class Timetable implements Serializable {
}
