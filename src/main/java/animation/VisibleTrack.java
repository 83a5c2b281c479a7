package animation;

import java.util.ArrayList;
import java.util.List;

/* steps: the value of the last key at or before the time; before the first key the first value */
public class VisibleTrack {
    public List<Float> times = new ArrayList<Float>();
    public List<Boolean> values = new ArrayList<Boolean>();

    public boolean isVisibleAt(long ms) {
        int n = Math.min(times.size(), values.size());
        if (n == 0) {
            return true;
        }
        boolean visible = values.get(0);
        for (int i = 0; i < n && times.get(i) <= ms; i++) {
            visible = values.get(i);
        }
        return visible;
    }
}
