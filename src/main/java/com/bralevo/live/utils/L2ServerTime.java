package com.bralevo.live.utils;

/**
 * The clock of the Live2 server.
 */
public class L2ServerTime extends ServerTime {
}
