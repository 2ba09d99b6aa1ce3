package com.bralevo.live.config;

import java.util.List;

/**
 * Where the parser gets the values saved over the config files: the config screen's overrides and
 * the credentials of the chosen preset.
 */
public interface ConfigPrefsInterface {

    /**
     * Puts the saved overrides into config, each converted by parser to the type its option has
     * in metadata.
     */
    void read(Parser parser, Parser.PreParsingConfig config, List<ConfigOptionHolder> metadata);

    /**
     * The credentials of the chosen preset, or null when none was chosen.
     */
    CredentialsProvider getSavedCredentials();
}
