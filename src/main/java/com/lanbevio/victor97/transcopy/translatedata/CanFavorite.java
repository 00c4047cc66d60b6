/*
 * Lets a data object report and change its favorite mark.
 */
package com.lanbevio.victor97.transcopy.translatedata;

public interface CanFavorite {
    boolean isFavorite();
    void setFavorite(Boolean isFavorite);
}
