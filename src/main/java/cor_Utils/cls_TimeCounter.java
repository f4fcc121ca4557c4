package cor_Utils;

import java.util.LinkedHashMap;

/**
 * Named stopwatches: add(name) makes one, get(name) returns it to mark its start and end.
 */
public class cls_TimeCounter {

    private final LinkedHashMap<String, cls_Time> hmTimes = new LinkedHashMap<>();

    public static class cls_Time {
        private long lngStart, lngEnd;

        public void setStartTime() {
            lngStart = System.currentTimeMillis();
        }

        public void setEndTime() {
            lngEnd = System.currentTimeMillis();
        }

        /** Milliseconds from start to end. */
        public long getElapsed() {
            return lngEnd - lngStart;
        }
    }

    public void add(String strName) {
        hmTimes.put(strName, new cls_Time());
    }

    public cls_Time get(String strName) {
        return hmTimes.get(strName);
    }
}
