package com.mivorio.dev660614.app669856;

/**
 * Told which photo of the grid was tapped.
 */
public interface PhotoClickListener {
    void openContentActivity(int itemIndex);
}
