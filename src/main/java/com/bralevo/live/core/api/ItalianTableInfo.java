package com.bralevo.live.core.api;

/**
 * What the Italian regulation requires the client to keep about the table the player sits at.
 * Empty until the player joins a table.
 */
public class ItalianTableInfo {
}
