package com.bralevo.live.configuration.regulations;

import com.bralevo.live.configuration.GsonConfig;

import java.util.List;

/**
 * The "regulations" object of native_app_config: the regulation icons to show, each an image and
 * the page it opens.
 */
@GsonConfig
public class RegulationsDTO {

    public List<Icon> icons;

    public static class Icon {
        public String image;
        public String link;
    }
}
