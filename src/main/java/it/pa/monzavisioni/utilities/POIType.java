/*
 * The four points of interest, in the order the app loads them.
 */
package it.pa.monzavisioni.utilities;

public enum POIType {
    DUOMO, EXMACELLO, TEMPIETTO, VILLAREALE
}
