/*
 * Receives ProgressCircleSetter's count of operations in progress whenever it notifies.
 */
package it.pa.monzavisioni.utilities;

public interface ProgressCircleUpdateListener {
    void progressCircleStatusUpdated(int status);
}
