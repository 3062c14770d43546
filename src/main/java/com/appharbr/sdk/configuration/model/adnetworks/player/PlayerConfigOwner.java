package com.appharbr.sdk.configuration.model.adnetworks.player;

/**
 * Whose config a fullscreen ad's player is read with.
 */
public enum PlayerConfigOwner {
    AD
}
