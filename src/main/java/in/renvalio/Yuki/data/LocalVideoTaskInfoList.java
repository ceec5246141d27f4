package in.renvalio.Yuki.data;

import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps the local download tasks of an anime so the whole list can travel as one Intent extra.
 */
public class LocalVideoTaskInfoList implements Serializable {
    private ArrayList<VideoTaskInfo> localInfos;

    public ArrayList<VideoTaskInfo> getLocalInfos() {
        return localInfos;
    }

    public void setLocalInfos(ArrayList<VideoTaskInfo> localInfos) {
        this.localInfos = localInfos;
    }
}
