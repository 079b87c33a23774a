package it.pa.monzavisioni.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the operations in progress and tells its listeners each new count.
 */
public class ProgressCircleSetter {

    private final List<ProgressCircleUpdateListener> listeners = new ArrayList<>();
    /**
     * Not clamped. A surplus decrease takes it below zero, which still counts as idle here.
     */
    private int operations = 0;

    public void addListener(ProgressCircleUpdateListener listener) {
        listeners.add(listener);
    }

    public void increaseOperations() {
        operations++;
        notifyListeners();
    }

    public void decreaseOperations() {
        operations--;
        notifyListeners();
    }

    /**
     * Tells the listeners the count again when the state that one shows disagrees with it.
     */
    public void verifyProgressCircleStatus(boolean refreshing) {
        // Resends when the shown state is refreshing with no operations, or idle with some
        // pending.
        if (refreshing != (operations > 0)) {
            notifyListeners();
        }
    }

    /**
     * Listeners are called in the order added, on the calling thread.
     */
    private void notifyListeners() {
        for (ProgressCircleUpdateListener listener : listeners) {
            listener.progressCircleStatusUpdated(operations);
        }
    }
}
