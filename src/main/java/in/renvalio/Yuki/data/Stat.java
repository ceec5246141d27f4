package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Counters shown on the discovery page: boards updated today and, through picture_event's
 * ongoingEvent, the number of picture events going on.
 */
public class Stat implements Serializable {
    private BoardStat board;
    private PictureEvent picture_event;

    public BoardStat getBoard() {
        return board;
    }

    public void setBoard(BoardStat board) {
        this.board = board;
    }

    public PictureEvent getPicture_event() {
        return picture_event;
    }

    public void setPicture_event(PictureEvent picture_event) {
        this.picture_event = picture_event;
    }

    public static class BoardStat implements Serializable {
        private int todayBoarded;

        public int getTodayBoarded() {
            return todayBoarded;
        }

        public void setTodayBoarded(int todayBoarded) {
            this.todayBoarded = todayBoarded;
        }
    }
}
