package com.bralevo.live.utils;

/**
 * The clock of the Live1 server.
 */
public class L1ServerTime extends ServerTime {
}
